/*
 * Builds one ARGB int from each three-byte R, G, B group and forces alpha to 0xFF, since the bytes
 * carry none; the bytes are masked so values above 127 are read unsigned.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.color.ColorManager;

public class Rgb24Reader extends PixelReader {

    public Rgb24Reader(PixelRowFilter defringer, ColorManager colorManager) {
        super(defringer, colorManager);
    }

    @Override
    protected int[] toPixels(byte[] array) {
        int[] data = new int[array.length / 3];
        int i = 0;
        for (int j = 0; j < array.length; j += 3) {
            data[i++] = 0xFF000000 | ((array[j] & 0xFF) << 16) | ((array[j + 1] & 0xFF) << 8) | (array[j + 2] & 0xFF);
        }

        return data;
    }
}
