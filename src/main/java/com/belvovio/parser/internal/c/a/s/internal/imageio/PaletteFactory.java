/*
 * Builds a 256-entry palette, and an IndexColorModel from it, for one page. A frame's local color
 * table is preferred over the document's global one. The transparency map is the reader's own,
 * filled during loadDocument, so results depend on that method having run.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifImage;
import com.belvovio.parser.internal.render.callbacks.IndexMap;

import java.awt.image.IndexColorModel;
import java.util.Map;

public class PaletteFactory {

    private final GifImage document;
    private final List<GifFrame> pages;
    private final Map<Integer, Integer> transparency;

    PaletteFactory(GifImage document, List<GifFrame> pages, Map<Integer, Integer> transparency) {
        this.document = document;
        this.pages = pages;
        this.transparency = transparency;
    }

    public IndexColorModel createColorModel(int imageIndex) {
        FrameColorInfo paletteInfo = getPaletteInfo(imageIndex);
        return new IndexColorModel(paletteInfo.bitDepth, paletteInfo.size, paletteInfo.red, paletteInfo.green, paletteInfo.blue, paletteInfo.transparentIndex);
    }

    public FrameColorInfo getPaletteInfo(int index) {

        IndexMap palette = null;
        GifFrame frame = pages.get_Item(index);
        if (frame.getLocalPalette() != null) {
            palette = frame.getLocalPalette();
        } else {
            palette = document.getGlobalPalette();
        }

        // A page with neither a local nor a global table cannot be given an indexed palette, so it
        // is rejected.
        if (palette == null) {
            throw new IllegalArgumentException("palette == null");
        }

        int size = 256;
        byte[] red = new byte[size];
        byte[] green = new byte[size];
        byte[] blue = new byte[size];


        // Entries past the table's length stay 0 and tables longer than 256 are cut off. Each
        // entry is read as packed 0xRRGGBB: 0x336699 gives red 0x33, green 0x66 and blue 0x99.
        int colorCount = Math.min(palette.getLength(), size);
        for (int i = 0; i < colorCount; i++) {
            int color = palette.getIndexOf(i);
            red[i] = (byte) ((color >> 16) & 0xFF);
            green[i] = (byte) ((color >> 8) & 0xFF);
            blue[i] = (byte) ((color >> 0) & 0xFF);
        }

        // size is fixed at 256 above, so this chain always picks a depth of 8 bits.
        int bitsIndex = 0;
        if (size == 0x02) {
            bitsIndex = 1;
        } else {
            if (size == 0x04) {
                bitsIndex = 2;
            } else if (size == 0x08 || size == 0x10) {
                bitsIndex = 4;
            } else {
                bitsIndex = 8;
            }
        }

        boolean transparent = transparency.containsKey(index);
        FrameColorInfo info = new FrameColorInfo();
        // -1 marks no transparent entry; getImageTypes tests for values of 0 or more, and
        // IndexColorModel treats an out-of-range index as no transparency.
        info.transparentIndex = transparent ? transparency.get(index) : -1;
        info.red = red;
        info.green = green;
        info.blue = blue;
        info.size = size;
        info.bitDepth = bitsIndex;

        return info;
    }
}
