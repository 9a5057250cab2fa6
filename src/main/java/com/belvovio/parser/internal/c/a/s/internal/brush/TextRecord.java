/*
 * Holds a text run that is either encoded from a Java string or parsed from a compact record of
 * 16-bit fields. The string constructors keep the encoded bytes as data alongside the text. The
 * bounds variant also sets HAS_BOUNDS and keeps a copy of offsets only when there is one per char.
 * readRecord fills the same fields from a buffer and returns the bytes consumed.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.text.StyleFlags;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import static com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readRectangleShort;
import static com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readShort;

public final class TextRecord extends RecordBase {

    public TextRecord() {
    }

    public TextRecord(String text, Charset encoding, Point location) {
        ByteBuffer buffer = encoding.encode(text);
        data = new byte[buffer.remaining()];
        // Copying only remaining() bytes keeps just the encoded text, even if the buffer's backing
        // array is larger.
        buffer.get(data);
        this.location = location;
        this.text = text;
    }

    public TextRecord(String text, Charset encoding, Rectangle bounds) {
        this(text, encoding, bounds, null);
    }

    public TextRecord(String text, Charset encoding, Rectangle bounds, int[] offsets) {
        ByteBuffer buffer = encoding.encode(text);
        data = new byte[buffer.remaining()];
        buffer.get(data);
        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.flags = StyleFlags.HAS_BOUNDS;
        this.text = text;

        // The check counts UTF-16 chars, and a count mismatch leaves offsets unset.
        if (offsets != null && text.toCharArray().length == offsets.length) {
            this.offsets = offsets.clone();
        }
    }

    public int readRecord(byte[] buffer, int offset, int recordSize) throws ParseException2 {
        int start = offset;
        // The y coordinate is stored first in the record and x second.
        this.location = new Point(readShort(buffer, offset + 2), readShort(buffer, offset));
        offset += 4;
        short length = readShort(buffer, offset);
        offset += 2;
        this.flags = readShort(buffer, offset);
        offset += 2;

        // Bounds occupy 8 bytes and are present only when either bounds flag is set.
        if ((flags & (StyleFlags.HAS_BOUNDS | StyleFlags.HAS_BOUNDS_EXTENDED)) != 0) {
            this.bounds = readRectangleShort(buffer, offset);
            offset += 8;
        }

        this.data = copyBytes(buffer, offset, length);
        // The text is padded to an even length, so 5 bytes of text advance offset by 6.
        offset += (length + 1) / 2 * 2;

        // Offsets are read only if at least two record bytes remain, and their count is capped by
        // both length and the space left. For example, recordSize 30 with 20 bytes consumed allows
        // min(length, 5).
        if (offset - start < recordSize - 1) {
            this.offsets = new int[Math.min(length, (recordSize - (offset - start)) / 2)];
            for (int i = 0; i < this.offsets.length; i++, offset += 2) {
                this.offsets[i] = readShort(buffer, offset);
            }
        }

        return offset - start;
    }
}
