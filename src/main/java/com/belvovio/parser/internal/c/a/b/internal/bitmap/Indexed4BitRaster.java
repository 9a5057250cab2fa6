/*
 * Expands 4-bit palette indices, two per byte with the high nibble first, into one int per pixel.
 * drawSamples stores the indices in raster band 0. drawRgb swaps each index for a
 * ColorPalette2.BASIC_16_COLORS entry and draws the region with one setRGB call.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.image.BufferedImage;

@Deprecated
public class Indexed4BitRaster extends AbstractBitmapReader {
    public Indexed4BitRaster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void drawSamples() {
        int[] unpacked = unpackIndexed(false);

        getRaster().setSamples(x, y, width, height, 0, unpacked);
    }

    @Override
    protected void drawRgb() {
        int[] unpacked = unpackIndexed(true);
        BufferedImage bufferedImage = getImage();
        bufferedImage.setRGB(x, y, width, height, unpacked, 0, width);
    }

    private int[] unpackIndexed(boolean argbResult) {
        byte[] samples = readBytes();
        int rowOffset = 0;
        int shiftRight = 4;
        int significant = (1 << shiftRight) - 1;

        int[] unpacked = new int[width * height];
        for (int i = 0; i < unpacked.length; i++) {
            // The 0x0F mask drops the sign bits left by shifting a negative byte, keeping the
            // index in 0 to 15.
            int index = (samples[rowOffset] >> shiftRight) & significant;
            unpacked[i] = argbResult ? paletteColor(index) : index;
            // At a row end the rest of the current byte is skipped along with the padding. With
            // width 3, the pixels use byte 0 high, byte 0 low and byte 1 high, and the next row
            // starts at byte 2 + rowPadding.
            if ((i + 1) % width == 0) {
                shiftRight = 4;
                rowOffset += rowPadding + 1;
            } else if (shiftRight == 0) {
                shiftRight = 4;
                rowOffset++;
            } else if (shiftRight == 4) {
                shiftRight = 0;
            }
        }
        return unpacked;
    }

    private int paletteColor(int index) {
        return ColorPalette2.BASIC_16_COLORS[index];
    }
}
