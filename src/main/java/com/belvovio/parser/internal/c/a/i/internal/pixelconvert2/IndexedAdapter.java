/*
 * Maps each ARGB pixel to the index of the nearest palette color and passes one index byte per
 * pixel to the raw loader.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.internal.an.PaletteMatcher;

public class IndexedAdapter extends ArgbRawAdapter {
    private final PaletteMatcher colorMatcher;

    public IndexedAdapter(IPartialRawDataLoader loader, IColorPalette palette) {
        super(loader);
        // The matcher is built once per adapter and reused by every process call.
        this.colorMatcher = new PaletteMatcher(palette);
    }

    @Override
    protected byte[] toRawBytes(int[] pixels) {
        byte[] data = new byte[pixels.length];

        PaletteMatcher matcher = this.colorMatcher;
        for (int i = 0; i < pixels.length; i++) {
            // The cast keeps only the low 8 bits of the index, so indices from 128 to 255 are
            // stored as negative bytes.
            data[i] = (byte) matcher.getNearestColorIndex(pixels[i]);
        }

        return data;
    }
}
