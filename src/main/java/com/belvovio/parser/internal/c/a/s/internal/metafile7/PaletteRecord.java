/*
 * Parses a palette record into an array of colours. palette stays null when the record's last four
 * bytes are zero or the entry count is not positive.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile7;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;

import java.awt.Color;
import java.io.IOException;

/// <summary>
/// Palette record
/// </summary>
public final class PaletteRecord extends TableRecord {
    Color[] palette;

    @Override
    public void parse(byte[] bytes, int offset, int length)
            throws ParseException2, IOException {
        if (ByteReader.readInt(bytes, offset + length - 4) == 0)
            return;
        int entries = ByteReader.readInt(bytes, offset);
        offset += 4;
        int ptr = ByteReader.readInt(bytes, offset);
        offset += 4;
        if (entries > 0) {
            // The colour table must start no earlier than just after the count and pointer, and
            // must end at least four bytes before the record end. Each entry is four bytes and the
            // sum is computed in long to avoid overflow, so 3 entries need 12 bytes from ptr.
            if (ptr < offset || (long) ptr + (long) entries * 4L > (long) offset + length - 4L)
                throw new IOException("Error reading palette");
            palette = new Color[entries];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = ByteReader.readColor(bytes, ptr);
                ptr += 4;
            }
        }
    }

    /// <summary>Gets the type of the record.</summary>
    /// <value>The type of the record.</value>
    @Override
    public int getType() {
        return 0x0000000E;
    }
}
