/*
 * Keeps int and string settings keyed by int id in a Hashtable that the first getter or setter
 * fills from record 1 of a record store. Setters change only memory, and save writes every entry
 * back as one record. A missing id reads as 0 or an empty string, as does an id holding the other
 * type.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import com.bubuta.app.Application;

import multime.MultiME;

/**
 * Settings by id, ints and strings, kept in one record of a record store: read on first use,
 * written by save().
 */
public final class PrefStore {
	static String storeName = "prefs";
	private static Hashtable values;

	private PrefStore() {
	}

	public static int getInt(int id) {
		Object value = values().get(new Integer(id));
		return value instanceof Integer ? ((Integer) value).intValue() : 0;
	}

	public static void setInt(int id, int value) {
		values().put(new Integer(id), new Integer(value));
	}

	public static String getString(int id) {
		Object value = values().get(new Integer(id));
		return value instanceof String ? (String) value : "";
	}

	public static void setString(int id, String value) {
		values().put(new Integer(id), value);
	}

	/**
	 * load sets the table before reading, so a failed or partial read is not retried and keeps the
	 * entries read so far.
	 */
	private static Hashtable values() {
		if (values == null)
			load();
		return values;
	}

	/** Reads the settings back from the store; none when it is missing or unreadable. */
	static void load() {
		values = new Hashtable();
		try {
			RecordStore store = MultiME.openRecordStore(storeName, true, "PrefStore");
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// Record layout: an entry count, then for each entry the id, a flag that is true
				// for a string, and a UTF string or an int.
				for (int n = in.readInt(); n > 0; n--) {
					Integer id = new Integer(in.readInt());
					values.put(id, in.readBoolean() ? (Object) in.readUTF() : new Integer(in.readInt()));
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			Application.logError(e, 0);
		}
	}

	public static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// values() loads the table first, so saving before any read keeps the stored entries.
			out.writeInt(values().size());
			for (Enumeration e = values.keys(); e.hasMoreElements();) {
				Integer id = (Integer) e.nextElement();
				Object value = values.get(id);
				out.writeInt(id.intValue());
				out.writeBoolean(value instanceof String);
				if (value instanceof String)
					out.writeUTF((String) value);
				else
					out.writeInt(((Integer) value).intValue());
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = MultiME.openRecordStore(storeName, true, "PrefStore");
			// The first record added to an empty store gets id 1, the one load reads and later
			// saves overwrite.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			Application.logError(e, 0);
		}
	}
}
