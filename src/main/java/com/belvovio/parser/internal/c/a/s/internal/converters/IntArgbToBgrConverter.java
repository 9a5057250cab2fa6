/*
 * Converts an int-packed image whose red sits in the low byte into three bytes per pixel. Each int
 * is unpacked, and its channels go to an RgbPixelWriter one pixel at a time.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.streams2.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntArgbToBgrConverter implements ImageConverter {

    @Override
    public byte[] convert(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        int[] pixels = ((DataBufferInt) bufferedImage.getRaster().getDataBuffer()).getData();
        // Three result bytes per int pixel; the top byte of each int is never read.
        final byte[] result = new byte[pixels.length * 3];

        Rectangle2 rectangle = new Rectangle2(0, 0, width, height);
        PixelFormat2 sourcePixelFormat = PixelFormat2.getRgb24Bpp();
        PixelFormat2 targetPixelFormat = PixelFormat2.getYCbCr();
        RgbPixelWriter converter = new RgbPixelWriter();
        // initialize runs once before the loop; after that only writePixel is used, and the base
        // class convert is never called.
        converter.initialize(width, height, width * sourcePixelFormat.getChannelCount(), null, sourcePixelFormat, rectangle, null, targetPixelFormat, width * targetPixelFormat.getChannelCount(), 0, null, null, 0, null);

        for (int i = 0; i < pixels.length; ++i) {
            int argb = pixels[i];
            // Example: 0x00112233 gives r=0x33, g=0x22 and b=0x11.
            byte r = (byte) ((argb >> 0) & 0xff);
            byte g = (byte) ((argb >> 8) & 0xff);
            byte b = (byte) ((argb >> 16) & 0xff);
            converter.writePixel(r, g, b, result, i * 3);
        }

        return result;
    }
}
