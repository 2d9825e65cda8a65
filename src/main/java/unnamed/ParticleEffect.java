/*
 * Particle animation that scatters sprites either from one item's column centre or across the
 * whole scene width, depending on whether an item is passed. start seeds positions, velocities,
 * frame indices and timers. update moves each particle by velocity times elapsed ms and, when its
 * timer runs out, advances its frame or respawns it. paint draws each sprite, flipped by its alive
 * flag. It finishes duration ms after start, and hasTarget is only stored and copied.
 */
package unnamed;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ParticleEffect extends Animation
{
	private long startTime;
	private long lastTime;
	private int width;
	private int groundY;
	private int count;
	private int duration;
	private Sprite[] sprites;
	// positions and velocities are 16.16 fixed point, x and y interleaved
	private int[] velocitiesXY;
	private int[] positionsXY;
	private int[] timers;
	private int[] frames;
	private boolean[] alive;
	private boolean looping;
	private boolean hasTarget;

	public ParticleEffect(int duration, boolean looping, boolean hasTarget)
 {
		this.duration = duration;
		this.looping = looping;
		this.hasTarget = hasTarget;
		// Frame indices start at multiples of 3 and advance inside a group of three sprites of the
		// set chosen here.
		sprites = looping ? SpriteBank.getLoopParticles() : SpriteBank.getBurstParticles();
	}

	public final Animation copy()
 {
		Animation copy = new ParticleEffect(duration, this.looping, this.hasTarget);
		copy.soundId = soundId;
		return copy;
	}

	public final void start(long now, GameModel model, Scene scene, ItemView item)
 {
		boolean lp = looping;
		groundY = model.height;
		// Speed ranges in pixels per second, doubled on large screens; the second set is for
		// looping particles in scene mode.
		int ratio = Application.largeScreen ? 2 : 1;
		int vx0 = -20 * ratio;
		int vx1 = 20 * ratio;
		int vy0 = 50 * ratio;
		int vy1 = 100 * ratio;
		int vxl0 = -40 * ratio;
		int vxl1 = 40 * ratio;
		int vyl0 = 60 * ratio;
		int vyl1 = 150 * ratio;
		if (item != null) {
			// Item mode: 10 particles, all starting at the column centre x and up to 20 px below
			// the base line, using the non-looping speed ranges even when looping.
			count = 10;
			positionsXY = new int[count << 1];
			velocitiesXY = new int[count << 1];
			frames = new int[count];
			timers = new int[count];
			alive = new boolean[count];
			for (int i = 0; i < count; ++i) {
				int ind = i << 1;
				positionsXY[ind] = 0;
				positionsXY[ind + 1] = -ResourceLoader.randomInt(0, 20) << 16;
				velocitiesXY[ind] = ResourceLoader.randomInt(vx0, vx1) << 16;
				velocitiesXY[ind + 1] = ResourceLoader.randomInt(vy0, vy1) << 16;
				frames[i] = lp ? ResourceLoader.randomInt(0, 2) * 3 : ResourceLoader.randomInt(0, 1) * 3;
				timers[i] = lp ? 100 : ResourceLoader.randomInt(0, 400);
				// paint uses alive as the horizontal flip flag, true for particles moving left.
				alive[i] = velocitiesXY[ind] < 0;
			}
		} else {
			width = model.width;
			// Scene mode: four particles per 20 px of width, so width 240 gives 48.
			count = width / 20 << 2;
			positionsXY = new int[count << 1];
			velocitiesXY = new int[count << 1];
			frames = new int[count];
			timers = new int[count];
			alive = new boolean[count];
			for (int i = 0; i < count; ++i) {
				int ind = i << 1;
				// Spread from 20 px left of the scene to its right edge.
				positionsXY[ind] = ResourceLoader.randomInt(-20, width) << 16;
				positionsXY[ind + 1] = -ResourceLoader.randomInt(0, 20) << 16;
				if (lp) {
					velocitiesXY[ind] = ResourceLoader.randomInt(vxl0, vxl1) << 16;
					velocitiesXY[ind + 1] = ResourceLoader.randomInt(vyl0, vyl1) << 16;
					frames[i] = lp ? ResourceLoader.randomInt(0, 2) * 3 : ResourceLoader.randomInt(0, 1) * 3;
					timers[i] = lp ? 100 : ResourceLoader.randomInt(0, 400);
				} else {
					velocitiesXY[ind] = ResourceLoader.randomInt(vx0, vx1) << 16;
					velocitiesXY[ind + 1] = ResourceLoader.randomInt(vy0, vy1) << 16;
					frames[i] = ResourceLoader.randomInt(0, 1) * 3;
					timers[i] = ResourceLoader.randomInt(0, 400);
				}
				alive[i] = velocitiesXY[ind] < 0;
			}
		}
		startTime = now;
		lastTime = now;
	}

	public final int update(long now, GameModel model, Scene scene, ItemView item)
 {
		// A zero step counts as 1 ms so timers still run down.
		int dt = (int)(now - lastTime);
		if (dt == 0) {
			dt = 1;
		}
		lastTime = now;
		// Ends duration ms after start and returns delay 0.
		if ((int)(now - startTime) >= duration) {
			finished = true;
			return 0;
		}
		int ratio = Application.largeScreen ? 2 : 1;
		int vx0 = -20 * ratio;
		int vx1 = 20 * ratio;
		int vy0 = 50 * ratio;
		int vy1 = 100 * ratio;
		int vxl0 = -40 * ratio;
		int vxl1 = 40 * ratio;
		int vyl0 = 60 * ratio;
		int vyl1 = 150 * ratio;
		int[] pos = positionsXY;
		int[] vel = velocitiesXY;
		int[] t = timers;
		int[] fr = frames;
		boolean[] al = alive;
		boolean lp = looping;
		// Respawn x range, already in 16.16: the scene width in scene mode and 0 in item mode,
		// which puts respawns back at the column centre.
		int vl0 = item == null ? -20 << 16 : 0;
		int vl1 = item == null ? width << 16 : 0;
		// Looping particles that rise past groundY + 20 px (16.16) respawn at y 0.
		int loopY = (groundY + 20) << 16;
		for (int i = 0; i < count; ++i) {
			int ind = i << 1;
			// Computed in long: a 16.16 velocity in px/s times dt ms over 1000, so 50 px/s over 20
			// ms adds 65536, one pixel.
			pos[ind] += (int)((long)vel[ind] * (long)dt / 1000L);
			pos[ind + 1] += (int)((long)vel[ind + 1] * (long)dt / 1000L);
			t[i] -= dt;
			// Timer still running: only the position changed this step.
			if (t[i] > 0) {
				continue;
			}
			int nf = fr[i] + 1;
			// End of a frame group. Looping particles rewind to the group's first frame with a new
			// horizontal speed and respawn only above loopY. Others always respawn with new speeds
			// and a timer from randomInt(300, 1000).
			if (nf % 3 == 0) {
				if (lp) {
					// The timer is not reset here, so the frame moves again on the next update.
					fr[i] = nf - 3;
					vel[ind] = ResourceLoader.randomInt(vxl0, vxl1) << 16;
					al[i] = vel[ind] < 0;
					if (pos[ind + 1] > loopY) {
						pos[ind] = ResourceLoader.randomInt(vl0, vl1);
						pos[ind + 1] = 0;
						vel[ind + 1] = ResourceLoader.randomInt(vyl0, vyl1) << 16;
						fr[i] = ResourceLoader.randomInt(0, 2) * 3;
						t[i] = 50;
					}
					continue;
				}
				pos[ind] = ResourceLoader.randomInt(vl0, vl1);
				pos[ind + 1] = 0;
				vel[ind] = ResourceLoader.randomInt(vx0, vx1) << 16;
				vel[ind + 1] = ResourceLoader.randomInt(vy0, vy1) << 16;
				fr[i] = ResourceLoader.randomInt(0, 1) * 3;
				t[i] = ResourceLoader.randomInt(300, 1000);
				continue;
			}
			// Inside a group: step one frame. Looping particles wait 50 ms; others get a new timer
			// and a new horizontal speed.
			fr[i] = nf;
			if (lp) {
				t[i] = 50;
				continue;
			}
			t[i] = ResourceLoader.randomInt(300, 700);
			vel[ind] = ResourceLoader.randomInt(vx0, vx1) << 16;
		}
		return 20;
	}

	public final void paint(Graphics g, GameModel model, Scene scene, ItemView item)
 {
		if (finished) {
			return;
		}
		int clipLeft = g.getClipX();
		int clipWidth = g.getClipWidth();
		Sprite[] parts = sprites;
		int refY = scene.baseY;
		int refX = 0;
		if (item != null) {
			item.paintItem(g, model, scene);
			// Item mode anchors at the column centre; scene mode anchors at the integer scroll
			// offset.
			refX = item.column * scene.cellWidth + scene.cellWidth / 2;
		} else {
			refX = -scene.scrollX >> 16;
			refY += -scene.scrollY >> 16;
		}
		int[] pos = positionsXY;
		int[] fr = frames;
		boolean[] al = alive;
		for (int i = 0; i < count; ++i) {
			int ind = i << 1;
			int ix = refX + (pos[ind] >> 16) - 5;
			// Skips particles outside the horizontal clip span, with 20 px of slack on the left.
			if (ix < -20 || ix > clipLeft + clipWidth) {
				continue;
			}
			// Larger y draws higher above the reference line.
			int iy = refY - (pos[ind + 1] >> 16);
			parts[fr[i]].drawFlipped(g, ix, iy, al[i], false);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("an");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("an");
	}
}
