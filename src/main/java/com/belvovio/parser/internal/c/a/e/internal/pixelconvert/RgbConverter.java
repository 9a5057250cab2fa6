/*
 * Converts 8-bit interleaved RGB rows into the image's byte buffer at three bytes per pixel, with
 * red and blue swapped. The render method reads every row with getByteRow and passes it to
 * decodeRowToImage, which places it by the row's own index. The decodeRow method keeps the
 * packed-ARGB color-key path of the base render.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.PixelPacker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbConverter extends RasterConverter {

    private boolean hasColorKey;

    private int colorKey = 0;

    public RgbConverter(ImageSource source, BufferedImage image) {
        super(source, image);

        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] rgb = source.getMetadata().getTransparency().getRgbValues();
            // The key packs as 0x00RRGGBB, so in decodeRow a matching pixel gets no opaque alpha
            // and every other pixel gets 0xff.
            colorKey = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
        }
    }

    @Override
	@Deprecated
    protected void decodeRow(DecodedRow row, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = PixelPacker.packRgb(row, i);
            if (!hasColorKey || pixels[i] != colorKey) {
                pixels[i] |= 0xff000000;
            }
        }
    }


    @Override
    public void render() {
        int height = source.info.height;

        for (int y = 0; y < height; y++) {
            DecodedRow row = source.getByteRow(y);
            decodeRowToImage(row, image);
        }
    }

    @Override
    protected void decodeRowToImage(DecodedRow row, BufferedImage image) {
        byte[] rgbPixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int rowIndex = row.getRowIndex();
        int width = source.info.width;
        // Each output row spans 3 * width bytes: with width 10, row 2 starts at byte 60, and pixel
        // 4 at byte 72.
        int rowOffset = rowIndex * (3 * width);
		byte[] rowColors = row.getBytes();

        for (int x = 0; x < width; x++) {
            int rowColorIndex = 3 * x;
            int i = rowOffset + rowColorIndex;
            byte r = rowColors[rowColorIndex];
            byte g = rowColors[rowColorIndex + 1];
            byte b = rowColors[rowColorIndex + 2];
            // The source order is r, g, b; the output order is b, g, r.
            rgbPixels[i] = b;
            rgbPixels[i + 1] = g;
            rgbPixels[i + 2] = r;
        }
    }
}
