package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.records.ChunkFlags;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Contains all other information specifying raw text which is
 * to be displayed.
 */
public final class TextRecord extends RecordBase {

    /**
     * Initializes a new instance of the TextRecord class.
     */
    public TextRecord() {
        super();
    }

    /**
     * Create a text record from java strings.
     *
     * @param text     The string which contains the text for this record
     * @param encoding The character set to translate the text into bytes for this record.
     * @param loc      The location of the text
     */
    public TextRecord(String text, Charset encoding, Point loc) {
        // data holds exactly the encoded bytes, without any spare buffer capacity.
        ByteBuffer bb = encoding.encode(text);
        data = new byte[bb.remaining()];
        bb.get(data);

        location = loc;
        this.text = text;
    }


    /**
     * Create a text record from java strings.
     *
     * @param text     The string which contains the text for this record
     * @param encoding The character set to translate the text into bytes for this record.
     * @param bounds   The bounds of the text
     */
    public TextRecord(String text, Charset encoding, Rectangle bounds) {
        this(text, encoding, bounds, null);
    }

    /**
     * Create a formatted text record from java strings.
     *
     * @param text     The string which contains the text for this record
     * @param encoding The character set to translate the text into bytes for this record.
     * @param bounds   The bounds of the text
     * @param offsets  Offsets indices.
     */
    public TextRecord(String text, Charset encoding, Rectangle bounds,
                      int[] offsets) {
        ByteBuffer bb = encoding.encode(text);
        data = new byte[bb.remaining()];
        bb.get(data);

        location = bounds.getLocation();
        this.bounds = bounds;
        // BOUNDED makes writeRecord emit the 8-byte rectangle.
        flags = ChunkFlags.BOUNDED;

        this.text = text;

        // Offsets are kept only when there is one per char of the text; otherwise they are
        // ignored.
        if (offsets != null)
            if (text.toCharArray().length == offsets.length)
                indices = (int[]) offsets.clone();

    }

    /**
     * Reads one record starting at offset and returns the number of bytes consumed. The layout is
     * y, x, length and flags (2 bytes each), an optional 8-byte rectangle, text padded to even
     * length, then optional 2-byte offsets.
     */
    public int readRecord(byte[] bytes, int offset, int recordsize)
            throws DataFormatException2 {
        final int offsetStart = offset;

        // anchor point, stored as y followed by x
        int x = ByteConverter2.readShort(bytes, offset + 2);
        int y = ByteConverter2.readShort(bytes, offset);
        location = new Point(x, y);
        offset += 4;

        // number of text bytes
        int len = ByteConverter2.readShort(bytes, offset);
        offset += 2;

        flags = ByteConverter2.readShort(bytes, offset);
        offset += 2;

        // a rectangle follows when either rectangle flag is set
        if ((flags & (ChunkFlags.BOUNDED | ChunkFlags.RECTANGLE)) != 0) {
            bounds = ByteConverter2.readShortRectangle(bytes, offset);
            offset += 8;
        }

        data = copyRange(bytes, offset, len);
        // the text is padded to an even length
        offset += ((len + 1) / 2) * 2;

        // Offsets are read only if at least 2 bytes remain. Their count is capped by both len and
        // the remaining space: len 5 with 6 bytes left gives 3 offsets.
        if (offset - offsetStart < recordsize - 1) {
            // the remaining bytes hold the character offsets
            final int maxlen = Math.min(len, (recordsize - (offset - offsetStart)) / 2);
            indices = new int[maxlen];

            for (int index = 0; index < indices.length; index++) {
                indices[index] = ByteConverter2.readShort(bytes, offset);
                offset += 2;
            }
        }

        return offset - offsetStart;
    }

    /**
     * This must match writeRecord byte for byte. A bounded 4-byte text with 3 offsets takes
     * 4+2+2+8+4+6 = 26 bytes.
     */
    public int computeSize() {
        return 4 + 2 + 2 + ((flags & (ChunkFlags.BOUNDED | ChunkFlags.RECTANGLE)) != 0 ? 8 : 0)
                + ByteConverter2.align2(data.length)
                + (indices != null ? indices.length * 2 : 0);
    }

    /**
     * Returns the end offset, not the byte count that readRecord returns. The buffer must hold
     * computeSize() bytes from offset.
     */
    public int writeRecord(byte[] bytes, int offset) {

        // anchor point, written as y followed by x
        ByteConverter2.writeShort(bytes, offset, (short) location.y);
        offset += 2;
        ByteConverter2.writeShort(bytes, offset, (short) location.x);
        offset += 2;

        // number of text bytes
        ByteConverter2.writeShort(bytes, offset, (short) (data.length));
        offset += 2;

        ByteConverter2.writeShort(bytes, offset, (short) flags);
        offset += 2;

        // a rectangle follows when either rectangle flag is set
        if ((flags & (ChunkFlags.BOUNDED | ChunkFlags.RECTANGLE)) != 0) {
            ByteConverter2.writeShortRectangle(bytes, offset, bounds);
            offset += 8;
        }

        System.arraycopy(data, 0, bytes, offset, data.length);
        offset += ByteConverter2.align2(data.length);

        if (indices != null) {
            for (int index = 0; index < indices.length; index++) {
                ByteConverter2.writeShort(bytes, offset, (short) indices[index]);
                offset += 2;
            }
        }

        return offset;
    }
}
