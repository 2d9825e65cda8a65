package unnamed;

/** One history record as HistoryStore reads it back. */
public final class HistoryEntry
{
	/**
	 * A plain holder: nothing is checked here, and unset strings stay null.
	 */
	public byte eventType;
	public String version;
	public String primary;
	public String date;
}
