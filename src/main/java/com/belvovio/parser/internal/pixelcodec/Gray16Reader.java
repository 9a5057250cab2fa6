/*
 * Expands each two-byte pair, gray then alpha, into an ARGB int with the gray copied into red,
 * green and blue.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.color.ColorManager;

public class Gray16Reader extends PixelReader {

    public Gray16Reader(PixelRowFilter defringer, ColorManager colorManager) {
        super(defringer, colorManager);
    }

    @Override
    protected int[] toPixels(byte[] array) {

        int[] data = new int[array.length / 2];
        int i = 0;

        for (int index = 0; index < array.length; index += 2) {
            int alphaIndex = (array[index + 1]) & 0xFF;
            // For example, the pair 0x80, 0x40 gives 0x40808080.
            data[i++] = (alphaIndex << 24) | ((array[index] & 0xFF) << 16) | ((array[index] & 0xFF) << 8) | array[index] & 0xFF;
        }

        return data;
    }
}
