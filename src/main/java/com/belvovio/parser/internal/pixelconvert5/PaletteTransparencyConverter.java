/*
 * Converts gray samples into four-byte pixels laid out as alpha followed by the gray value three
 * times. Each sample is looked up in a table decoded from the bit depth. convertRows reads int
 * rows, and writeRow writes into the image's byte buffer, while convertRow builds the same result
 * as packed ARGB ints. A sample equal to the transparency gray gets alpha 0. When the header bit
 * depth is 16, that pixel keeps its gray bytes; otherwise the whole pixel is zeroed.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.grayscale.PaletteDecoder;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PaletteTransparencyConverter extends PixelRowConverter {

    private byte[] palette;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean sixteenBit = false;
    private int bitDepth;

    public PaletteTransparencyConverter(RasterSource source, BufferedImage image) {
        super(source, image);

        // The table comes from source.info.bitDepth, while the 16-bit test below reads the
        // header's bit depth.
        palette = PaletteDecoder.decode(source.info.bitDepth);

        hasTransparency = source.getMetadata().getTransparency() != null;
        if (hasTransparency)
            transparentIndex = source.getMetadata().getTransparency().getGray();

        // The bit depth only decides how a transparent pixel is written.
        bitDepth = source.getMetadata().getHeader().getBitDepth();

        sixteenBit = bitDepth == 16;
    }


    @Override
    @Deprecated
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        int value;
        for (int x = 0; x < rgbData.length; x++) {
            value = (int) (scanLine.samples[x] & 0xFFFFFFFFL);
            int gray = palette[value] & 0xFF;
            if (hasTransparency && value == transparentIndex) {
                if (sixteenBit) {
                    // In the 16-bit case the gray stays but the top byte is 0, so the pixel is
                    // transparent gray rather than transparent black.
                    rgbData[x] = gray << 16;
                    rgbData[x] |= (gray << 8);
                    rgbData[x] |= gray;
                } else {
                    rgbData[x] = 0;
                }
            } else {
                rgbData[x] = 255 << 24;
                rgbData[x] |= (gray << 16);
                rgbData[x] |= (gray << 8);
                rgbData[x] |= gray;
            }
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

        // Starts at the row's first byte and advances by 4 at the end of each pixel, so row 1 of
        // an 8-pixel-wide image starts at 32.
        int offset = y * width * 4;

        for (int i = 0; i < width; i++) {

            int value = scanLine.samples[i];

            int gray = palette[value] & 0xFF;

            // Matches on the raw sample, as convertRow does.
            if (hasTransparency && value == transparentIndex) {
                if (sixteenBit) {
                    targetArray[offset] = (byte) 0;
                    targetArray[offset + 1] = (byte) gray;
                    targetArray[offset + 2] = (byte) gray;
                    targetArray[offset + 3] = (byte) gray;
                } else {
                    // A key pixel outside the 16-bit case is written as four zero bytes.
                    targetArray[offset + 3] = targetArray[offset + 2] = targetArray[offset + 1] = targetArray[offset] = 0;
                }
            } else {
                // An opaque pixel stores alpha first, then gray three times, so gray 0x40 becomes
                // FF 40 40 40.
                targetArray[offset] = (byte) 255; // alpha = 255
                targetArray[offset + 1] = (byte) gray;
                targetArray[offset + 2] = (byte) gray;
                targetArray[offset + 3] = (byte) gray;
            }

            offset += 4;
        }
    }
}
