/*
 * Keeps a per-profile event log in a record store named from the profile's id. Each write opens
 * the store, appends one record (event byte, version, primary text, formatted date) and closes it
 * again. Reads open the store lazily and leave it open until closeStore or release. The cached
 * count goes back to -1 whenever the store closes, so the next getRecordCount asks the store
 * again. Exceptions are swallowed, so failures show up as a null store, a count of zero or an
 * entry with empty fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class HistoryStore
{
	RecordStore store;
	Profile owner;
	/**
	 * -1 means not yet counted; getRecordCount fills it on demand and closeStore resets it.
	 */
	private int recordCount = -1;

	static
	{
		MultiME.classLoaded("da");
	}

	private HistoryStore( Profile owner )
	{
		this.owner = owner;
	}

	public static HistoryStore create(Profile profile)
	{
		return new HistoryStore(profile);
	}

	/**
	 * Opens only when no store is held; if opening throws, store stays null.
	 */
	public final void openStore( boolean forSaving )
	{
		if (store == null)
		{
			try
			{
				store = MultiME.openRecordStore( storeName(owner), forSaving, "da" );
			}
			catch (Exception e)
			{
			}
		}
	}

	public final void closeStore()
	{
		try
		{
			if (store != null)
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
		// Cleared even if closing threw, so the next openStore reopens.
		store = null;
		recordCount = -1;
	}

	/**
	 * The field order written here must match the order readRecord reads: byte, then version,
	 * primary and date as UTF strings.
	 */
	public final synchronized void addRecord(String primary, byte eventType, String version, long timestamp)
	{
		openStore(true);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(bytes);
			stream.writeByte(eventType);
			stream.writeUTF(version);
			stream.writeUTF(primary);
			stream.writeUTF(Dates.format(timestamp, false));
			byte[] array = bytes.toByteArray();
			store.addRecord(array, 0, array.length);
		}
		catch (Exception e)
		{
		}
		// Also closes a store that readRecord left open, since openStore reuses a store already
		// held.
		closeStore();
		recordCount = -1;
	}

	// record store names are limited to 32 characters
	private static String storeName( Profile profile )
	{
		// A profile id of 42 gives "hist42".
		String name = new StringBuffer().append("hist").append(profile.getId()).toString();
		if (32 < name.length())
		{
			return name.substring(0, 32);
		}
		return name;
	}

	public final int getRecordCount()
	{
		// A count of 0 is cached when the store cannot be opened, until closeStore resets it.
		if (recordCount < 0)
		{
			openStore(false);
			recordCount = 0;
			try
			{
				if (store != null)
				{
					recordCount = store.getNumRecords();
				}
			}
			catch (Exception e)
			{
			}
		}
		return recordCount;
	}

	public final HistoryEntry readRecord( int index )
	{
		openStore(false);
		HistoryEntry result = new HistoryEntry();
		try
		{
			// Callers use zero-based indexes; RecordStore ids start at 1.
			byte[] data = store.getRecord(index + 1);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);

			DataInputStream reader = new DataInputStream(byteStream);

			result.eventType = reader.readByte();
			result.version = reader.readUTF();
			result.primary = reader.readUTF();
			result.date = reader.readUTF();
		}
		catch (Exception e)
		{
			// Any failure, including no store being open, yields type 0 and empty strings instead
			// of an exception.
			result.eventType = 0;
			result.version = "";
			result.primary = "";
			result.date = "";
		}
		return result;
	}

	public final void clearAsync()
	{
		new ClearHistoryTask(this).start();
	}

	public final void deleteStore()
	{
		closeStore();
		String name = storeName(owner);
		try
		{
			MultiME.deleteRecordStore(name, "da");
		}
		catch (Exception e)
		{
		}
	}

	public final void deleteOtherStores( Profile keepProfile )
	{
		closeStore();
		// A null keepName equals no store name, so every "hist" store is deleted.
		String keepName = keepProfile == null ? null : storeName(keepProfile);
		try
		{
			String[] stores = MultiME.listRecordStores("da");
			for (int i = 0; i < stores.length; i++)
			{
				String name = stores[i];
				// Only stores with the history prefix are deleted; a null keep profile deletes all of
				// them.
				if (name.startsWith("hist") && !name.equals(keepName))
				{
					try
					{
						MultiME.deleteRecordStore(name, "da");
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Shares addRecord's lock, so it cannot close the store partway through a write.
	 */
	final synchronized void release()
	{
		closeStore();
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("da");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
