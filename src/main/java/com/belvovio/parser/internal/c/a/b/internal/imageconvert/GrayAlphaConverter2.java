/*
 * Writes a gray-plus-alpha frame into a BufferedImage by overriding the base render loop, so each
 * row's bytes go straight into the target's byte buffer instead of through setRGB. convertRow
 * packs the same values as ARGB ints, but this class's render never calls it.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.RasterFrame;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaConverter2 extends ImageRowConverter {

    public GrayAlphaConverter2(RasterFrame frame, BufferedImage target) {
        super(frame, target);
    }

    @Deprecated
    @Override
    protected void convertRow(ScanLine line, int[] rowData) {
        for (int i = 0; i < rowData.length; i++) {
            int srcPos = i * frame.size.channels;
            int gray = line.samples[srcPos];

            int a = line.samples[srcPos + 1];
            rowData[i] = (a << 24) | (gray << 16) | (gray << 8) | gray;
        }
    }

    @Override
    public void render() {
        final int height = frame.size.height;

        for (int y = 0; y < height; y++) {
            ScanLine line = frame.getRow(y);
            writeRow(line, target);
        }
    }

    @Override
    protected void writeRow(ScanLine line, BufferedImage image) {
        final int components = 2;

        // The target's raster must be backed by DataBufferByte, or this cast throws
        // ClassCastException.
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int y = line.getIndex();
        int width = frame.size.width;
        // Assumes two samples per source pixel, four bytes per target pixel and no row padding:
        // for y=2 and width=10 the row starts at byte 80, and pixel x=3 reads samples 6 and 7 and
        // writes bytes 92 to 95.
        int offset = y * width * 4;
        for (int x = 0; x < width; x++) {
            int srcPos = x * components;

            int dstPos = offset + x * 4;

            int gray = line.samples[srcPos];

            // Alpha is written first, then the gray value fills the three color bytes.
            data[dstPos++] = (byte) line.samples[srcPos + 1];
            data[dstPos++] = (byte) gray;
            data[dstPos++] = (byte) gray;
            data[dstPos++] = (byte) gray;
        }
    }
}
