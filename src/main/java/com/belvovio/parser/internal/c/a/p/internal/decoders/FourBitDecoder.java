/*
 * Unpacks 4-bit pixels into one int per pixel. The values go either as raw palette indices into
 * band 0 of the raster or as ARGB colors looked up in ColorPalette2.defaultPalette16 and passed to
 * setRGB. Both writers share unpackNibbles, which walks the source row by row.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;

@Deprecated
public class FourBitDecoder extends DecoderBase {

    public FourBitDecoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected void writeRaster() {

        int[] indexedData = unpackNibbles(false);
        // setSamples fills the width-by-height region at (x, y) in row-major order, which is the
        // order unpackNibbles produces.
        this.getRaster().setSamples(x, y, width, height, 0, indexedData);
    }

    @Override
    protected void writeImage() {

        int[] argbData = unpackNibbles(true);
        this.getBufferedImage().setRGB(x, y, this.width, this.height, argbData, 0, width);
    }

    // High nibble first; every row starts on a new byte.
    private int[] unpackNibbles(boolean isArgb) {
        byte[] data = getRawBytes();
        int currentByte = 0;
        int currentNibble = 4;
        int[] unpacked = new int[width * height];

        for (int i = 0; i < unpacked.length; i++) {
            // currentNibble is a shift amount: 4 selects the high nibble and 0 the low one, and
            // the mask keeps the index within 0 to 15.
            int nibble = (data[currentByte] >> currentNibble) & 0x0F;
            unpacked[i] = isArgb ? toPaletteColor(nibble) : nibble;

            if ((i + 1) % width == 0) {
                currentNibble = 4;
                // A row end also finishes the current byte, so an odd width skips the unused low
                // nibble. With width 3 and rowPadding 0, the pixels come from byte 0 high, byte 0
                // low and byte 1 high, and the next row starts at byte 2.
                currentByte += rowPadding + 1;
            } else if (currentNibble == 0) {
                currentNibble = 4;
                ++currentByte;
            } else if (currentNibble == 4) {
                currentNibble = 0;
            }
        }
        return unpacked;
    }

    private int toPaletteColor(int index) {
        return ColorPalette2.defaultPalette16[index];
    }
}
