/*
 * Reads and writes a text record made of a 40-byte header (anchor point, character count, string
 * offset, flags, bounds, index-table offset) followed by the string and an optional table of
 * 32-bit character indices. The string and table offsets in the header are relative to recordsize.
 * The unicode flag selects either two-byte UTF-16LE text or one-byte ISO-8859-1 text. computeSize
 * predicts the byte count that writeRecord produces for the same arguments.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.errors.DataFormatException2;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Contains the information specifying Unicode or single-byte text
 * with an optional table of character indices.
 */
public final class UnicodeStringRecord extends RecordBase {

    /**
     * Initializes a new instance of the UnicodeStringRecord class.
     */
    public UnicodeStringRecord() {
        super();
    }


    /**
     * Reads the header from offset, but finds the string at recordsize + strbfelhossz, so
     * recordsize acts as the base for both stored offsets.
     */
    public int readRecord(byte[] bytes, int offset, int recordsize,
                          boolean unicode) throws DataFormatException2 {
        final int offsetStart = offset;

        // anchor point
        location = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        // number of characters
        int strcnt = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        // start of the string, relative to recordsize
        int strbfelhossz = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        flags = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        bounds = ByteConverter2.readRectangle(bytes, offset);
        offset += 16;

        // start of the index table, relative to recordsize
        int idxtomb = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int position = recordsize + strbfelhossz;
        if (unicode) {
            try {
                // Unicode text is strcnt two-byte units; data keeps the raw bytes.
                data = copyRange(bytes, position, strcnt * 2);
                text = new String(bytes, position, strcnt * 2, "UTF-16LE");
                position += strcnt * 2;
            } catch (UnsupportedEncodingException e) {
                char[] chars = new char[strcnt];
                for (int index = 0; index < strcnt; index++) {
                    chars[index] = ByteConverter2.readChar(bytes, position);
                    position += 2;
                }
                text = new String(chars);
            }
        } else {
            data = copyRange(bytes, position, strcnt);
            text = new String(bytes, position, strcnt, StandardCharsets.ISO_8859_1);
            position += strcnt;
        }

        // A zero or negative table offset means the record has no indices; with flag 0x2000 each
        // character has two entries, so strcnt 5 reads 10 ints (40 bytes).
        if (idxtomb > 0) {
            position = recordsize + idxtomb;
            indices = new int[(flags & 0x2000) != 0 ? 2 * strcnt : strcnt];
            for (int index = 0; index < indices.length; index++) {
                indices[index] = ByteConverter2.readInt(bytes, position);
                position += 4;
            }
        }

        // Measured from the header start to the end of whatever was read last, string or index
        // table.
        return position - offsetStart;
    }


    /**
     * Header plus one pad byte when unicode and recordsize is odd; with indices, the text end is
     * rounded to 4 before adding 4 bytes per index, e.g. unicode, recordsize 11, 3 chars, 3
     * indices: 41, align4(47) = 48, plus 12 = 60.
     */
    public int computeSize(boolean unicode, int recordsize) {
        int len = 8 + 4 + 8 + 16 + 4;
        len += unicode ? ByteConverter2.align2(recordsize) - recordsize
                : 0;
        if (indices != null) {
            len = ByteConverter2.align4(len + text.length() * (unicode ? 2 : 1)) +
                    indices.length * 4;
        } else

            len += text.length() * (unicode ? 2 : 1);

        return len;
    }

    /**
     * Returns the absolute offset after the last byte written, not a length.
     */
    public int writeRecord(byte[] bytes, int offset, int recordsize,
                           boolean unicode) {

        int startoffset = offset;
        // anchor point
        ByteConverter2.writePoint(bytes, offset, location);
        offset += 8;

        // number of characters
        ByteConverter2.writeInt(bytes, offset, (text.length()));
        offset += 4;

        // Recordsize plus the 40-byte header, so the string follows the header directly; unicode
        // mode rounds it to an even value.
        int stringStart = recordsize + 8 + 4 + 8 + 16 + 4;
        byte[] strbytes = null;
        if (unicode) {
            try {
                strbytes = text.getBytes("UTF-16LE");
                stringStart = ByteConverter2.align2(stringStart);
            } catch (Exception e) {
            }
        } else {
            // In one-byte mode the stored data bytes are written, not a re-encoding of text.
            strbytes = data;
        }

        // Zero means no index table; otherwise the table starts at the next multiple of 4 after
        // the string.
        int tmp = indices != null ? ByteConverter2.align4(stringStart + strbytes.length)
                : 0;

        // start of the string, relative to recordsize
        ByteConverter2.writeInt(bytes, offset, stringStart);
        offset += 4;

        ByteConverter2.writeInt(bytes, offset, flags);
        offset += 4;

        ByteConverter2.writeRectangle(bytes, offset, bounds);
        offset += 16;

        // start of the index table, relative to recordsize
        ByteConverter2.writeInt(bytes, offset, tmp);
        offset += 4;

        System.arraycopy(strbytes, 0, bytes, offset, strbytes.length);
        offset += strbytes.length;

        if (tmp > 0) {
            // Converts the relative table start back to an absolute position: recordsize 10, start
            // 100, three unicode chars give stringStart 50, table 56, offset 146.
            offset = tmp - recordsize + startoffset;
            for (int index = 0; index < indices.length; index++) {
                ByteConverter2.writeInt(bytes, offset, indices[index]);
                offset += 4;
            }
        }


        return offset;
    }
}
