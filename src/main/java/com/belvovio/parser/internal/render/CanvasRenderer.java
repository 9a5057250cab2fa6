/*
 * Draws image data into a bitmap, one overridden method per drawing operation. Each method opens a
 * PaintScope on the stored bitmap and the active canvas, draws through the scope's graphics, and
 * disposes the scope in a finally block so it is released even when drawing throws. The first
 * constructor decides once whether the decoded bitmap is used as the canvas, based on whether the
 * given bytes decode validly. The brush-based constructor does not set that flag itself.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.core.api.shared.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.imaging5.ImageCodec;

public class CanvasRenderer extends ImageDecoder
{
    public CanvasRenderer(Bitmap2 bitmap, byte[] data)
    {
        initialize(bitmap);
        useDecoded = ImageCodec.decode(data).isValid();
    }

    public CanvasRenderer(ImageBrush renderer)
    {
        super(renderer);
    }

    /**
     * The body is empty, so calls to this method have no effect in this subclass.
     */
    @Override
    protected void setInitialized(boolean value)
    {
    }

    @Override
    public void drawWithEffects(SeekableStream stream, int flags)
    {
        PaintScope scope = new PaintScope(bitmap, activeCanvas());
        try
        {
            // this pixel format gets a background fill first
            if (bitmap.getPixelFormat() == 8207)
                scope.setBackground(getBackgroundColor());
            applyEffects(scope.getGraphics(), stream, flags);
        }
        finally
        {
            if (scope != null)
                scope.dispose();
        }
    }

    @Override
    public void drawScaled(SeekableStream stream)
    {
        PaintScope scope = new PaintScope(bitmap, activeCanvas());
        try
        {
            drawWithResolution(bitmap, stream,
                    PathHelper.getHorizontalDpi(scope.getGraphics()),
                    PathHelper.getVerticalDpi(scope.getGraphics()));
        }
        finally
        {
            if (scope != null)
                scope.dispose();
        }
    }

    @Override
    public void drawBackground(SeekableStream stream)
    {
        PaintScope scope = new PaintScope(bitmap, activeCanvas());
        try
        {
            paintBackground(scope.getGraphics(), stream);
        }
        finally
        {
            if (scope != null)
                scope.dispose();
        }
    }

    @Override
    public void drawMasked(SeekableStream stream, int flags)
    {
        PaintScope scope = new PaintScope(bitmap, activeCanvas());
        try
        {
            // The mask painter is disposed in its own finally block before the outer scope, so
            // resources are released in reverse order of creation.
            MaskPainter opts = new MaskPainter();
            try
            {
                opts.draw(scope.getGraphics(), stream, flags, false);
            }
            finally
            {
                if (opts != null)
                    opts.dispose();
            }
        }
        finally
        {
            if (scope != null)
                scope.dispose();
        }
    }

    /**
     * Returns the decoded bitmap when the constructor found the data valid, and the stored bitmap
     * otherwise. decodeBitmap is called afresh on each draw.
     */
    private Bitmap2 activeCanvas()
    {
        if (useDecoded)
            return decodeBitmap();
        return bitmap;
    }
}
