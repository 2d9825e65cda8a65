package unnamed;

/** Clears a profile's history (deletes its store) off the calling thread. */
public final class ClearHistoryTask extends Task
{
	private final HistoryStore history;

	public ClearHistoryTask( HistoryStore history )
	{
		this.history = history;
	}

	public void run()
	{
		// The store is released first and only then deleted.
		history.release();
		history.deleteStore();
	}
}
