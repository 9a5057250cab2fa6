/*
 * Writes one gray byte per ARGB pixel and drops alpha.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class GrayEncoder extends PixelEncoder {

    public GrayEncoder(ByteRowFilter filter) {
        super(filter);
    }

    @Override
    protected byte[] toBytes(int[] indexes) {
        byte[] colors = new byte[indexes.length];

        for (int index = 0; index < indexes.length; index++) {
            int color = indexes[index];

            // Red, green and blue weigh 0.21, 0.71 and 0.07; the sum is clamped to 0..255 and
            // truncated, so pure red 0x00FF0000 gives 53.55 and then 53.
            double gray = (0.21 * ((color >> 16) & 0xFF)) + (0.71 * ((color >> 8) & 0xFF)) + (0.07 * (color & 0xFF));
            colors[index] = (byte) (int) MathUtil.maxDouble(0.0, MathUtil.min(255.0, gray));
        }

        return colors;
    }
}
