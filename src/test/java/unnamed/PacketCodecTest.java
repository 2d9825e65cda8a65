/*
 * Checks the packet codec in ChatMessage with hand-built byte arrays and no running program.
 * Packets have an 8-byte header: a four-byte big-endian length counting from the checksum byte to
 * the end, a checksum byte equal to the sum of the length bytes, then type, id and a zero byte,
 * followed by the payload. Values are tagged: 0 for bytes with a four-byte length, 1 for a UTF-8
 * string with a two-byte length, 3 for a four-byte int, 4 for an array and 5 for a map, each with
 * a two-byte count. Bad tags or lengths that run past the end must raise IOException.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class PacketCodecTest {

    /**
     * Turns int literals into bytes, so values such as 0xC3 can be written without casts.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    @Test
    public void buildsHeaderAndIntPackets() throws Exception {
        // A 7-byte payload gives length 7 + 4 = 11, and the checksum is 0+0+0+11 = 11.
        assertArrayEquals(b(0, 0, 0, 11, 11, 7, 9, 0, 1, 2, 3, 4, 5, 6, 7),
                ChatMessage.buildPacket(7, 9, b(1, 2, 3, 4, 5, 6, 7)));
        // 300 + 4 = 0x130: length bytes 0,0,1,0x30 sum to 0x31
        byte[] big = ChatMessage.buildPacket(1, 2, new byte[300]);
        // 300 payload bytes plus the 8-byte header give 308.
        assertEquals(308, big.length);
        assertArrayEquals(b(0, 0, 1, 0x30, 0x31, 1, 2, 0), java.util.Arrays.copyOf(big, 8));
        // A null payload is expected to become two zero bytes, giving length 6.
        assertArrayEquals(b(0, 0, 0, 6, 6, 4, 8, 0, 0, 0), ChatMessage.buildPacket(4, 8, null));

        // All five int encoders share one payload layout and differ only in type and id.
        byte[][] packets = { ChatMessage.encodeInt(0x01020304), ChatMessage.encodeIntReply(0x01020304),
                ChatMessage.encodeIntStatus(0x01020304), ChatMessage.encodeIntPresence(0x01020304),
                ChatMessage.encodeIntFlag(0x01020304) };
        int[][] typeAndId = { { 3, 0 }, { 5, 5 }, { 2, 22 }, { 3, 4 }, { 1, 5 } };
        for (int i = 0; i < packets.length; i++) {
            // The payload is a list of count 1 holding tag 3 and the int's four big-endian bytes.
            assertArrayEquals(b(0, 0, 0, 11, 11, typeAndId[i][0], typeAndId[i][1], 0, 0, 1, 3, 1, 2, 3, 4), packets[i]);
        }
        // the int payload is a one-value list
        DataValue list = ChatMessage.decodeList(java.util.Arrays.copyOfRange(ChatMessage.encodeInt(-7), 8, 15));
        // Bytes 8 to 15 are the payload after the 8-byte header.
        assertEquals(1, list.getArray().length);
        assertEquals(-7, list.getArray()[0].getInt());
    }

    @Test
    public void xorsInPlace() {
        // xorBytes repeats the 3-byte key over the 5 data bytes and returns the same array.
        byte[] data = new byte[5];
        assertSame(data, ChatMessage.xorBytes(b(1, 2, 3), data));
        assertArrayEquals(b(1, 2, 3, 1, 2), data);
        byte[] key = b(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        byte[] data2 = b(0, 0, 0, 0x10);
        assertSame(data2, ChatMessage.xorBytesOffset(key, data2));
        // Here the key is read from index 8 and wraps to 0: 0^8, 0^9, 0^0, 0x10^1.
        assertArrayEquals(b(8, 9, 0, 0x11), data2);
        ChatMessage.xorBytesOffset(key, data2);
        // A second pass with the same key restores the data.
        assertArrayEquals(b(0, 0, 0, 0x10), data2);
    }

    @Test
    public void decodesEveryTag() throws Exception {
        // Tag 0 with length 2 yields the two bytes that follow.
        assertArrayEquals(b(9, 8), ChatMessage.decodeValue(b(0, 0, 0, 2, 9, 8)).getBytes());
        // "hé" in UTF-8
        assertEquals("h\u00e9", ChatMessage.decodeValue(b(1, 0, 3, 'h', 0xC3, 0xA9)).getString());
        // 0xFFFFFFFE read as a signed big-endian int is -2.
        assertEquals(-2, ChatMessage.decodeValue(b(3, 0xFF, 0xFF, 0xFF, 0xFE)).getInt());
        // array [int 258, string "x", bytes {5}]
        DataValue[] a = ChatMessage.decodeValue(b(4, 0, 3, 3, 0, 0, 1, 2, 1, 0, 1, 'x', 0, 0, 0, 1, 5)).getArray();
        // 0,0,1,2 is 258.
        assertEquals(258, a[0].getInt());
        assertEquals("x", a[1].getString());
        assertArrayEquals(b(5), a[2].getBytes());
        // map {"n": 7, "m": {"s": "ok"}, "l": [int 1]}
        DataValue map = ChatMessage.decodeValue(b(5, 0, 3, 1, 0, 1, 'n', 3, 0, 0, 0, 7,
                1, 0, 1, 'm', 5, 0, 1, 1, 0, 1, 's', 1, 0, 2, 'o', 'k',
                1, 0, 1, 'l', 4, 0, 1, 3, 0, 0, 0, 1));
        // Map keys are tag-1 strings, and values may nest maps and arrays.
        assertEquals(5, map.type);
        assertEquals(7, map.get("n").getInt());
        assertEquals("ok", map.get("m").get("s").getString());
        assertEquals(1, map.get("l").getArray()[0].getInt());
        // A key that is absent gives null.
        assertNull(map.get("zz"));

        // A list has no leading tag: a two-byte count, then tagged values; 0x3039 is 12345.
        DataValue list = ChatMessage.decodeList(b(0, 2, 1, 0, 2, 'h', 'i', 3, 0, 0, 0x30, 0x39));
        assertEquals(2, list.getArray().length);
        assertEquals("hi", list.getArray()[0].getString());
        assertEquals(12345, list.getArray()[1].getInt());
        // Empty input gives null.
        assertNull(ChatMessage.decodeList(new byte[0]));
    }

    /**
     * Only an IOException counts as a rejection; any other exception fails with its text.
     */
    private static void assertRejected(byte[] data, boolean asList) {
        try {
            if (asList) {
                ChatMessage.decodeList(data);
            } else {
                ChatMessage.decodeValue(data);
            }
            fail("decoded");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof IOException);
        }
    }

    @Test
    public void rejectsBadData() {
        // Each case below is expected to raise IOException.
        assertRejected(b(2, 0), false);                     // tag 2 is not a value
        assertRejected(b(4, 0, 1, 9), false);               // unknown tag inside an array
        assertRejected(b(5, 0, 1, 3, 0, 0, 0, 1), false);   // map key without tag 1
        assertRejected(b(4, 0, 1, 5, 0, 1, 0), false);      // nested map key without tag 1
        assertRejected(b(0, 0, 0, 5, 1, 2), false);         // bytes length past the end
        assertRejected(b(1, 0, 9, 'a'), false);             // string length past the end
        assertRejected(b(0, 1, 1, 0, 4, 'a'), true);        // string in a list past the end
        assertRejected(b(0, 3, 3, 0), true);                // count past the data
    }
}
