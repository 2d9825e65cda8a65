package unnamed;

/** A profile whose id names its history store. */
public final class Profile
{
	/**
	 * Kept as given; null or empty ids are not checked.
	 */
	private final String id;

	public Profile( String id )
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
