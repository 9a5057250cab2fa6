/*
 * Routes PixelConverter's row conversion through a ColorConverter that the caller supplies. The
 * base class is given the geometry and both formats, and each block of rows reaching convertRows
 * is passed to ColorConverter.convert together with the two formats the base class holds.
 */
package com.belvovio.parser.internal.imaging.core.runtime.internal.pixelconversion;

import com.belvovio.parser.internal.imaging.core.runtime.internal.color.ColorConverter;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.ArgumentNullException;

/**
 * Pixel converter which uses explicitly set color converter to make pixel format
 * conversion.
 */
public class ColorConverterAdapter extends PixelConverter
{
    /**
     * Set once in the constructor and never null afterwards, because a null argument throws before
     * the assignment.
     */
    private final ColorConverter colorConverter;

    /**
     * Initializes a new instance of the {@link ColorConverterAdapter} class.
     */
    public ColorConverterAdapter(int width, int height, int srcPixelArea, PixelFormat2 srcPixelFormat, Rectangle2 srcRectangle, PixelFormat2 dstPixelFormat, int dstLineStep, ColorConverter colorConverter)
    {
        // Java requires the super call to come first, so the base class is set up before
        // colorConverter is checked; srcRectangle must be non-null because deepClone is called on
        // it.
        super(width, height, srcPixelArea, srcPixelFormat, srcRectangle.deepClone(), dstPixelFormat, dstLineStep);
        if (colorConverter == null)
            throw new ArgumentNullException("colorConverter");

        this.colorConverter = colorConverter;
    }

    /**
     * The source position, bit offset, pixel count and row count go to convert unchanged, along
     * with the destination array and its start position.
     */
    @Override
    protected void convertRows(byte source[], int srcPosition, int srcStartX, int width, int stopY, byte destination[], int dstPosition, int dstBytesStepPerRow)
    {
        this.colorConverter.convert(this.sourceFormat, source, srcPosition, srcStartX, width, stopY, this.destinationFormat,
                destination, dstPosition);
    }
}
