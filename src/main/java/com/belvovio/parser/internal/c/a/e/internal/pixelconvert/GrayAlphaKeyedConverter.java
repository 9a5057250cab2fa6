/*
 * Converts one gray sample per pixel through a palette built from the bit depth, and treats
 * samples equal to the metadata's gray transparency value as keyed. The constructor reads the
 * palette, the optional key and the header bit depth. The render method then walks all rows and
 * writes four bytes per pixel into the image's buffer through decodeRowToImage. The decodeRow
 * method offers the same mapping as packed ARGB ints.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.imageutil.ImageTypeFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Grey color space with potential color key.
 */
public class GrayAlphaKeyedConverter extends RasterConverter {

    /**
     * Indexed by the raw sample value, so every sample must be below this array's length.
     */
    private byte[] grayPalette;

    private boolean hasTransparentIndex = false;

    private int transparentIndex = 0;
    private boolean is16Bit = false;
    private int bitDepth;

    public GrayAlphaKeyedConverter(ImageSource source, BufferedImage image) {
        super(source, image);

        // The palette is sized from source.info.bitDepth, while the 16-bit test below reads the
        // header's bit depth.
        grayPalette = ImageTypeFactory.createGrayPalette(source.info.bitDepth);

        hasTransparentIndex = source.getMetadata().getTransparency() != null;
        if (hasTransparentIndex) {
            transparentIndex = source.getMetadata().getTransparency().getGrayValue();
        }

        bitDepth = source.getMetadata().getHeader().getBitDepth();
        is16Bit = bitDepth == 16;
    }

    @Override
	@Deprecated
    protected void decodeRow(DecodedRow row, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int index = row.samples[i];
            int gray = grayPalette[index] & 0xff;
            // The key is compared with the raw sample, not the palette gray. A 16-bit keyed pixel
            // keeps its gray with alpha 0, any other keyed pixel becomes 0, and an unkeyed gray of
            // 0x80 packs to 0xff808080.
            if (hasTransparentIndex && (index == transparentIndex)) {
                if (is16Bit) {
                    pixels[i] = gray << 16 | gray << 8 | gray;
                } else {
                    pixels[i] = 0;
                }
            } else {
                pixels[i] = 0xff000000 | gray << 16 | gray << 8 | gray;
            }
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
        // Rows are 4 * width bytes, placed by the row's own index rather than the loop counter.
        int rowOffset = rowIndex * (4 * width);

        for (int x = 0; x < width; x++) {
            int rowColorIndex = x;
            // ABGR
            int i = rowOffset + (4 * x);
            int index = row.samples[rowColorIndex];
            int gray = grayPalette[index] & 0xff;
            // Byte 0 of each pixel is alpha, followed by gray three times. Only the 16-bit keyed
            // case keeps the gray value under zero alpha; other keyed pixels are all zeros.
            if (hasTransparentIndex && (index == transparentIndex)) {
                if (is16Bit) {
                    rgbPixels[i] = (byte) 0; // Alpha
                    rgbPixels[i + 1] = (byte) gray;
                    rgbPixels[i + 2] = (byte) gray;
                    rgbPixels[i + 3] = (byte) gray;
                } else {
                    rgbPixels[i] = 0; // Alpha
                    rgbPixels[i + 1] = 0;
                    rgbPixels[i + 2] = 0;
                    rgbPixels[i + 3] = 0;
                }
            } else {
                rgbPixels[i] = (byte) 0xff; // Alpha
                rgbPixels[i + 1] = (byte) gray;
                rgbPixels[i + 2] = (byte) gray;
                rgbPixels[i + 3] = (byte) gray;
            }
        }
    }
}
