/*
 * Turns each gray byte into an opaque ARGB int by copying it into red, green and blue and setting
 * alpha to 0xFF, giving one pixel per input byte.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.color.ColorManager;

public class Gray8Reader extends PixelReader {

    public Gray8Reader(PixelRowFilter defringer, ColorManager colorManager) {
        super(defringer, colorManager);
    }

    @Override
    protected int[] toPixels(byte[] array) {

        int[] data = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            data[i] = 0xFF000000 | ((array[i] & 0xFF) << 16) | ((array[i] & 0xFF) << 8) | (array[i] & 0xFF);
        }

        return data;
    }
}
