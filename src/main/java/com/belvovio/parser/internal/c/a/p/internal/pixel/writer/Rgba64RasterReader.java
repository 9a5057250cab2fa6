/*
 * Decodes 8-byte pixels holding four 16-bit values, stored low byte first in the order blue,
 * green, red, alpha, into one ARGB integer with 8 bits per channel. Each color channel, packed
 * with the alpha bytes, goes to BitDepthConversions.unpremultiply. If that throws
 * IllegalStateException, the channel is instead reduced to 8 bits and divided by the alpha from
 * readAlpha. Alpha comes from the red step unless some fallback ran.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.depth.BitDepthConversions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;

public class Rgba64RasterReader extends WideSamplePixelUnlocker {

    public Rgba64RasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected int readPixel(ByteReader reader) {
        final int b1 = reader.readByte() & 0xFF;
        final int b2 = reader.readByte() & 0xFF;
        final int b3 = reader.readByte() & 0xFF;
        final int b4 = reader.readByte() & 0xFF;
        final int b5 = reader.readByte() & 0xFF;
        final int b6 = reader.readByte() & 0xFF;
        final int b7 = reader.readByte() & 0xFF;
        final int b8 = reader.readByte() & 0xFF;

        // readAlpha receives the two alpha bytes, and its result is used only in the fallback
        // branches.
        int originAlpha = readAlpha(b7, b8);

        // When a channel cannot be converted together with alpha, fall back to scaling it by the alpha value.
        int red, green, blue, alpha;
        try {
            // The argument holds the alpha high and low bytes above the channel's high and low
            // bytes; the result carries alpha in bits 8-15 and the channel in bits 0-7.
            int r16 = BitDepthConversions.unpremultiply((long) ((b8 << 24) | (b7 << 16) | (b6 << 8) | b5));
            alpha = r16 >> 8 & 0xFF;
            red = r16 & 0xFF;
        } catch (IllegalStateException exception) {
            alpha = originAlpha;
            int r8 = (BitDepthConversions.to8Bit((b6 << 8) | b5) & 0xFF);
            // For example, r8 = 64 with originAlpha = 128 gives 255*64/128 = 127; with alpha 0 the
            // value is left unscaled, which avoids dividing by zero.
            red = (originAlpha == 0) ? r8 : 0xFF * r8 / originAlpha;
        }
        try {
            int g16 = BitDepthConversions.unpremultiply((long) ((b8 << 24) | (b7 << 16) | (b4 << 8) | b3));
            green = (g16 & 0xFF);
        } catch (IllegalStateException exception) {
            // Any fallback replaces the alpha taken from the red step.
            alpha = originAlpha;
            int g8 = (BitDepthConversions.to8Bit((b4 << 8) | b3) & 0xFF);
            green = (originAlpha == 0) ? g8 : 0xFF * g8 / originAlpha;
        }
        try {
            int b16 = BitDepthConversions.unpremultiply((long) ((b8 << 24) | (b7 << 16) | (b2 << 8) | b1));
            blue = (b16 & 0xFF);
        } catch (IllegalStateException exception) {
            alpha = originAlpha;
            int blue8 = (BitDepthConversions.to8Bit((b2 << 8) | b1) & 0xFF);
            blue = (originAlpha == 0) ? blue8 : 0xFF * blue8 / originAlpha;
        }

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

}
