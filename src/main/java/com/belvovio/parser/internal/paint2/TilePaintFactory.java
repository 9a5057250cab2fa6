/*
 * Chooses how a Drawing is painted for a device area. The direct route uses a TileRasterContext
 * that evaluates the drawing at each device pixel. The tile route renders the drawing once with
 * TextureBrushRenderer and returns that brush's context. The direct route is considered only when
 * the hints carry a renderer, and only while the pixel count or the path size stays within a
 * limit. The hints must not be null, since containsKey is called on them at once.
 */
package com.belvovio.parser.internal.paint2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.core.lib.shared.internal.render3.RenderKeys;
import com.belvovio.parser.internal.c.a.s.internal.render4.BaseRenderer;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public  class TilePaintFactory
{
    private final Drawing source;

    public TilePaintFactory(Drawing source)
    {
        this.source = source;
    }

    public PaintContext createPaintContext(ColorModel cm,
                                               Rectangle deviceBounds,
                                               Rectangle2D userBounds,
                                               AffineTransform xform,
                                               RenderingHints hints)
    {
        PaintContext result;

        // Without a renderer in the hints, the tile route is taken immediately, and
        // createRenderedContext builds its own BaseRenderer.
        if (hints.containsKey(RenderKeys.RENDERER))
        {
            result = createCachedContext(cm, deviceBounds, userBounds, xform, hints);
        }
        else
        {
            result = createRenderedContext(cm, deviceBounds, userBounds, xform, hints);
        }

        return result;
    }

    /**
     * Takes the direct route when the graphics clip, intersected with the device bounds, covers at
     * most 1024 x 1024 = 1048576 pixels. Failing that, it takes the direct route when the
     * transformed path has at most 512 points. Example: a 2000x600 visible area (1200000 px) with
     * a 600-point path falls through to the tile route.
     */
    private PaintContext createCachedContext(ColorModel cm,
                                             Rectangle deviceBounds,
                                             Rectangle2D userBounds,
                                             AffineTransform xform,
                                             RenderingHints hints)
    {
        // Calculate total transform
        Matrix2 matrix = Matrix2.fromAffineTransform(new AffineTransform(xform));
        // The paint transform is combined with the source transform. The same matrix maps the path
        // here and is handed to TileRasterContext with it.
        matrix.multiply(source.getTransform());
        GraphicsPath2 path =
                PathOps.transform(source.getPath(), matrix);

        if (hints.containsKey(RenderKeys.GRAPHICS))
        {
            // Check the pixel count
            GraphicsContext g = (GraphicsContext) hints.get(RenderKeys.GRAPHICS);

            Rectangle clip = g.getClip().getBounds();
            Rectangle effectiveClip = clip.intersection(deviceBounds);
            double pixelsCount = effectiveClip.getWidth() * effectiveClip.getHeight();
            final double maxPixelsCount = 1024 * 1024;

            if (pixelsCount <= maxPixelsCount)
            {
                return new TileRasterContext(source, matrix, path);
            }
        }

        // Check the path size
        final int minSegmentsCount = 512;
        if (path.getPoints().length <= minSegmentsCount)
        {
            return new TileRasterContext(source, matrix, path);
        }

        // The size exceeds maximum limit
        return createRenderedContext(cm, deviceBounds, userBounds, xform, hints);
    }


    private PaintContext createRenderedContext(ColorModel cm,
                                               Rectangle deviceBounds,
                                               Rectangle2D userBounds,
                                               AffineTransform xform,
                                               RenderingHints hints)
    {
        GraphicsContext g = null;
        if (hints.containsKey(RenderKeys.GRAPHICS))
        {
            g = (GraphicsContext) hints.get(RenderKeys.GRAPHICS);
        }

        BaseRenderer renderer;
        if (hints.containsKey(RenderKeys.RENDERER))
        {
            renderer = (BaseRenderer) hints.get(RenderKeys.RENDERER);
        }
        else
        {
            // g stays null when the hints carry no graphics context, and that null is what
            // BaseRenderer receives.
            renderer = new BaseRenderer(g);
        }

        TextureBrush brush = new TextureBrushRenderer(source, renderer, xform, hints).render();
        // The brush already carries its own device transform from TextureBrushRenderer, so its
        // context is created with an identity transform rather than xform.
        return brush.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
    }
}
