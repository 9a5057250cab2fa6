/*
 * Converts a 3-byte-per-pixel byte image by handing its whole backing array to a
 * LookupRgbConverter. The converter is set up for the full image rectangle, with RGB 24 bpp as the
 * source format and the YCbCr pixel format as the target.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.LookupRgbConverter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class ByteRgbConverter implements ImageConverter {

    @Override
    public byte[] convert(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        byte[] pixels = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();
        // The result is the same size as the source, since each pixel is three bytes in and three
        // bytes out.
        final byte[] result = new byte[pixels.length];

        Rectangle2 rectangle = new Rectangle2(0, 0, width, height);
        PixelFormat2 sourcePixelFormat = PixelFormat2.getRgb24Bpp();
        PixelFormat2 targetPixelFormat = PixelFormat2.getYCbCr();
        LookupRgbConverter lookupRgbConverter = new LookupRgbConverter();
        // initialize must run before convert; both row sizes are width times the channel count of
        // their format.
        lookupRgbConverter.initialize(width, height, width * sourcePixelFormat.getChannelCount(), null, sourcePixelFormat, rectangle, null, targetPixelFormat, width * targetPixelFormat.getChannelCount(), 0, null, null, 0, null);
        lookupRgbConverter.convert(rectangle, pixels, 0, result, 0);

        return result;
    }
}
