/*
 * Expands gray-plus-alpha pixels into four-byte pixels laid out as alpha followed by the gray
 * value three times. convertRows reads int rows, and writeRow stores each pixel straight into the
 * image's byte buffer at row index times width times 4. The int-array convertRow builds the same
 * pixel as a packed ARGB int instead.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaConverter extends PixelRowConverter {

    public GrayAlphaConverter(RasterSource source, BufferedImage image) {
        super(source, image);
    }

    @Override
    @Deprecated
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++) {
            // The stride is the source channel count, and the alpha sample follows the gray
            // sample.
            int baseIndex = x * source.info.channels;
            int gray = scanLine.samples[baseIndex];
            // Alpha goes in the top byte and gray fills the three color bytes, so gray 100 with
            // alpha 255 gives 0xFF646464.
            rgbData[x] = (scanLine.samples[baseIndex + 1] << 24) | (gray << 16) | (gray << 8) | gray;
        }
    }

    @Override
    public void convertRows() {

        int height = source.info.height;

        for (int y = 0; y < height; y++)
            writeRow(source.readRowInt(y), image);
    }

    @Override
    protected void writeRow(ScanLine scanLine, BufferedImage image) {

        byte[] targetArray = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int y = scanLine.getRowIndex();
        int width = source.info.width;

        int bufferOffset = y * width * 4;

        for (int i = 0; i < width; i++) {
            // Fixed stride of two samples per pixel: gray first, then alpha.
            int baseIndex = i * 2;
            int targetIndex = bufferOffset + i * 4;

            int gray = scanLine.samples[baseIndex];

            // The byte cast keeps only the low eight bits, so a sample of 300 would be stored as
            // 44.
            targetArray[targetIndex] = (byte) scanLine.samples[baseIndex + 1];
            targetArray[targetIndex + 1] = (byte) gray;
            targetArray[targetIndex + 2] = (byte) gray;
            targetArray[targetIndex + 3] = (byte) gray;
        }
    }
}
