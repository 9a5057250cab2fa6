/*
 * Holds a ByteBitmap2, a PointQuad and a PerspectiveWarp.PerspectiveMatrix passed to the
 * constructor and returns each through a getter; no setter is defined, so the three references
 * stay fixed after construction.
 */
package com.belvovio.parser.internal.tiff.frame;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;

public class DecodeContext
{
    private ByteBitmap2 getColorSpace;

    public final ByteBitmap2 getColorSpace()
    {
        return getColorSpace;
    }

    private PointQuad getPalette;

    public final PointQuad getPalette()
    {
        return getPalette;
    }

    private PerspectiveWarp.PerspectiveMatrix getPixelFormat;

    public final PerspectiveWarp.PerspectiveMatrix getPixelFormat()
    {
        return getPixelFormat;
    }

    public DecodeContext(ByteBitmap2 colorSpace, PointQuad palette, PerspectiveWarp.PerspectiveMatrix pixelFormat)
    {
        this.getColorSpace = colorSpace;
        this.getPalette = palette;
        this.getPixelFormat = pixelFormat;
    }
}
