/*
 * Maps each pixel to a palette colour without spreading any error, and remembers each result by
 * input value so that repeated colours skip the palette lookup. A null palette is passed to the
 * base class, so the palette is its default for the bit depth. Pixels are rewritten in place, and
 * the whole buffer then goes to the inner processor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelprocessing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

public class CachedDithering extends Dithering {
    private final int[] paletteColors;
    private final PixelProcessor fallbackProcessor;
    /**
     * Keyed by the original pixel value, with the mapped colour as the value; it lives as long as
     * the processor, so entries carry over between calls.
     */
    private final DictionaryMap<Integer, Integer> colorCache = new DictionaryMap<Integer, Integer>();

    public CachedDithering(
            int width,
            int height,
            Rectangle2 rectangle,
            int bitsPerPixel,
            PixelProcessor innerProcessor,
            boolean transparencyEnabled,
            int initialTransparentIndex,
            int initialReplacementIndex) {
        super(width, height, bitsPerPixel, rectangle.copy(), innerProcessor, transparencyEnabled, initialTransparentIndex, initialReplacementIndex, null);
        this.fallbackProcessor = innerProcessor;
        this.paletteColors = this.palette.getEntries();
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
        // Only the first width*height entries of pixels are visited; start and end are not read
        // here, only passed on.
        int totalLength = rectangle.getWidth() * rectangle.getHeight();
        int i;
        final DictionaryMap<Integer, Integer> colorCache = this.colorCache;
        for (i = 0; i < totalLength; i++) {
            // A pixel equal to transparentIndex is left as it is and is not cached.
            if (this.transparencyEnabled && pixels[i] == this.transparentIndex) {
                continue;
            }

            if (colorCache.containsKey(pixels[i])) {
                pixels[i] = colorCache.get_Item(pixels[i]);
                continue;
            }
            // The input value is kept before it is overwritten, because it is the cache key.
            final int originalPixel = pixels[i];
            // indexOf gives a palette index and paletteColors turns it into that entry's colour;
            // mapTransparent then swaps it for replacementIndex if it equals transparentIndex.
            final int transformedColor = this.mapTransparent(this.paletteColors[this.paletteIndexer.indexOf(pixels[i])]);
            pixels[i] = transformedColor;
            colorCache.set_Item(originalPixel, transformedColor);
        }

        this.fallbackProcessor.process(rectangle.copy(), pixels, start.copy(), end.copy());
    }
}
