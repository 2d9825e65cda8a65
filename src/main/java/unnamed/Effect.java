/*
 * Scene-wide effect with the same copy, start, update and paint cycle as Animation but with no
 * item. type is set through the constructor, and finished marks completion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public abstract class Effect
{
	public int type;
	public boolean finished;

	Effect(int l)
	{
		type = l;
	}

	public abstract Effect copy();

	public abstract void start(long now, GameModel model, Scene scene);

	public abstract int update(long now, GameModel model, Scene scene);

	public abstract void paint(Graphics g, GameModel model, Scene scene);

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("al");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("al");
	}
}
