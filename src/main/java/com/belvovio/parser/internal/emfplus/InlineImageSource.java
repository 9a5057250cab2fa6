/*
 * Holds raw image bytes together with bounds that the caller has already read, and reports fixed
 * image properties. These are 8 bits per component, the default image color space, not a mask and
 * not inline. No header reader is supplied, so getHeader returns null.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.shape.geometry.model.drawing.ImageHeaderReader;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;

class InlineImageSource extends ImageSource
{
    private LayoutBounds dimensions;

    public InlineImageSource(byte[] source, LayoutBounds dimensions)
    {
        this.dimensions = dimensions;
        this.data = source;
    }

    @Override
    public ImageHeaderReader getHeader()
    {
        return null;
    }

    @Override
    public int getWidth()
    {
        return dimensions.getWidth();
    }

    @Override
    public int getHeight()
    {
        return dimensions.getHeight();
    }

    @Override
    public int getBitsPerComponent()
    {
        return 8;
    }

    @Override
    public ColorSpaceType getColorSpace()
    {
        return ColorSpaceType.getImageDefault();
    }

    @Override
    public boolean isImageMask()
    {
        return false;
    }

    @Override
    public boolean isInline()
    {
        // Returning false means PageContentWriter.writeXObjectAt registers this source as an
        // XObject resource instead of writing it inline.
        return false;
    }
}
