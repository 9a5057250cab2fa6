/*
 * Maps three planar samples per pixel to three output bytes, using the fixed-point offsets in
 * YccLookupTables and a shared byte table from ProgressiveJpegDecoder. For each byte, an offset is
 * added to the first sample and to the table's length, and the byte at that position is written.
 * The bytes go out in this order: blue offset, green offset, red offset.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.math.IntegerMath;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts from YCbCr colorspace to RGB.
 */
public class YccToRgbConverter extends ColorConverter {

    /**
     * Fetched once per instance; its length is added as a base to every index in convertRows.
     */
    private final JpegRawSegment palette = ProgressiveJpegDecoder.getSharedLookupTable();

    public YccToRgbConverter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    /**
     * Converts YCC to RGB color space.
     */
    @Override
    protected void convertRows(byte[][] rows, int stride) {
        int size = palette.getLength();
        byte[] table = palette.getData();

        byte[] output = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int sourceIndex = 0;
        int destinationIndex = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                short yv = (short) (rows[0][sourceIndex] & 0xff);
                short cb = (short) (rows[1][sourceIndex] & 0xff);
                short cr = (short) (rows[2][sourceIndex] & 0xff);

                // With cb = cr = 128, every offset is 0 (the green sum 4096 shifted right by 13 is
                // 0), so all three bytes come from table[size + yv]. With cr = 255, the red offset
                // is (11485 * 127 + 4096) >> 13 = 178.
                output[destinationIndex++] = table[size + yv + YccLookupTables.cbBlueTable[cb]];
                output[destinationIndex++] = table[size + yv + IntegerMath.shiftRight(
                                YccLookupTables.cbGreenTable[cb] + YccLookupTables.crGreenTable[cr], 13)];
                output[destinationIndex++] = table[size + yv + YccLookupTables.crRedTable[cr]];

                sourceIndex++;
            }

            sourceIndex += (stride - width);
        }
    }
}
