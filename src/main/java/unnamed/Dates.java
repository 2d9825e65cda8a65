package unnamed;

import java.util.Calendar;
import java.util.Date;

/** Date strings for stored records. */
public final class Dates
{
	private Dates()
	{
	}

	/** "dd.MM.yyyy HH:mm" in local time, with ":ss" appended when withSeconds is set. */
	public static String format( long time, boolean withSeconds )
	{
		// Uses the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		StringBuffer text = new StringBuffer();
		pad(text, cal.get(Calendar.DAY_OF_MONTH)).append('.');
		// Calendar months run from 0, so January gives 0 + 1 = 1.
		pad(text, cal.get(Calendar.MONTH) + 1).append('.');
		text.append(cal.get(Calendar.YEAR)).append(' ');
		pad(text, cal.get(Calendar.HOUR_OF_DAY)).append(':');
		pad(text, cal.get(Calendar.MINUTE));
		if (withSeconds)
		{
			pad(text.append(':'), cal.get(Calendar.SECOND));
		}
		return text.toString();
	}

	private static StringBuffer pad( StringBuffer text, int value )
	{
		// A zero goes before single digits only. The year is appended without padding.
		return text.append(value < 10 ? "0" : "").append(value);
	}
}
