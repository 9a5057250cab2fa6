/*
 * Maps each ARGB pixel to a one-byte palette index by asking a PaletteMatcher built over the given
 * PaletteManager, then passes the index bytes on through PixelEncoder.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PaletteManager;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PaletteMatcher;

public class PaletteEncoder extends PixelEncoder {

    private final PaletteManager paletteManager;

    private final PaletteMatcher matcher;

    public PaletteEncoder(ByteRowFilter filter, PaletteManager paletteManager) {
        super(filter);
        this.paletteManager = paletteManager;
        matcher = new PaletteMatcher(paletteManager);

    }

    @Override
    protected byte[] toBytes(int[] indexes) {
        byte[] colors = new byte[indexes.length];
            for (int index = 0; index < indexes.length; index++) {
                // The matcher's index is narrowed to a byte, so only its low 8 bits are kept.
                colors[index] = (byte) matcher.findIndex(indexes[index]);
            }

        return colors;
    }
}
