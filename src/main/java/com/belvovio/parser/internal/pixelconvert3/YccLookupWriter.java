/*
 * Converts three planar YCbCr channels to interleaved bytes, blue first and red last, using the
 * YccTables chroma terms and a lookup table from JpegScanDecoder.getSampleClampTable.
 */
package com.belvovio.parser.internal.pixelconvert3;

import com.belvovio.parser.internal.bundled.libs.core.internal.bits.FmcaFont;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YccLookupWriter extends PixelWriter {

    private final DitherState ditherState = JpegScanDecoder.getSampleClampTable();

    public YccLookupWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] rows, int stride) {

        final int offset = ditherState.getOffset();
        final byte[] table = ditherState.getTable();

        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int srcOffset = 0;
        int dstOffset = 0;

        // YCbCr to BGR through the fixed point tables
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                final short Y = (short) (rows[0][srcOffset] & 0xFF);
                final short Cb = (short) (rows[1][srcOffset] & 0xFF);
                final short Cr = (short) (rows[2][srcOffset] & 0xFF);
                // Each channel indexes the table at offset + Y + a chroma term, so the table must
                // cover every such sum; with Cb 0, cbToBlue is -227, giving offset + Y - 227.
                data[dstOffset++] = table[offset + Y + YccTables.cbToBlue[Cb]];
                // The two green terms are still scaled, so their sum goes to FmcaFont.shiftRight
                // with YccTables.SHIFT.
                data[dstOffset++] = table[offset + Y + FmcaFont.shiftRight(YccTables.cbToGreen[Cb]
                        + YccTables.crToGreen[Cr], YccTables.SHIFT)];
                data[dstOffset++] = table[offset + Y + YccTables.crToRed[Cr]];
                srcOffset++;
            }
            srcOffset += stride - width;
        }
    }
}
