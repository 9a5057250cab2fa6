/*
 * Maps each pixel to the nearest palette colour without spreading any error, then hands the
 * modified block to the inner processor. The palette is always the default for the bit depth,
 * since the constructor passes no palette. Results are cached per input colour, so repeated
 * colours skip the nearest-colour search.
 */
package com.belvovio.parser.internal.dithering;

import com.belvovio.parser.internal.ported.libraries.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.ported.libraries.imaging.system.collections.Generic.Dictionary;

public class PaletteDither extends Dither {
    private final PixelProcessor inner;
    private final int[] paletteTable;
    /**
     * Lives as long as this instance, so colours seen in earlier process calls are reused.
     */
    private final Dictionary<Integer, Integer> colorCache = new Dictionary<Integer, Integer>();

    public PaletteDither(int width, int height, Rectangle2 source, int bitDepth,
                         PixelProcessor sourceProcessor, boolean hasReplacement, int startIndex, int ditherLevel) {
        super(width, height, bitDepth, source.copy(), sourceProcessor, hasReplacement, startIndex,
                ditherLevel, null);

        this.inner = sourceProcessor;
        paletteTable = palette.getEntries();
    }

    @Override
    public void process(Rectangle2 pixels, int[] pixelData, Callback size, Callback outputSize) {
        // Only the first width × height values of pixelData are read and rewritten in place.
        int total = pixels.getWidth() * pixels.getHeight();

        for (int i = 0; i < total; i++) {
            int color = pixelData[i];

            // With replacement on, pixels equal to transparentIndex are kept as they are.
            if (hasReplacement && (color == transparentIndex)) {
                continue;
            }

            if (colorCache.containsKey(color)) {
                pixelData[i] = colorCache.get_Item(color);
            } else {
                // The cache key is the original colour, so each input colour is looked up only
                // once.
                int quantized = mapIndex(paletteTable[paletteMapper.getNearestIndex(pixelData[i])]);

                pixelData[i] = quantized;
                colorCache.set_Item(color, quantized);
            }
        }

        inner.process(pixels.copy(), pixelData, size.copy(), outputSize.copy());
    }
}
