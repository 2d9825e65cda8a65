/*
 * Turns a chat message into a clickable list row and holds the static byte codec used around it.
 * buildMessage renders one message as a Tab, with markup naming the sender, a colour and an
 * optional local time for incoming lines. buildPacket frames bodies, and a parse of typed values
 * (a tag byte, then big-endian lengths or data) starts at decodeValue or decodeList. decodeInto
 * recurses through nested arrays and maps, returning the offset after each value. The encodeInt
 * variants build a one-element list holding an int and frame it with different type and id bytes.
 */
package unnamed;

import com.bubuta.app.Application;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import multime.MultiME;

public final class ChatMessage {
    private String text;
    public int userId;
    /**
     * Sender nick and colour are not set by the constructor; buildMessage appends them as they
     * stand for incoming messages, so a caller fills them first, and a null nick would appear as
     * the text null.
     */
    public String nick;
    public int color;
    public boolean outgoing;
    /**
     * Creation stamp from ResourceLoader.currentTimestamp, reused as the row id in buildMessage.
     */
    public int timestamp;
    /**
     * Send time in seconds since the epoch, turned into hours and minutes only when
     * Application.showMessageTime is set.
     */
    private int epochSeconds;

    static {
        MultiME.classLoaded("e");
    }

    public ChatMessage(String text, int senderId, boolean isOutgoing, int epochSeconds) {
        this.text = text;
        this.userId = senderId;
        this.outgoing = isOutgoing;
        this.epochSeconds = epochSeconds;
        this.timestamp = ResourceLoader.currentTimestamp();
    }

    /**
     * Builds a fresh non-selectable Tab on each call, with id timestamp and the sender id as tag.
     * Outgoing rows show the bare text, while incoming rows are clickable and pass clickHandler a
     * CallbackData carrying the sender id.
     */
    public final Component buildMessage(EventHandler clickHandler) {
        Tab tab = new Tab();
        tab.id = this.timestamp;
        tab.tag = new Integer(this.userId);
        tab.selectable = false;
        tab.backColor = 16777215;
        tab.font = Assets.messageFont();
        if (this.outgoing) {
            tab.setText(this.text);
            tab.foreground = new Color(0);
            tab.style = Assets.outgoingStyle();
        } else {
            tab.clickable = true;
            tab.highlightable = true;
            tab.callback = new CallbackData(598114841, new Object[]{new Integer(this.userId)});
            tab.callbackTarget = clickHandler;
            if (Application.showMessageTime) {
                Calendar cal = Calendar.getInstance();
                // Seconds are widened to long before multiplying by 1000, since an int product
                // would overflow for present-day times.
                cal.setTime(new Date(this.epochSeconds * 1000L));
                // Hours are wrapped to 0..23 after the offset; 24 is added first because % keeps
                // the sign of a negative offset.
                int hours = (cal.get(Calendar.HOUR_OF_DAY) + Application.timeZone + 24) % 24;
                // Example: HOUR_OF_DAY 1 with Application.timeZone -3 gives (1 - 3 + 24) % 24 =
                // 22; hours and minutes under 10 get a leading zero, so the time reads (22:05).
                int minutes = cal.get(Calendar.MINUTE);
                tab.setText(new StringBuffer().append("[b][color=#").append(Integer.toString(this.color, 16)).append("]").append(this.nick).append("[/color][/b] [color=#999999](").append(hours < 10 ? "0" : "").append(hours).append(":").append(minutes < 10 ? "0" : "").append(minutes).append(")[/color]: ").append(this.text).toString());
            } else {
                tab.setText(new StringBuffer().append("[b][color=#").append(Integer.toString(this.color, 16)).append("]").append(this.nick).append("[/color][/b]: ").append(this.text).toString());
            }
            tab.foreground = new Color(0);
            tab.style = Assets.incomingStyle();
        }
        return tab;
    }

    public ChatMessage() {
    }

