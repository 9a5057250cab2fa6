/*
 * Turns interleaved gray and alpha samples into 4-byte pixels written straight into the image's
 * byte buffer. The render method walks every source row in order and passes each to
 * decodeRowToImage, which places the row by the row's own index. The decodeRow method holds the
 * packed-ARGB path of the base render, which this class overrides.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaConverter extends RasterConverter {

    public GrayAlphaConverter(ImageSource source, BufferedImage image) {
        super(source, image);
    }

    /**
     * Convert grayscale with alpha.
     */
    @Override
	@Deprecated
    protected void decodeRow(DecodedRow row, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int pixelIndex = i * source.info.channels;
            int gray = row.samples[pixelIndex];
            int alpha = row.samples[pixelIndex + 1];
            pixels[i] = alpha << 24 | gray << 16 | gray << 8 | gray;
        }
    }

    @Override
    public void render() {
        int height = source.info.height;

        for (int y = 0; y < height; y++) {
            DecodedRow row = source.getRow(y);
            decodeRowToImage(row, image);
        }
    }

    @Override
    protected void decodeRowToImage(DecodedRow row, BufferedImage image) {
        byte[] rgbPixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int rowIndex = row.getRowIndex();
        int width = source.info.width;
        // Each output row is 4 * width bytes. In a 10-pixel-wide image, row 2 starts at byte 80,
        // and pixel x = 3 lands at byte 92, reading samples 6 and 7.
        int rowOffset = rowIndex * (4 * width);
        for (int x = 0; x < width; x++) {
            int rowAlphaIndex = (2 * x) ;
            // ABGR
            int i = rowOffset + (4 * x);
            int gray = row.samples[rowAlphaIndex];
            // The alpha sample fills the first byte, followed by gray three times. The byte cast
            // keeps only the low 8 bits of each sample.
            rgbPixels[i] = (byte) row.samples[rowAlphaIndex+1];
            rgbPixels[i + 1] = (byte) gray;
            rgbPixels[i + 2] = (byte) gray;
            rgbPixels[i + 3] = (byte) gray;
        }
    }
}
