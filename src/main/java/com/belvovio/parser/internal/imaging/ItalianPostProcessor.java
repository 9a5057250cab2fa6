/*
 * Passes each tile on to another IntArrayCallback with copied geometry, then premultiplies alpha
 * into the tile's values in place.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

class ItalianPostProcessor implements IntArrayCallback {
    private final IntArrayCallback inner;

    ItalianPostProcessor(IntArrayCallback intArrayCallback) {
        this.inner = intArrayCallback;
    }

    @Override
    public final void draw(Rectangle2 region, int[] pageNumbers, IntPoint pageSize, IntPoint target) {
        // The inner callback sees the values before premultiplication. The array changes only
        // after the call returns, so a callback that keeps a reference sees the premultiplied
        // values later.
        this.inner.draw(region.copy(), pageNumbers, pageSize.copy(), target.copy());
        for (int i = 0; i < pageNumbers.length; i++) {
            // Values whose alpha byte is 0xFF are skipped because premultiplying would leave them
            // unchanged.
            if ((4278190080L & ((long) pageNumbers[i])) != 4278190080L) {
                pageNumbers[i] = premultiplyAlpha(pageNumbers[i]);
            }
        }
    }

    // Multiplies the color channels of an ARGB value by its alpha.
    public static int premultiplyAlpha(int argb) {
        // Example: for 0x80FF0000, alpha is 128 and red is 255. Red becomes multiplyChannel(255,
        // 128) = 128, which gives 0x80800000.
        int alpha = (int) ((argb & 0xffffffffL) >> 24);
        int red = (int) ((argb & 0xffffffffL) >> 16 & 0xffffffffL & 0xffL);
        int green = (int) ((argb & 0xffffffffL) >> 8 & 0xffffffffL & 0xffL);
        int blue = argb & 255;
        if (alpha != 255) {
            red = multiplyChannel(red, alpha);
            green = multiplyChannel(green, alpha);
            blue = multiplyChannel(blue, alpha);
        }
        return (int) ((alpha & 0xffffffffL) << 24 | (red & 0xffffffffL) << 16 | (green & 0xffffffffL) << 8 | blue & 0xffffffffL);
    }

    // Rounded channel * alpha / 255.
    public static int multiplyChannel(int channel, int alpha) {
        // Adding 128 and folding the high byte back in approximates a rounded division by 255 with
        // shifts. For channel 255 and alpha 128 the product is 32768, and (32768 + 128) >> 8 =
        // 128.
        int product = (channel * alpha) + 128;
        return (product + (product >> 8)) >> 8;
    }
}