    /**
     * XORs data in place with the key repeated from its first byte and returns the same array;
     * applying it twice with the same key restores the input. An empty key makes i % keyLen throw
     * ArithmeticException for non-empty data.
     */
    public static byte[] xorBytes(byte[] key, byte[] data) {
        int dataLen = data.length;
        int keyLen = key.length;
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) (data[i] ^ key[i % keyLen]);
        }
        return data;
    }

    /**
     * Same in-place XOR, but the key index starts 8 bytes in: with an 8-byte key it matches
     * xorBytes, and with a 16-byte key data[0] pairs with key[8].
     */
    public static byte[] xorBytesOffset(byte[] key, byte[] data) {
        int dataLen = data.length;
        int keyLen = key.length;
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) (data[i] ^ key[(i + 8) % keyLen]);
        }
        return data;
    }

    /**
     * Frames a payload behind an 8-byte header: a big-endian length counting everything after the
     * first four bytes, a checksum of those four length bytes, the type and id bytes and a zero
     * byte. Example: a 7-byte payload gives length 11, header bytes 0,0,0,11, checksum 11 and a
     * 15-byte packet.
     */
    public static byte[] buildPacket(int packetType, int packetId, byte[] payload) {
        byte[] packet;
        int payloadLen;
        int checksum;
        // Without a payload the packet is ten bytes with two zero body bytes, so by the same rule
        // its length and checksum are both 6.
        if (payload == null) {
            packet = new byte[10];
            packet[3] = 6;
            packet[4] = 6;
            packet[5] = (byte) packetType;
            packet[6] = (byte) packetId;
            return packet;
        }
        packet = new byte[8 + payload.length];
        payloadLen = payload.length + 4;
        // Summing the four bytes and masking to 255 keeps the checksum in one byte; a length of
        // 300 (bytes 0,0,1,44) gives 45.
        checksum = ((payloadLen & 255) + ((payloadLen >> 8) & 255) + ((payloadLen >> 16) & 255) + ((payloadLen >>> 24) & 255)) & 255;
        packet[0] = (byte) (255 & (payloadLen >> 24));
        packet[1] = (byte) (255 & (payloadLen >> 16));
        packet[2] = (byte) (255 & (payloadLen >> 8));
        packet[3] = (byte) (255 & payloadLen);
        packet[4] = (byte) checksum;
        packet[5] = (byte) packetType;
        packet[6] = (byte) packetId;
        packet[7] = 0;
        System.arraycopy(payload, 0, packet, 8, payload.length);
        return packet;
    }

    /**
     * Parses a body that starts with a two-byte big-endian element count followed by tagged
     * values, as the encodeInt helpers produce. An empty array yields null, and a count larger
     * than the bytes left is rejected before the element array is sized.
     */
    public static DataValue decodeList(byte[] data) {
        if (data.length == 0) {
            return null;
        }
        int idx = 0 + 1;
        int idx2 = idx + 1;
        int count = ((data[0] & 255) << 8) | (data[idx] & 255);
        if (count > data.length - idx2) {
            throw rethrow(new IOException());
        }
        DataValue[] values = new DataValue[count];
        int idx3 = idx2;
        for (int i = 0; i < values.length; i++) {
            idx3 = decodeInto(data, idx3, values, i);
        }
        return DataValue.ofArray(values);
    }

    /**
     * Parses one tagged value from byte 0. Tag 0 is bytes with a three-byte length, 1 a string
     * with a two-byte length, 3 a four-byte big-endian int, 4 an array with a two-byte count, and
     * 5 a map with a two-byte entry count. Tag 2 and unknown tags throw IOException.
     */
    public static DataValue decodeValue(byte[] payload) throws IOException {
        int pos = 0 + 1;
        switch (payload[0] & 0xFF) {
            case 0:
                int length = ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
                checkLength(payload, 4, length);
                byte[] buffer = new byte[length];
                System.arraycopy(payload, 4, buffer, 0, buffer.length);
                return DataValue.ofBytes(buffer);
            case 1:
                int strLen = ((payload[1] & 0xFF) << 8) | (payload[2] & 0xFF);
                checkLength(payload, pos + 2, strLen);
                String str = decodeString(payload, pos + 2, strLen, Application.encoding);
                // decodeString gives null for an unsupported Application.encoding; string values
                // fall back to empty text.
                if (str == null) {
                    str = "";
                }
                return DataValue.ofString(str);
            case 2:
            default:
                throw new IOException("3049812");
            case 3:
                return DataValue.ofInt(((payload[pos] & 0xFF) << 24) | ((payload[pos + 1] & 0xFF) << 16) | ((payload[pos + 2] & 0xFF) << 8) | (payload[pos + 3] & 0xFF));
            case 4:
                int pos2 = pos + 1;
                int arrayLen = ((payload[pos] & 0xFF) << 8) | (payload[pos2] & 0xFF);
                int pos3 = pos2 + 1;
                checkLength(payload, pos3, arrayLen);
                DataValue[] array = new DataValue[arrayLen];
                for (int i = 0; i < array.length; i++) {
                    pos3 = decodeInto(payload, pos3, array, i);
                }
                return DataValue.ofArray(array);
            case 5:
                int pos4 = pos + 1;
                int objLen = ((payload[pos] & 0xFF) << 8) | (payload[pos4] & 0xFF);
                int pos5 = pos4 + 1;
                checkLength(payload, pos5, objLen);
                // Keys and values alternate in one array twice the entry count, so entry k sits at
                // 2k and 2k+1 as DataValue.ofMap receives it; one holder slot is reused for each
                // value.
                Object[] keyValues = new Object[objLen << 1];
                DataValue[] valueHolder = new DataValue[1];
                for (int i2 = 0; i2 < keyValues.length; i2 += 2) {
                    int pos6 = pos5 + 1;
                    // Every map key must be a string value with tag 1; it is read here directly
                    // and is not replaced by empty text when decodeString gives null.
                    if (payload[pos5] != 1) {
                        throw new IOException("7323218");
                    }
                    int pos7 = pos6 + 1;
                    int keyLen = ((payload[pos6] & 0xFF) << 8) | (payload[pos7] & 0xFF);
                    pos5 = pos7 + 1;
                    checkLength(payload, pos5, keyLen);
                    String key = decodeString(payload, pos5, keyLen, Application.encoding);
                    pos5 = decodeInto(payload, pos5 + keyLen, valueHolder, 0);
                    keyValues[i2] = key;
                    keyValues[i2 + 1] = valueHolder[0];
                }
                return DataValue.ofMap(keyValues);
        }
    }

    /**
     * Decodes the value at offset into output[index] and returns the offset just past it, so
     * callers chain calls to walk a sequence. Any failure, including index overruns of a short
     * buffer, leaves through rethrow. Example: bytes 3,0,0,1,4 at offset 0 store the int 260 and
     * return 5.
     */
    private static int decodeInto(byte[] payload, int offset, DataValue[] output, int index) {
        try {
            int pos = offset + 1;
            switch (payload[offset] & 0xFF) {
                case 0:
                    int pos2 = pos + 1;
                    int pos3 = pos2 + 1;
                    int byteLen = ((payload[pos] & 0xFF) << 16) | ((payload[pos2] & 0xFF) << 8) | (payload[pos3] & 0xFF);
                    checkLength(payload, pos3 + 1, byteLen);
                    byte[] buffer = new byte[byteLen];
                    int dataStart = pos3 + 1;
                    System.arraycopy(payload, dataStart, buffer, 0, buffer.length);
                    int pos4 = dataStart + buffer.length;
                    output[index] = DataValue.ofBytes(buffer);
                    return pos4;
                case 1:
                    int pos5 = pos + 1;
                    int pos6 = pos5 + 1;
                    int strLen = ((payload[pos] & 0xFF) << 8) | (payload[pos5] & 0xFF);
                    checkLength(payload, pos6, strLen);
                    String str = decodeString(payload, pos6, strLen, Application.encoding);
                    if (str == null) {
                        str = "";
                    }
                    int pos7 = pos6 + strLen;
                    output[index] = DataValue.ofString(str);
                    return pos7;
                case 2:
                default:
                    throw new IOException("4192295");
                case 3:
                    int pos8 = pos + 1;
                    int pos9 = pos8 + 1;
                    output[index] = DataValue.ofInt(((payload[pos] & 0xFF) << 24) | ((payload[pos8] & 0xFF) << 16) | ((payload[pos9] & 0xFF) << 8) | (payload[pos9 + 1] & 0xFF));
                    return pos9 + 2;
                case 4:
                    int pos10 = pos + 1;
                    int pos11 = pos10 + 1;
                    int childCount = ((payload[pos] & 0xFF) << 8) | (payload[pos10] & 0xFF);
                    checkLength(payload, pos11, childCount);
                    DataValue[] children = new DataValue[childCount];
                    int pos12 = pos11;
                    for (int i = 0; i < children.length; i++) {
                        // Children are decoded in order, each starting where the previous one
                        // ended.
                        pos12 = decodeInto(payload, pos12, children, i);
                    }
                    output[index] = DataValue.ofArray(children);
                    return pos12;
                case 5:
                    int pos13 = pos + 1;
                    int entryLen = ((payload[pos] & 0xFF) << 8) | (payload[pos13] & 0xFF);
                    int pos14 = pos13 + 1;
                    checkLength(payload, pos14, entryLen);
                    Object[] keyValues = new Object[entryLen << 1];
                    DataValue[] valueHolder = new DataValue[1];
                    int pos15 = pos14;
                    for (int i2 = 0; i2 < keyValues.length; i2 += 2) {
                        int pos16 = pos15 + 1;
                        if (payload[pos15] != 1) {
                            throw new IOException("9286603");
                        }
                        int pos17 = pos16 + 1;
                        int keyLen = ((payload[pos16] & 0xFF) << 8) | (payload[pos17] & 0xFF);
                        pos15 = pos17 + 1;
                        checkLength(payload, pos15, keyLen);
                        String key = decodeString(payload, pos15, keyLen, Application.encoding);
                        pos15 = decodeInto(payload, pos15 + keyLen, valueHolder, 0);
                        keyValues[i2] = key;
                        keyValues[i2 + 1] = valueHolder[0];
                    }
                    output[index] = DataValue.ofMap(keyValues);
                    return pos15;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rejects negative values, a start past the end and a run past the end; comparing length with
     * data.length - offset avoids the int overflow that offset + length could hit.
     */
    private static void checkLength(byte[] data, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > data.length || length > data.length - offset) {
            throw new IOException();
        }
    }

    /**
     * Returns null only when the charset name is not supported; other failures, such as a bad
     * range, are not caught here.
     */
    private static String decodeString(byte[] data, int offset, int length, String charsetName) {
        try {
            return new String(data, offset, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Payload bytes 0 and 1 give a list count of 1, byte 2 is the int tag 3 and bytes 3 to 6 hold
     * the value big-endian, so decodeList reads it back as a one-int list. This variant frames it
     * as type 3, id 0; example: 258 gives payload 0,1,3,0,0,1,2.
     */
    public static byte[] encodeInt(int value) {
        byte[] payload = new byte[7];
        payload[1] = 1;
        payload[2] = 3;
        payload[3] = (byte) (value >> 24);
        payload[4] = (byte) (value >> 16);
        payload[5] = (byte) (value >> 8);
        payload[6] = (byte) value;
        return buildPacket(3, 0, payload);
    }

    /**
     * Same one-int body as encodeInt, framed as type 5, id 5.
     */
    public static byte[] encodeIntReply(int value) {
        byte[] payload = new byte[7];
        payload[1] = 1;
        payload[2] = 3;
        payload[3] = (byte) (value >> 24);
        payload[4] = (byte) (value >> 16);
        payload[5] = (byte) (value >> 8);
        payload[6] = (byte) value;
        return buildPacket(5, 5, payload);
    }

    /**
     * Same one-int body, framed as type 2, id 22.
     */
    public static byte[] encodeIntStatus(int value) {
        byte[] payload = new byte[7];
        payload[1] = 1;
        payload[2] = 3;
        payload[3] = (byte) (value >> 24);
        payload[4] = (byte) (value >> 16);
        payload[5] = (byte) (value >> 8);
        payload[6] = (byte) value;
        return buildPacket(2, 22, payload);
    }

    /**
     * Same one-int body, framed as type 3, id 4.
     */
    public static byte[] encodeIntPresence(int value) {
        byte[] payload = new byte[7];
        payload[1] = 1;
        payload[2] = 3;
        payload[3] = (byte) (value >> 24);
        payload[4] = (byte) (value >> 16);
        payload[5] = (byte) (value >> 8);
        payload[6] = (byte) value;
        return buildPacket(3, 4, payload);
    }

    /**
     * Same one-int body, framed as type 1, id 5.
     */
    public static byte[] encodeIntFlag(int value) {
        byte[] payload = new byte[7];
        payload[1] = 1;
        payload[2] = 3;
        payload[3] = (byte) (value >> 24);
        payload[4] = (byte) (value >> 16);
        payload[5] = (byte) (value >> 8);
        payload[6] = (byte) value;
        return buildPacket(1, 5, payload);
    }

    /**
     * Repeats the work of the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("e");
    }

    public static void staticSuperCleaningRoutine() {
    }

    // lets a checked exception pass through a method that does not declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
