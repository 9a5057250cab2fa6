/*
 * Wraps a byte renderer together with a fixed rectangle. Size queries are answered from a private
 * copy of that rectangle, and each render call goes to the wrapped renderer with copy() of the
 * rectangle and points. The accessors report width through getStart and height through getLength,
 * which is the pairing Code39Decoder.getRange relies on.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.images;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.RunInfo;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

public class ByteImageRaster implements RunInfo, ByteRenderer
{
    public final Size2 getRange()
    {
        return new Size2(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * The stored location is ignored here, so the result always starts at 0,0 with the stored
     * width and height.
     */
    public final Rectangle2 getPosition()
    {
        return new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Returns the width rather than an offset; getLength returns the height to match.
     */
    public final int getStart()
    {
        return bounds.getWidth();
    }

    public final int getLength()
    {
        return bounds.getHeight();
    }

    /**
     * copyTo fills a new Rectangle2, so the raster keeps its own rectangle instead of the caller's
     * instance.
     */
    public ByteImageRaster(TiffImageData imageData, Rectangle2 outerBounds, ByteRenderer originalRaster, ConversionSettings settings)
    {
        bounds = new Rectangle2();

        outerBounds.copyTo(bounds);
        this.settings = settings;
        setRenderer(imageData, originalRaster);
    }

    private void setRenderer(TiffImageData imageData, ByteRenderer originalRaster)
    {
        renderer = originalRaster;
    }

    /**
     * The parameter named bounds hides the field, so the caller's rectangle is forwarded, not the
     * stored one.
     */
    public final void render(Rectangle2 bounds, byte data[], IntPoint lineStart, IntPoint lineEnd)
    {
        renderer.render(bounds.copy(), data, lineStart.copy(), lineEnd.copy());
    }

    /**
     * Forwards to render, which makes its own copies of the rectangle and points again.
     */
    public final void renderWithOptions(Rectangle2 area, byte data[], IntPoint lineStart, IntPoint lineEnd, GraphicsState2 options)
    {
        render(area.copy(), data, lineStart.copy(), lineEnd.copy());
    }

    public final void release()
    {
    }

    private final Rectangle2 bounds;
    private final ConversionSettings settings;
    private ByteRenderer renderer;
}
