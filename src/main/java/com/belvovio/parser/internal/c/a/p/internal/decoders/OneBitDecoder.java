/*
 * Unpacks 1-bit pixels into one int per pixel. It writes either the raw 0 or 1 into band 0 of the
 * raster, or opaque black for 0 and opaque white for 1 through setRGB.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;

@Deprecated
public class OneBitDecoder extends DecoderBase {

    /**
     * Both colors are packed once when the class loads and then reused for every pixel.
     */
    private static final int BLACK_COLOR = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int WHITE_COLOR = Color2.fromArgb(255, 255, 255, 255).toArgb();

    OneBitDecoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected void writeRaster() {

        int[] indexedData = unpackBits(false);
        this.getRaster().setSamples(x, y, width, height, 0, indexedData);
    }

    @Override
    protected void writeImage() {

        int[] argbData = unpackBits(true);
        this.getBufferedImage().setRGB(x, y, width, height, argbData, 0, width);
    }

    // Most significant bit first; every row starts on a new byte.
    private int[] unpackBits(boolean isArgb) {
        byte[] data = getRawBytes();
        int currentByte = 0;
        int currentBit = 7;
        int[] unpacked = new int[width * height];

        for (int i = 0; i < unpacked.length; i++) {
            int bit = (data[currentByte] >> currentBit) & 0x01;
            unpacked[i] = isArgb ? toPaletteColor(bit) : bit;

            // The bit position is decremented before the checks, so a value of -1 means the
            // current byte is used up.
            --currentBit;
            if ((i + 1) % width == 0) {
                currentBit = 7;
                // A row end always moves to a fresh byte past the padding. With width 10 and
                // rowPadding 0, byte 0 gives eight pixels, byte 1 gives bits 7 and 6, and the next
                // row starts at byte 2.
                currentByte += rowPadding + 1;
            } else if (currentBit == -1) {
                currentBit = 7;
                ++currentByte;
            }
        }
        return unpacked;
    }

    private int toPaletteColor(int index) {
        return index == 0 ? BLACK_COLOR : WHITE_COLOR;
    }
}
