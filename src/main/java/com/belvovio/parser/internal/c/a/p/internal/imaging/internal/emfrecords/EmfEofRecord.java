/*
 * Reads and writes the body of an end-of-file metafile record. The body holds a palette entry
 * count, the palette's offset from the record header, four bytes per color and a closing size
 * field. read fills the palette, and getDataSize and write then use it to size and rebuild the
 * body, putting the colors directly after the offset field.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecord.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.BinaryIo;

import java.awt.Color;
import java.io.IOException;

public final class EmfEofRecord extends MetafileRecord {
    /**
     * Null when the record carried no entries, and getDataSize and write then count zero colors.
     */
    Color[] palette;

    @Override
    public void read(byte[] src, int start, int length) throws FormatException2, IOException {
        // The record's size field sits in the body's last four bytes; a zero there ends reading
        // with the palette left null.
        int record_size = BinaryIo.readInt(src, start + length - 4);
        if (record_size == 0) {
            return;
        }
        // The size includes the eight-byte record header, so a 12-byte body must hold 20.
        if (record_size - 8 != length) {
            throw new IOException("Error in EMREOF record");
        }
        // Offsets in the record count from the header, which starts eight bytes before the body.
        int base = start - 8;
        int pos = start;
        int nPalEntries = BinaryIo.readInt(src, pos);
        pos += 4;
        long offPalEntiresLong = (long) BinaryIo.readInt(src, pos) + base;
        pos += 4;
        if (nPalEntries > 0) {
            // The colors must start after the count and offset fields and end before the closing
            // size field; long arithmetic keeps a large offset or count from wrapping past these
            // bounds.
            if (offPalEntiresLong < pos || offPalEntiresLong + (long) nPalEntries * 4 > (long) start + length - 4) {
                throw new IOException("Error reading palette");
            }
            palette = new Color[nPalEntries];
            int palPos = (int) offPalEntiresLong;
            for (int i = 0; i < nPalEntries; i++) {
                palette[i] = BinaryIo.readColor(src, palPos);
                palPos += 4;
            }
        }
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public int getDataSize() {
        // Count, offset and size fields plus four bytes per color; two colors give 20.
        return ((palette != null ? palette.length : 0) + 3) * 4;
    }

    @Override
    public int write(byte[] buffer, int ptr) {
        int base = ptr - 8;
        int pos = ptr;
        int nPalEntries = palette != null ? palette.length : 0;
        BinaryIo.writeInt(buffer, pos, nPalEntries);
        pos += 4;
        // This works out to 16, the header's 8 bytes plus count and offset, so the colors follow
        // at once; it is zero when there are no colors.
        BinaryIo.writeInt(buffer, pos, nPalEntries > 0 ? pos - base + 4 : 0);
        pos += 4;

        for (int i = 0; i < nPalEntries; i++) {
            BinaryIo.writeColor(buffer, pos, palette[i]);
            pos += 4;
        }

        // This is the whole record length with its header: two colors give 8 + 20 = 28.
        BinaryIo.writeInt(buffer, pos, pos - base + 4);
        pos += 4;

        return pos;
    }
}
