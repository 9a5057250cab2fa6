/*
 * Converts a TYPE_4BYTE_ABGR byte image into a packed array of three bytes per pixel. It sets up
 * one ByteConverterCore for the whole image rectangle and runs it once, and the alpha byte of each
 * pixel is dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.streams2.PixelFormat2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ByteAbgrConverter implements ImageConverter {

    @Override
    public byte[] convert(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        byte[] pixels = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();
        // The result holds three bytes per pixel, so a 4x2 image gives 24 result bytes from 32
        // source bytes.
        final byte[] result = new byte[width * height * 3];

        Rectangle2 rectangle = new Rectangle2(0, 0, width, height);
        PixelFormat2 sourcePixelFormat = PixelFormat2.getRgba32Bpp();
        PixelFormat2 targetPixelFormat = PixelFormat2.getYCbCr();
        ByteConverterCore converter = new ByteConverterCore();
        // Each row size is width times the channel count of its format, and initialize must run
        // before convert; within a row, the core steps 4 source bytes and 3 result bytes per
        // pixel.
        converter.initialize(width, height, width * sourcePixelFormat.getChannelCount(), null, sourcePixelFormat, rectangle, null, targetPixelFormat, width * targetPixelFormat.getChannelCount(), 0, null, null, 0, null);
        converter.convert(rectangle, pixels, 0, result, 0);

        return result;
    }
}
