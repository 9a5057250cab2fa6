package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.presentation.slides.core.ms.System.MathHelper;

/**
 * Holds render settings common for PDF and raster renderer.
 */
class RenderSettings2 implements IGenericCloneable, Cloneable
{
    /**
     * Pixels per inch resolution.
     */
    public float dpi = 96.0F;

    /**
     * Enable to use anti-aliasing to make image less rough.
     */
    public boolean antiAlias;

    /**
     * Enable to use hinting for glyphs rendering.
     */
    public boolean useHinting = false;

    /**
     * Enable to use smoothing for text rendering.
     */
    public boolean smoothing;

    /**
     * Indicates whether to compress vector graphics. Default is false.
     */
    public boolean compress = false;

    /**
     * Indicates whether to embed images into document. Default is true.
     */
    public boolean embedImages;

    /**
     * Indicates whether to embed fonts into document. Default is true.
     */
    public boolean embedFonts;

    /**
     * Points per inch.
     */
    public int pointsPerInch;

    /**
     * Upper bound on pixel count, 3e6 means three million pixels.
     */
    public float maxPixels = 3e6f;

    /**
     * Gets warning callback.
     */
    public IWarningCallback warningCallback;

    /**
     *  Indicates whether to render images using grayscaling. Default is false
     */
    public boolean grayscale = false;

    /**
     * JPEG quality level. Default is 85
     */
    public byte jpegQuality = 85;

    /**
     * PDF-specific export options.
     */
    public IPdfOptions pdfOptions = null;

    RenderSettings2()
    {
        // Anti-aliasing, image embedding and font embedding all start enabled, as the field
        // comments state.
        antiAlias = embedImages = embedFonts = true;
        pointsPerInch = 72;
    }

    public final RenderSettings2 copy()
    {
        return (RenderSettings2) cloneObject();
    }

    public final boolean hasPdfOptions()
    {
        return pdfOptions != null;
    }

    /**
     * Takes the larger of width/10 and height/10, but never less than 96; a 2000x500 size gives
     * max(200, 50, 96) = 200.
     */
    public static int convertToPixels(Size2 size)
    {
        final float inchDpi = 96;

        return ObjectCasts.unboxToInt(Float.valueOf(MathHelper.max(MathHelper.max(size.getWidth() / 10, size.getHeight() /
                10), inchDpi)), 13);
    }

    /**
     * A shallow field copy; pdfOptions and warningCallback are shared with the copy, not
     * duplicated.
     */
    protected Object cloneObject()
    {
        try
        {
            return super.clone();
        }
        catch (java.lang.CloneNotSupportedException e)
        {
            // Cannot happen while the class implements Cloneable, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object cloneT()
    {
        return copy();
    }
}
