package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the sound resource /sound&lt;id&gt;.wav through the MIDP media API, one sound at a time.
 * A phone without sound simply stays silent.
 */
public class SoundPlayer {
	private static Player player;

	public static void play(int id) {
		try {
			if (player != null) {
				// The previous player is closed first, so a new sound cuts off the one playing.
				player.close();
				player = null;
			}
			// A missing resource fails here; the catch below swallows it.
			player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
			player.start();
		} catch (Throwable e) {
			// no sound on this phone
		}
	}
}
