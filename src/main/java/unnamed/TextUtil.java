package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/** Text helpers: UTF-8 bytes, line ends, tab-separated tables. */
public final class TextUtil {
	private TextUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String fromBytes(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Without UTF-8 support, the platform default charset decodes the bytes.
			return new String(bytes);
		}
	}

	/** "\r\n" and a lone "\r" become "\n". */
	public static String normalize(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\r') {
				ch = '\n';
				// A "\r\n" pair gives one "\n", so "a\r\nb\rc" becomes "a\nb\nc".
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n')
					i++;
			}
			out.append(ch);
		}
		return out.toString();
	}

	/**
	 * Reads a resource of tab-separated rows, one a line (empty lines skipped), and returns its
	 * columns: result[column][row]. The first row decides the column count; missing cells are "".
	 */
	public static String[][] loadTable(String path) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = TextUtil.class.getResourceAsStream(path);
			byte[] buf = new byte[512];
			int n;
			// Stops at end of stream, when read returns -1.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			// what was read is used
		}
		Vector lines = split(normalize(fromBytes(bytes.toByteArray())), '\n');
		Vector rows = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			// Empty lines are skipped, including the one left by a trailing newline.
			if (((String) lines.elementAt(i)).length() != 0)
				rows.addElement(split((String) lines.elementAt(i), '\t'));
		}
		int columns = rows.isEmpty() ? 0 : ((Vector) rows.elementAt(0)).size();
		// With no rows the table has no columns, and cells past the first row's count are dropped.
		String[][] table = new String[columns][rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			Vector row = (Vector) rows.elementAt(r);
			for (int c = 0; c < columns; c++) {
				table[c][r] = c < row.size() ? (String) row.elementAt(c) : "";
			}
		}
		return table;
	}

	private static Vector split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) != -1) {
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		// The part after the last separator is always added, so "a\t" gives "a" and "", and ""
		// gives one "".
		parts.addElement(s.substring(start));
		return parts;
	}
}
