/*
 * Shifts hue, saturation and value of the pixels in a rectangle of a raster image, and of the
 * image's palette when it has one. process walks the row stream and adjusts each row's pixel array
 * in place through ColorAdjuster. applyToPalette runs the same adjustment on the palette's ARGB
 * entries and installs a new palette built from them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.coloradjustment.ColorAdjuster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RasterFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelRow;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.iterables.ResettableIterable;

import java.util.Iterator;

public class ColorAdjustFilter extends RasterFilter
{
    private final float hue;
    private final float saturation;
    private final float value;

    public ColorAdjustFilter(RasterImage4 image, Rectangle2 bounds, float hue, float saturation, float value)
    {
        super(image, bounds.Clone());
        this.value = value;
        this.saturation = saturation;
        this.hue = hue;
    }

    @Override
    protected void process(Functions.Func0<ResettableIterable<PixelRow>> rowSources) {
        // The iterator is raw, so each element is cast to PixelRow as it is taken.
        Iterator source = rowSources.invoke().iterator();
        try{
            while (source.hasNext()){
                PixelRow pixelData = (PixelRow)source.next();
                ColorAdjuster.adjust(pixelData.getPixels(), hue, saturation, value);
            }
        }
        finally
        {
            // Disposal sits in finally so the row iterator is released even when an adjustment
            // throws; iterators that are not Disposable are left as they are.
            if (TypeUtils.canCast(source, Disposable.class))
            {
                ((Disposable)source).dispose();
            }
        }
    }

    @Override
    protected void applyToPalette() {
        Palette palette = getImage().getPaletteIfAny();
        // Images without a palette give null here and are left unchanged.
        if (palette != null)
        {
            int[] entries = palette.getArgb32Entries();
            ColorAdjuster.adjust(entries, hue, saturation, value);
            getImage().replacePaletteIfPresent(new ArgbColorPalette(entries));
        }
    }
}
