/*
 * Maps each ARGB32 pixel in place to its nearest palette color, with no error diffusion, then
 * forwards the whole rectangle to the output loader in one call.
 */
package com.belvovio.parser.internal.c.a.i.internal.dithering;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.collections.IntIntMap;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.common.ArrayLimits;

public class NearestColorDitherer extends PixelDitherer {

    private final int[] paletteArgb;

    /**
     * Maps input colors to their mapped output; used only when the memory scope has no limit.
     */
    private IntIntMap colorCache = new IntIntMap();

    public NearestColorDitherer(
            int width,
            int height,
            Rectangle bounds,
            int bits,
            IPartialArgb32PixelLoader outputLoader,
            boolean hasTransparency,
            int keyColorStart,
            int keyColorEnd
    ) {
        // A null palette makes the base class build a default palette from bits.
        super(
                width,
                height,
                bits,
                bounds,
                outputLoader,
                hasTransparency,
                keyColorStart,
                keyColorEnd,
                null);
        paletteArgb = palette.getArgb32Entries();
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point colorRangeFrom, Point colorRangeTo) {
        int imageSize = pixelsRectangle.getWidth() * pixelsRectangle.getHeight();
        if (ArrayLimits.getMaxElementCount() > 0 && imageSize > ArrayLimits.getMaxElementCount())
            throw new OutOfMemoryError();

        // With a memory limit, the cache is skipped and palette is queried for every pixel.
        boolean useCache = !getState().hasLimit();
        for (int i = 0; i < imageSize; i++) {
            final int color = pixels[i];
            // Key-color pixels pass through unchanged.
            if (hasTransparency && color == keyColor)
                continue;
            if (useCache) {
                if (colorCache.containsKey(color)) {
                    pixels[i] = colorCache.get(color);
                } else {
                    int mapped = mapTransparent(paletteArgb[nearestColorFinder.getNearestColorIndex(color)]);
                    pixels[i] = mapped;
                    colorCache.put(color, mapped);
                }
            } else {
                pixels[i] = mapTransparent(paletteArgb[palette.getNearestColorIndex(color)]);
            }
        }

        outputLoader.process(pixelsRectangle, pixels, colorRangeFrom, colorRangeTo);
    }
}
