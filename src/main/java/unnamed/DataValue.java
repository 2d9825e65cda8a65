package unnamed;

/**
 * A tagged value of the packet codec. The tag is the wire tag: 0 bytes, 1 string, 3 int, 4 array,
 * 5 map (a flat array of String keys and DataValue values).
 */
public final class DataValue
{
	public final int type;
	private final Object value;
	/**
	 * Set only for tag 3; every other tag leaves it 0, so getInt returns 0 for them.
	 */
	private final int intValue;

	private DataValue( int type, Object value, int intValue )
	{
		this.type = type;
		this.value = value;
		this.intValue = intValue;
	}

	public static DataValue ofBytes( byte[] data )
	{
		return new DataValue(0, data, 0);
	}

	public static DataValue ofString( String text )
	{
		return new DataValue(1, text, 0);
	}

	public static DataValue ofInt( int number )
	{
		return new DataValue(3, null, number);
	}

	public static DataValue ofArray( DataValue[] items )
	{
		return new DataValue(4, items, 0);
	}

	public static DataValue ofMap( Object[] keysAndValues )
	{
		return new DataValue(5, keysAndValues, 0);
	}

	public byte[] getBytes()
	{
		// The getters cast without checking the tag; the wrong getter throws ClassCastException.
		return (byte[]) value;
	}

	public String getString()
	{
		return (String) value;
	}

	public int getInt()
	{
		return intValue;
	}

	public DataValue[] getArray()
	{
		return (DataValue[]) value;
	}

	/** The map value under the key, or null. */
	public DataValue get( String key )
	{
		// Keys sit at even indexes and values right after them. The first match wins on a
		// duplicate key, and a null key throws.
		Object[] pairs = (Object[]) value;
		for (int i = 0; i < pairs.length; i += 2)
		{
			if (key.equals(pairs[i]))
			{
				return (DataValue) pairs[i + 1];
			}
		}
		return null;
	}
}
