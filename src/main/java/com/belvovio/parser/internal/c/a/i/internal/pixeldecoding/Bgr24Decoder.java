/*
 * Converts rows of 24-bit blue, green, red bytes into packed opaque ARGB integers, with no palette
 * handed to the base loader. Output pixels go into the array one after another, width times height
 * of them.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoding;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.BmpRasterImageLoader;

public class Bgr24Decoder extends BmpRasterImageLoader {
    public Bgr24Decoder(BitmapHeader bitmapInfoHeader, StreamContainer bmpStream, LoadOptions loadOptions) {
        super(bitmapInfoHeader, bmpStream, null, loadOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        int pixelIndex = 0;
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        for (int row = 0; row < height; row++) {
            // Each row begins at a multiple of stride, so any padding after a row's last pixel is
            // skipped.
            int index = stride * row;
            for (int col = 0; col < width; col++) {
                byte blue = data[index++];
                byte green = data[index++];
                byte red = data[index++];

                // Alpha is fixed at 255; the bytes 0x10, 0x20, 0x30 yield 0xFF302010.
                int argb = 255 << 24 | ((red) & 0xff) << 16 | ((green) & 0xff) << 8 | (blue) & 0xff;
                pixels[pixelIndex++] = argb;
            }
        }
    }
}
