/*
 * Forwards each block of ARGB pixels to a wrapped ColorSink, then converts the caller's array in
 * place to premultiplied alpha by scaling the three color channels of every pixel whose alpha is
 * not 0xFF.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;

class AlphaPremultiplyWriter implements ColorSink {
    private final ColorSink target;

    AlphaPremultiplyWriter(ColorSink target) {
        this.target = target;
    }

    @Override
    public final void write(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        long opaqueAlpha = 0xFF000000L;
        // The target is called before the loop runs, so during that call it sees the values as
        // they were passed in; only afterwards is the caller's array overwritten.
        target.write(rect.copy(), pixels, start.toPoint(), end.toPoint());
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000L & 0xffffffffL) != opaqueAlpha) {
                pixels[i] = premultiplyPixel(pixels[i]);
            }
        }
    }

    public static int premultiplyPixel(int pixel) {
        int alpha = (int) ((pixel & 0xffffffffL) >> 24);
        int red = (int) ((pixel & 0xffffffffL) >> 16 & 0xffffffffL & 0xFFL);
        int green = (int) ((pixel & 0xffffffffL) >> 8 & 0xffffffffL & 0xFFL);
        int blue = pixel & 0xFF;
        if (alpha != 255) {
            red = scaleChannel(red, alpha);
            green = scaleChannel(green, alpha);
            blue = scaleChannel(blue, alpha);
        }

        // Alpha is put back unchanged; only red, green and blue are scaled.
        return (int) (((alpha & 0xffffffffl) << 24) | ((red & 0xffffffffl) << 16) | ((green & 0xffffffffl) << 8)
                | (blue & 0xffffffffl));
    }

    // Rounded channelValue * alpha / 255.
    public static int scaleChannel(int channelValue, int alpha) {
        int temp = channelValue * alpha + 128;
        // Adding temp >> 8 before the last shift approximates division by 255. For example,
        // channel 255 and alpha 128 give temp = 32768, then 32768 + 128 = 32896, and >> 8 gives
        // 128.
        return temp + (temp >> 8) >> 8;
    }
}
