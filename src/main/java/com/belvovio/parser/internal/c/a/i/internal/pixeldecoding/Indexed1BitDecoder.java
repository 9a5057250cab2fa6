/*
 * Decodes one-bit-per-pixel rows into ARGB colors by looking up each bit in the palette, and
 * throws NotSupportedException when no palette is set. Bits are read most significant first. The
 * first pixel may sit part-way into a byte, at the X bound modulo 8.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.BmpRasterImageLoader;

public class Indexed1BitDecoder extends BmpRasterImageLoader {
    public Indexed1BitDecoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream, IColorPalette bmpPalette, LoadOptions loadOptions) {
        super(bmpInfoHeader, bmpStream, bmpPalette, loadOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        if (getPalette() == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        IColorPalette Palette = getPalette();
        for (int row = 0; row < height; row++) {
            int pixelRowStart = width * row;
            int dataRowStart = stride * row;
            // Every row gets the same bit offset, because each row starts at its own stride
            // multiple.
            int bitOffset = bounds.getX() % 8;
            for (int x = 0; x < width; x++) {
                int byteIndex = dataRowStart + ((x + bitOffset) / 8);
                // With an offset of 3, x 0 reads bit 4 of byte 0 and x 4 reads bit 0. At x 5 the
                // shift is -1, which becomes bit 7 of byte 1.
                int shift = (7 - (x % 8)) - bitOffset;

                // A negative shift wraps around into the next byte
                if (shift < 0) {
                    // Add 8 bits (one byte) to shift
                    shift += 8;
                }
                pixels[pixelRowStart + x] = Palette.getArgb32Color(((data[byteIndex] & 0xff) >> (shift)) & 1);
            }
        }
    }
}
