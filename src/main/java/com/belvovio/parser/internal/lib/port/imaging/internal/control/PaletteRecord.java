/*
 * Reads an array of colours from a record payload that holds a colour count and a palette offset
 * and ends with a size field. Both that size field and the palette range are checked before any
 * colour is read.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.control;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

import java.awt.Color;

/**
 * palette stays null when the trailing size is zero or the colour count is not positive.
 */
public final class PaletteRecord extends Record
{
    Color[] palette;

    @Override
    public void load(byte[] bytes, int i, int length) throws GraphicsException, java.io.IOException {
        // The last 4 bytes of the payload hold a size. Zero means nothing is loaded; any other
        // value must equal the payload length plus the 8-byte header.
        int j = BinaryReader.readInt(bytes, i + length - 4);
        if (j == 0)
            return;
        if (j - 8 != length) {
            throw new java.io.IOException("Error in EMREOF record");
        }
        int recordStart = i - 8; // the palette offset is relative to the record header
        int nb = BinaryReader.readInt(bytes, i);
        i += 4;
        // The stored offset counts from the record header, so it is turned into an absolute index
        // before use.
        int offs = BinaryReader.readInt(bytes, i) + recordStart;
        i += 4;
        if (nb > 0) {
            // Long arithmetic keeps a large colour count from wrapping nb * 4 past the int range;
            // each colour takes 4 bytes.
            if (offs < i || (long) offs + (long) nb * 4 > (long) i + length - 4) {
                throw new java.io.IOException("Error reading palette");
            }
            this.palette = new Color[nb];
            for (int k = 0; k < nb; k++) {
                this.palette[k] = BinaryReader.readColor(bytes, offs + k * 4);
            }
        }
    }

    @Override
    public int getRecordType() {
        return 0x0e;
    }
}
