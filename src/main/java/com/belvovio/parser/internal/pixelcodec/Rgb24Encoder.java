/*
 * Writes each ARGB pixel as three bytes in R, G, B order, discarding alpha, so the byte array is
 * three times the pixel count; Rgb24Reader reads this layout back as opaque pixels.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;

public class Rgb24Encoder extends PixelEncoder {

    public Rgb24Encoder(ByteRowFilter filter) {
        super(filter);
    }

    @Override
    protected byte[] toBytes(int[] indexes) {
        byte[] colors = new byte[indexes.length * 3];
        int i = 0;

        for (int index = 0; index < indexes.length; index++) {
            int color = indexes[index];
            colors[i] = (byte) ((color >> 16) & 0xFF);
            colors[i + 1] = (byte) ((color >> 8) & 0xFF);
            colors[i + 2] = (byte) (color & 0xFF);

            i += 3;
        }

        return colors;
    }
}
