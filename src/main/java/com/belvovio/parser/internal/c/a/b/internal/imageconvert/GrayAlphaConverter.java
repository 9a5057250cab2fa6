/*
 * Expands gray samples of a raster frame into four bytes per pixel in a byte-backed BufferedImage.
 * The constructor builds a gray lookup table from the header's bit depth and reads an optional
 * transparent gray value. convertAll fetches every row as int samples and hands it to writeRow,
 * which maps each sample through the table and writes alpha first, then the gray value three
 * times. A sample equal to the transparent value gets alpha 0: its gray bytes are kept for 16-bit
 * images and zeroed otherwise.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.palette.GrayTables;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaConverter extends ImageRowConverter {

    private byte[] grayTable;
    private boolean hasTransparent = false;
    private int transparentIndex = 0;
    private boolean sixteenBit = false;
    private int bitDepth;

    public GrayAlphaConverter(RasterFrame render, BufferedImage target) {
        super(render, target);
        // The table is indexed by raw sample value, so every sample in a row must be smaller than
        // the table's length or the lookup throws.
        grayTable = GrayTables.createGrayTable(render.header.bitDepth);
        hasTransparent = render.getMetadata().getTransparency() != null;
        if (hasTransparent) {
            transparentIndex = render.getMetadata().getTransparency().getGrayValue();
        }
        // This depth comes from the image-info metadata, not from the header depth used for the
        // table, and is only compared with 16.
        bitDepth = render.getMetadata().getImageInfo().getBitDepth();
        sixteenBit = bitDepth == 16;
    }

    @Deprecated()
    @Override
    protected void convertRow(ScanLine literalRow, int[] output) {
        int[] indexData = literalRow.samples;
        for (int i = 0; i < output.length; i++) {
            final int index = indexData[i];
            // Masking turns the signed table byte into 0 to 255, so a stored byte of -1 yields 255
            // rather than a negative value.
            final int val = grayTable[index] & 0xFF;
            if (hasTransparent && index == transparentIndex) {
                if (sixteenBit) {
                    // In the 16-bit case the alpha bits stay 0 while the gray stays in red, green
                    // and blue, e.g. gray 0x40 gives 0x00404040.
                    output[i] = val << 16 | val << 8 | val;
                } else {
                    output[i] = 0;
                }
            } else {
                output[i] = 0xFF000000 | val << 16 | val << 8 | val;
            }
        }
    }

    @Override
    public void convertAll() {
        final int rowsCount = render.header.height;
        for (int i = 0; i < rowsCount; i++) {
            ScanLine row = render.getIntRow(i);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage flow) {
        DataBufferByte buffer = (DataBufferByte) flow.getRaster().getDataBuffer();
        byte[] bytes = buffer.getData();
        final int rowIndex = row.getRowIndex();
        final int rowWidth = render.header.width;
        // Each pixel takes four bytes, so with width 10, row 2 starts at byte 2 * 40 = 80.
        int i = rowIndex * (rowWidth * 4);
        int[] indexes = row.samples;

        for (int x = 0; x < rowWidth; x++) {
            final int index = indexes[x];
            final int val = grayTable[index] & 0xFF;
            if (hasTransparent && index == transparentIndex) {
                if (sixteenBit) {
                    // Alpha 0 marks the keyed pixel transparent, but its gray is still written so
                    // the color channels match the sample.
                    bytes[i++] = (byte) 0x00;
                    bytes[i++] = (byte) val;
                    bytes[i++] = (byte) val;
                    bytes[i++] = (byte) val;
                } else {
                    bytes[i++] = (byte) 0x00;
                    bytes[i++] = (byte) 0x00;
                    bytes[i++] = (byte) 0x00;
                    bytes[i++] = (byte) 0x00;
                }
            } else {
                // Opaque pixels are written as 0xFF followed by the gray value in each of the
                // three remaining bytes.
                bytes[i++] = (byte) 0xFF;
                bytes[i++] = (byte) val;
                bytes[i++] = (byte) val;
                bytes[i++] = (byte) val;
            }
        }
    }
}
