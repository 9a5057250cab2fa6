/*
 * Decodes four-bit palette indices, two per byte with the high nibble first, into ARGB colors. It
 * throws NotSupportedException when no palette is set. A row starts on the low nibble when the X
 * bound is odd.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.BmpRasterImageLoader;

public class Indexed4BitDecoder extends BmpRasterImageLoader {
    public Indexed4BitDecoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream, IColorPalette bmpPalette, LoadOptions loadOptions) {
        super(bmpInfoHeader, bmpStream, bmpPalette, loadOptions);
    }

    @Override
    public boolean isRawDataAvailable() {
        // Always reports that raw data is unavailable for this format.
        return false;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        IColorPalette Palette = getPalette();
        if (Palette == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        for (int i = 0; i < height; i++) {
            int pixelRowStart = width * i;
            int dataRowStart = stride * i;
            int nibbleOffset = bounds.getX() % 2;
            for (int j = 0; j < width; j++) {
                int byteIndex = dataRowStart + ((j + nibbleOffset) / 2);
                // Bit position of the nibble (4 bits) within the byte
                int shift = (1 - (j % 2) - nibbleOffset) * 4;

                // With an odd X bound, j 0 reads the low nibble of byte 0 (shift 0). At j 1 the
                // shift is -4, which becomes 4: the high nibble of byte 1.
                if (shift < 0) {
                    // Add 8 bits (one byte) to shift
                    shift += 8;
                }

                // Masking with 15 keeps one nibble, so the palette index runs from 0 to 15.
                pixels[pixelRowStart + j] = Palette.getArgb32Color(((data[byteIndex] & 0xff) >> shift) & 15);
            }
        }
    }
}
