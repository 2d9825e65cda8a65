/*
 * Scene-wide particle effect. start creates a ParticleEffect with no item, so particles cover the
 * whole scene width, with n as the duration in ms and l as the looping mode. update copies its
 * finished flag. paint redraws the background and items under the particles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class SparkEffect extends Effect
{
	private boolean loop;
	private int count;
	private ParticleEffect particles;

	public SparkEffect(int n, boolean l)
	{
		super(1);
		count = n;
		loop = l;
	}

	public final Effect copy()
 {
		return new SparkEffect(count, loop);
	}

	public final void start(long now, GameModel model, Scene scene)
	{
		particles = new ParticleEffect(count, loop, true);
		particles.begin(now, model, scene, null);
	}

	public final int update(long now, GameModel model, Scene scene)
	{
		int ret = particles.update(now, model, scene, null);
		finished = particles.finished;
		return ret;
	}

	public final void paint(Graphics g, GameModel model, Scene scene)
	{
		scene.paintBackground(g, model);
		scene.paintItems(g, model);
		particles.paint(g, model, scene, null);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ak");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("ak");
	}
}
