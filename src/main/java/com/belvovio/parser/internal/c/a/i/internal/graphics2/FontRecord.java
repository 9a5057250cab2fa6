/*
 * Reads and writes a font record consisting of a LogFont followed by UTF-16 name fields, font
 * metrics and ten panose bytes, with ByteConverter2 handling each value. read chooses between two
 * layouts based on how many bytes remain in the array, while write always emits the layout without
 * a full name. read returns the bytes consumed, whereas write returns the new offset.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.bytes.ByteConverter2;

import java.util.Arrays;

public final class FontRecord {
    private static final int NAME_LENGTH = 32;
    private static final int MAX_NAME_LENGTH = 64;

    LogFont logFont;
    String faceName;
    String styleName;
    String fullName;
    int escapement;
    int orientation;
    int weight;
    int pitchAndFamily;
    int quality;
    byte[] panose;

    public FontRecord() {
    }

    public FontRecord(LogFont logFont) {
        this.logFont = new LogFont(logFont);
        this.panose = new byte[10];
        this.faceName = logFont.faceName;
        this.styleName = "";
    }

    /**
     * Decodes length two-byte chars from ptr and then cuts at the first NUL; for example, "Ab"
     * followed by NULs in a 32-char field gives "Ab", while a field with no NUL keeps all length
     * chars.
     */
    private String readString(byte[] data, int ptr, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = ByteConverter2.readChar(data, ptr);
            ptr += 2;
        }
        int len;
        for (len = 0; len < length; len++) {
            if (chars[len] == '\0') {
                break;
            }
        }
        if (len < length) {
            char[] chars2 = new char[len];
            for (int i = 0; i < len; i++) {
                chars2[i] = chars[i];
            }
            chars = chars2;
        }
        return new String(chars);
    }

    public int read(byte[] data, int ptr) {
        int start = ptr;

        logFont = new LogFont();
        ptr += logFont.readFrom(data, ptr);
        panose = new byte[10];

        // More than 320 bytes remaining from start selects the layout with a full name; this
        // branch leaves escapement, orientation, weight, pitchAndFamily and quality untouched and
        // panose all zero.
        if (data.length - start > 320) {//larger record: face, style and full names only
            faceName = readString(data, ptr, NAME_LENGTH*2);
            // The face name is read as 64 chars and the pointer advances 128 bytes, the same span
            // the other branch uses.
            ptr += NAME_LENGTH*4;
            styleName = readString(data, ptr, NAME_LENGTH);
            ptr += NAME_LENGTH*2;
            fullName = readString(data, ptr, NAME_LENGTH);
            ptr += NAME_LENGTH*2;

        } else {//smaller record, without fullname
            faceName = readString(data, ptr, MAX_NAME_LENGTH);
            ptr += MAX_NAME_LENGTH*2;
            styleName = readString(data, ptr, NAME_LENGTH);
            ptr += NAME_LENGTH*2;

            escapement = ByteConverter2.readInt(data, ptr);
            ptr += 4;
            orientation = ByteConverter2.readInt(data, ptr);
            ptr += 4;
            weight = ByteConverter2.readInt(data, ptr);
            // Skips 8 bytes: the weight plus one unread 4-byte field, which write fills with 0.
            ptr += 8;
            pitchAndFamily = ByteConverter2.readInt(data, ptr);
            ptr += 4;
            quality = ByteConverter2.readInt(data, ptr);
            ptr += 4;
            for (int i = 0; i < 10; i++) {
                panose[i] = data[ptr++];
            }
            ptr += 2;
        }

        return ptr - start;
    }

    public int getRecordSize() {
        // Names 96 chars * 2 bytes, six 4-byte ints, 10 panose bytes and 2 bytes of padding, as
        // read and write use.
        return logFont.getExtendedSize() + (NAME_LENGTH * 3) * 2 + 24 + 10 + 2;
    }

    /**
     * Requires logFont, faceName, styleName and a 10-byte panose to be set; the no-argument
     * constructor leaves them null.
     */
    public int write(byte[] data, int ptr) {
        ptr = logFont.writeTo(data, ptr);
        // Names longer than the field are truncated to 64 chars, and shorter ones are zero-padded
        // to the full 128 bytes, so the following fields land at fixed offsets.
        int n = faceName.length() < MAX_NAME_LENGTH ? faceName.length() : MAX_NAME_LENGTH;
        for (int i = 0; i < n; i++) {
            ByteConverter2.writeChar(data, ptr, faceName.charAt(i));
            ptr += 2;
        }
        if (n < MAX_NAME_LENGTH) {
            Arrays.fill(data, ptr, ptr + (MAX_NAME_LENGTH - n) * 2, (byte) 0);
        }
        ptr += (MAX_NAME_LENGTH - n) * 2;
        n = styleName.length() < NAME_LENGTH ? styleName.length() : NAME_LENGTH;
        for (int i = 0; i < n; i++) {
            ByteConverter2.writeChar(data, ptr, styleName.charAt(i));
            ptr += 2;
        }
        if (n < NAME_LENGTH) {
            Arrays.fill(data, ptr, ptr + (NAME_LENGTH - n) * 2, (byte) 0);
        }
        ptr += (NAME_LENGTH - n) * 2;
        ByteConverter2.writeInt(data, ptr, escapement);
        ptr += 4;
        ByteConverter2.writeInt(data, ptr, orientation);
        ptr += 4;
        ByteConverter2.writeInt(data, ptr, weight);
        ptr += 4;
        ByteConverter2.writeInt(data, ptr, 0);
        ptr += 4;
        ByteConverter2.writeInt(data, ptr, pitchAndFamily);
        ptr += 4;
        ByteConverter2.writeInt(data, ptr, quality);
        ptr += 4;
        System.arraycopy(panose, 0, data, ptr, 10);
        ptr += 10;
        Arrays.fill(data, ptr, ptr + 2, (byte) 0);
        ptr += 2;
        return ptr;
    }
}
