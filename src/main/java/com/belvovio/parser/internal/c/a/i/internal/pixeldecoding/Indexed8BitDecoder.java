/*
 * Decodes eight-bit rows, where each byte is a palette index, into ARGB colors, and throws
 * NotSupportedException when no palette is set. Each row starts at its stride multiple, and output
 * pixels are packed one after another.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.BmpRasterImageLoader;

public class Indexed8BitDecoder extends BmpRasterImageLoader {
    public Indexed8BitDecoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream, IColorPalette bmpPalette, LoadOptions loadOptions) {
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
        int pixelIndex = 0;
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        for (int i = 0; i < height; i++) {
            int dataIndex = stride * i;
            for (int j = 0; j < width; j++) {
                // Masking with 0xff turns the signed byte into an index from 0 to 255, so byte -1
                // becomes index 255.
                pixels[pixelIndex++] = Palette.getArgb32Color(data[dataIndex++] & 0xff);
            }
        }
    }
}
