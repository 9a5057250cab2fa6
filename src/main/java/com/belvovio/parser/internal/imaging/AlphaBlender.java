/*
 * Flattens translucent ARGB pixels onto a fixed background colour, changing the array in place,
 * then passes that same array on to the wrapped IntArrayCallback with copies of the rectangle and
 * points. Offset mapping goes to the wrapped callback when it can be cast to LongMapper.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class AlphaBlender implements LongMapper, IntArrayCallback {
    private final byte red;
    private final byte green;
    private final byte blue;
    private final IntArrayCallback wrapped;

    /**
     * Only the low 24 bits of backColor are kept as red, green and blue; its alpha byte is
     * ignored.
     */
    public AlphaBlender(int backColor, IntArrayCallback wrapped) {
        this.red = (byte) ((backColor >> 16) & 0xFF);
        this.green = (byte) ((backColor >> 8) & 0xFF);
        this.blue = (byte) ((backColor) & 0xFF);
        this.wrapped = wrapped;
    }

    public final void draw(Rectangle2 src, int[] values, IntPoint srcPoint, IntPoint srcSize) {
        byte alpha, red, green, blue;
        for (int i = 0; i < values.length; i++) {
            alpha = (byte) ((values[i] >> 24) & 0xFF);
            red = (byte) ((values[i] >> 16) & 0xFF);
            green = (byte) ((values[i] >> 8) & 0xFF);
            blue = (byte) ((values[i]) & 0xFF);
            // Fully opaque pixels (alpha 255) are left exactly as they are.
            if ((alpha & 0xFF) < 255) {
                byte bgr, bgg, bgb;
                if ((alpha & 0xFF) == 0) {
                    bgr = this.red;
                    bgg = this.green;
                    bgb = this.blue;
                } else {
                    // Integer blend with each term floored on its own. For example, red 200 at
                    // alpha 128 over background red 50 gives 25600/255 = 100 plus 6350/255 = 24,
                    // so 124.
                    bgr = (byte) (((red & 0xFF) * (alpha & 0xFF) / 255) + (((this.red & 0xFF) * (255 - (alpha & 0xFF))) / 255));
                    bgg = (byte) (((green & 0xFF) * (alpha & 0xFF) / 255) + (((this.green & 0xFF) * (255 - (alpha & 0xFF))) / 255));
                    bgb = (byte) (((blue & 0xFF) * (alpha & 0xFF) / 255) + (((this.blue & 0xFF) * (255 - (alpha & 0xFF))) / 255));
                }

                // Every blended pixel is written back with alpha 255.
                values[i] = (0xFF << 24) | ((bgr & 0xFF) << 16) | ((bgg & 0xFF) << 8) | (bgb & 0xFF);
            }
        }

        wrapped.draw(src.copy(), values, srcPoint.copy(), srcSize.copy());
    }

    public final long map(long offset) {
        long o = 0;
        LongMapper f;
        // When the cast yields null, nothing is added and map returns 0.
        if ((f = TypeUtils.cast(wrapped, LongMapper.class)) != null) {
            o += f.map(offset);
        }

        return o;
    }

    public final IntArrayCallback getWrapped() {
        return this.wrapped;
    }
}
