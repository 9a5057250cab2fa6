/*
 * Converts three YCbCr planes to three bytes per pixel using the integer tables in YccTables and a
 * byte lookup table from CodeTableCache, with no floating point per pixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import com.belvovio.parser.internal.drawing5.internal.math.FixedPoint;
import com.belvovio.parser.internal.c.a.s.internal.tables.CodeTableCache;
import com.belvovio.parser.internal.drawing5.internal.lookup.CodeTable;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YccLookupWriter extends PixelWriter {
    private final CodeTable tables = CodeTableCache.getTable();

    public YccLookupWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] planes, int stride) {
        int offset = this.tables.getOffset();
        byte[] values = this.tables.getValues();
        byte[] data = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        int src = 0;
        int dst = 0;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                short luma = (short) (planes[0][src] & 255);
                short cb = (short) (planes[1][src] & 255);
                short cr = (short) (planes[2][src] & 255);
                // The sum can fall outside 0..255 (cb 0 gives cbToBlue[0] = -227), so the index is
                // shifted by the table's offset before reading values.
                data[dst] = values[luma + offset + YccTables.cbToBlue[cb]];
                // The two green terms stay in 13-bit fixed point and are added before the shift.
                // The 4096 built into cbToGreen is half of 8192, so the shift by 13 rounds to
                // nearest.
                data[dst + 1] = values[(luma + offset) + FixedPoint.shiftRight(YccTables.cbToGreen[cb] + YccTables.crToGreen[cr], 13)];
                data[dst + 2] = values[offset + luma + YccTables.crToRed[cr]];
                src++;
                dst += 3;
            }
            src += stride - this.width;
        }
    }
}
