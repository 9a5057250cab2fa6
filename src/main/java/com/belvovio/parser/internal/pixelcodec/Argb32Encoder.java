/*
 * Packs each ARGB int into 4 bytes in R, G, B, A order, so alpha moves from the top bits to the
 * last byte; Argb32Reader reads the same layout back.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;

public class Argb32Encoder extends PixelEncoder {

    public Argb32Encoder(ByteRowFilter filter) {
        super(filter);
    }

    @Override
    protected byte[] toBytes(int[] indexes) {
        byte[] colors = new byte[indexes.length * 4];
        int i = 0;

        for (int index = 0; index < indexes.length; index++) {
            int color = indexes[index];

            colors[i + 3] = (byte) ((color >> 24) & 0xFF);
            colors[i] = (byte) ((color >> 16) & 0xFF);
            colors[i + 1] = (byte) ((color >> 8) & 0xFF);
            colors[i + 2] = (byte) (color & 0xFF);

            i += 4;
        }

        return colors;
    }
}
