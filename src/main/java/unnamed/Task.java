package unnamed;

/** A job that start() runs on a thread of its own. */
public abstract class Task implements Runnable
{
	/**
	 * Each call makes a new thread, so two calls run this concurrently.
	 */
	public void start()
	{
		new Thread(this).start();
	}
}
