package unnamed;

import java.io.IOException;

/**
 * The sprites that transitions show, one image for each transition type. A missing image gives
 * null: the transition then runs without a picture.
 */
final class Animations {

	/**
	 * Each call reads the file again; nothing is cached.
	 */
	static Sprite opening() {
		return load("tr_open.png");
	}

	static Sprite closing() {
		return load("tr_close.png");
	}

	static Sprite forward() {
		return load("tr_forward.png");
	}

	static Sprite backward() {
		return load("tr_back.png");
	}

	static Sprite busy() {
		return load("tr_busy.png");
	}

	/**
	 * Any IOException becomes null, so every caller must allow a null sprite.
	 */
	private static Sprite load(String name) {
		try {
			return new Sprite(new ImageSource(ResourceLoader.load(name)));
		} catch (IOException e) {
			return null;
		}
	}
}
