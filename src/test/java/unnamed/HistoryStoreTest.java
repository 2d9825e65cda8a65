/*
 * Checks how HistoryStore keeps a profile's history in an RMS record store named "hist" plus the
 * profile id, cut to 32 characters. The store is not created by counting or reading; addRecord
 * creates it. Each HistoryStore caches its record count until closeStore. deleteStore removes its
 * own store, deleteOtherStores removes other hist stores, and clearAsync empties the store off the
 * calling thread. Each test uses its own codecTest ids and deletes its stores in finally blocks,
 * so records don't leak between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HistoryStoreTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * MIDP's listRecordStores returns null when no store exists, and the loop guards against that.
     */
    private static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addsCountsAndReads() throws Exception {
        Profile profile = new Profile("codecTestA");
        HistoryStore history = HistoryStore.create(profile);
        // Two handles on one profile show that each keeps its own cached count.
        HistoryStore other = HistoryStore.create(profile);
        try {
            assertEquals(0, history.getRecordCount());
            assertFalse("a count does not create the store", exists("histcodecTestA"));
            // Reading an index with no record, even on a store that doesn't exist yet, gives an
            // entry with empty fields rather than an error.
            assertEquals("", history.readRecord(0).primary);
            assertEquals(0, other.getRecordCount());

            Calendar cal = Calendar.getInstance();
            cal.set(2024, Calendar.MARCH, 5, 7, 9, 30);
            // The time is stored in milliseconds and read back as dd.MM.yyyy HH:mm in local time;
            // a negative event type and an empty version come back unchanged.
            history.addRecord("alice", (byte) 3, "1.2", cal.getTime().getTime());
            history.addRecord("bob", (byte) -1, "", 0L);
            assertTrue(exists("histcodecTestA"));
            assertEquals(2, history.getRecordCount());
            assertEquals("cached until its store closes", 0, other.getRecordCount());
            // Closing drops the cached count, so the next call re-reads the two records.
            other.closeStore();
            assertEquals(2, other.getRecordCount());

            HistoryEntry first = history.readRecord(0);
            assertEquals(3, first.eventType);
            assertEquals("1.2", first.version);
            assertEquals("alice", first.primary);
            assertEquals("05.03.2024 07:09", first.date);
            HistoryEntry second = history.readRecord(1);
            assertEquals(-1, second.eventType);
            assertEquals("bob", second.primary);
            assertEquals("", second.version);
            // Index 2 is past both records: every field comes back empty and eventType is 0.
            HistoryEntry missing = history.readRecord(2);
            assertEquals(0, missing.eventType);
            assertEquals("", missing.version);
            assertEquals("", missing.primary);
            assertEquals("", missing.date);
        } finally {
            // other is closed first, so no handle is left open when history deletes the store.
            other.closeStore();
            history.deleteStore();
        }
        assertFalse(exists("histcodecTestA"));
    }

    @Test
    public void longIdsShareTheCutName() {
        // "hist" plus this id is 38 characters, over MIDP's 32-character limit for store names, so
        // ids that differ only after the cut share one store.
        String id = "codecTestLong-0123456789abcdefghij";
        HistoryStore history = HistoryStore.create(new Profile(id + "1"));
        try {
            history.addRecord("p", (byte) 1, "v", 0L);
            assertTrue(exists(("hist" + id).substring(0, 32)));
            HistoryStore same = HistoryStore.create(new Profile(id + "2"));
            assertEquals(1, same.getRecordCount());
            same.closeStore();
        } finally {
            history.deleteStore();
        }
    }

    @Test
    public void deletesOtherStoresAndClears() throws Exception {
        HistoryStore kept = HistoryStore.create(new Profile("codecTestK"));
        HistoryStore dropped = HistoryStore.create(new Profile("codecTestD"));
        kept.addRecord("k", (byte) 1, "v", 0L);
        dropped.addRecord("d", (byte) 1, "v", 0L);
        // A store without the hist prefix must survive both kinds of deletion.
        RecordStore.openRecordStore("codecTestPlain", true).closeRecordStore();
        try {
            // Given a profile, only that profile's hist store is kept; given null, every hist
            // store is deleted.
            kept.deleteOtherStores(new Profile("codecTestK"));
            assertTrue(exists("histcodecTestK"));
            assertFalse(exists("histcodecTestD"));
            assertTrue(exists("codecTestPlain"));

            // dropped adds a record again so its store exists for the null call to delete.
            dropped.addRecord("d", (byte) 1, "v", 0L);
            kept.deleteOtherStores(null);
            assertFalse(exists("histcodecTestK"));
            assertFalse(exists("histcodecTestD"));
            assertTrue(exists("codecTestPlain"));

            kept.addRecord("k", (byte) 1, "v", 0L);
            assertEquals(1, kept.getRecordCount());
            // clearAsync does not finish before it returns, so the test waits for the store to
            // disappear before the count reads 0.
            kept.clearAsync();
            assertTrue(Phone.waitFor(() -> !exists("histcodecTestK")));
            assertEquals(0, kept.getRecordCount());
        } finally {
            kept.deleteStore();
            dropped.deleteStore();
            RecordStore.deleteRecordStore("codecTestPlain");
        }
    }
}
