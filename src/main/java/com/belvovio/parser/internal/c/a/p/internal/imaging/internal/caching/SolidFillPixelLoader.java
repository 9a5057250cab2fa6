package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RasterSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/**
 * Fast solid pixel filler.
 */
public class SolidFillPixelLoader implements TileCallback
{
    private final RasterSource target;
    private final int fillColor;

    /**
     * Creates new filler.
     *
     * @param target   A target where pixels will be saved.
     * @param fillColor The color to fill area with.
     */
    public SolidFillPixelLoader(RasterSource target, int fillColor)
    {
        this.target = target;
        this.fillColor = fillColor;
    }

    /**
     * Allocates a fresh buffer of height * width pixels on every call. fillColor is written
     * exactly as given, alpha included.
     */
    @Override
    public void fillArea(Rectangle2 area)
    {
        int[] pixels = new int[area.getHeight() * area.getWidth()];
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = fillColor;
        }
        target.saveArgb32Pixels(area, pixels);
    }
}
