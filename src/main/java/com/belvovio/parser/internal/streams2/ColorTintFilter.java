/*
 * Fills in the transparent parts of ARGB pixels with a fixed tint color and then passes the pixels
 * on to an inner sink. Fully opaque pixels are left as they are. Fully transparent pixels become
 * the tint color. Partly transparent pixels are blended between their own color and the tint,
 * weighted by alpha, and are then made opaque. Skipping is handed to the inner sink when it is
 * also a ColorFilter.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;

/**
 * Colorization filter.
 */
public class ColorTintFilter implements com.belvovio.parser.internal.c.a.s.internal.imaging.ColorFilter, ColorSink {

    private final byte red;
    private final byte green;
    private final byte blue;
    private final com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink inner;


    /**
     * Initializes a new instance of the class.
     *
     * @param color An integer with a definite pixel format. This color will
     *              be used to apply tint effect.
     * @param inner Inner color sink to write into.
     */

    public ColorTintFilter(int color, com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink inner) {
        // Only the low 24 bits of the color are kept as the tint, so any alpha bits in it are
        // ignored.
        this.red = (byte) (color >> 16 & 0xFF);
        this.green = (byte) (color >> 8 & 0xFF);
        this.blue = (byte) (color & 0xFF);

        this.inner = inner;
    }

    @Override
    public final void writePixels(Rectangle2 area, int[] pixelsArray, com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 sourcePoint, Point2 size) {
        byte a, r, g, b;
        byte rr, gg, bb;

        for (int i = 0; i < pixelsArray.length; i++) {
            int argb = pixelsArray[i];

            a = (byte) (argb >> 24 & 0xFF);
            r = (byte) (argb >> 16 & 0xFF);
            g = (byte) (argb >> 8 & 0xFF);
            b = (byte) (argb & 0xFF);

            // Pixels with alpha 0xFF skip this branch and stay unchanged in the array.
            if ((a & 0xFF) < 0xFF) {
                if ((a & 0xFF) == 0) {
                    rr = this.red;
                    gg = this.green;
                    bb = this.blue;
                } else {
                    // Each channel is truncated by integer division. For example, with a=128,
                    // r=200 and a tint red of 100: 200*128/255 gives 100, and 100*127/255 gives
                    // 49, so the result is 149.
                    rr = (byte) (((r & 0xFF) * (a & 0xFF) / 255) + ((this.red & 0xFF) * (0xFF - (a & 0xFF)) / 255));
                    gg = (byte) (((g & 0xFF) * (a & 0xFF) / 255) + ((this.green & 0xFF) * (0xFF - (a & 0xFF)) / 255));
                    bb = (byte) (((b & 0xFF) * (a & 0xFF) / 255) + ((this.blue & 0xFF) * (0xFF - (a & 0xFF)) / 255));
                }

                // Writing 0xFF into the alpha byte makes every rewritten pixel opaque.
                pixelsArray[i] = 0xFF000000 | (rr & 0xFF) << 16 | (gg & 0xFF) << 8 | bb & 0xFF;
            }
        }

        // The array is modified in place and the same array is passed on, while the area and
        // points are passed as copies.
        this.inner.writePixels(area.copy(), pixelsArray, sourcePoint.copy(), size.copy());
    }

    @Override
    public final long skip(long length) {
        long total = 0;
        // If the cast yields null, nothing is skipped and 0 is returned.
        com.belvovio.parser.internal.c.a.s.internal.imaging.ColorFilter filter = (com.belvovio.parser.internal.c.a.s.internal.imaging.ColorFilter) ObjectCasts.castTo(this.inner, com.belvovio.parser.internal.c.a.s.internal.imaging.ColorFilter.class);
        if (filter != null) {
            total += filter.skip(length);
        }

        return total;
    }
}
