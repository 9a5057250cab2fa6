package com.belvovio.parser.internal.paint;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.graphics.render.RenderingHintKeys;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.ShapeRenderer;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Factory for creating PaintContext instances for a path gradient brush,
 * chosen by clip region size and path complexity.
 */
public class PaintFactory {

    /** Largest clip area, in pixels, that is rendered pixel by pixel. */
    private static final int MAX_PIXEL_AREA = 1024 * 1024;

    /** Largest number of path points that is rendered pixel by pixel. */
    private static final int MAX_SEGMENTS = 512;

    /** The source brush this factory builds contexts for. */
    private final PathGradientBrush source;

    /**
     * Constructs a factory bound to the specified brush.
     *
     * @param source the path gradient brush to render
     */
    public PaintFactory(PathGradientBrush source) {
        this.source = source;
    }

    /**
     * Creates a PaintContext using one of two strategies:
     * <ul>
     *   <li><b>Tiled</b> — when the hints carry a shape renderer and either the
     *       clip area is small or the path has few points, every pixel is
     *       computed by a {@link TilePaintContext}.</li>
     *   <li><b>Direct</b> — otherwise the brush is rendered into a small tile
     *       by a {@link MaskRenderer} and painted as a textured brush.</li>
     * </ul>
     *
     * @param colorModel      the color model for the output raster
     * @param deviceBounds    the device-space bounding rectangle
     * @param userBounds      the user-space bounding rectangle
     * @param trnsfrm         the affine transform to apply
     * @param hints           rendering hints from the Graphics2D pipeline
     * @return the constructed PaintContext
     */
    public PaintContext createContext3(ColorModel colorModel, Rectangle deviceBounds,
                                        Rectangle2D userBounds, AffineTransform trnsfrm,
                                        RenderingHints hints) {
        // Only hints carrying a shape renderer under this key may take the tiled path; without one
        // the brush always goes through the mask renderer.
        if (hints.containsKey(RenderingHintKeys.PATH_ADJUSTER_KEY)) {
            return createTiledContext(colorModel, deviceBounds, userBounds, trnsfrm, hints);
        }
        return createDirectContext(colorModel, deviceBounds, userBounds, trnsfrm, hints);
    }

    private PaintContext createTiledContext(ColorModel colorModel, Rectangle deviceBounds,
                                             Rectangle2D userBounds, AffineTransform trnsfrm,
                                             RenderingHints hints) {
        // Prepare the geometry by:
        //  1. Creating a TransformMatrix from the current transform.
        //  2. Applying the brush's transform matrix.
        //  3. Preparing a GraphicsPath2 by transforming the brush's path and flattening.
        TransformMatrix matrix = TransformMatrix.wrap(new AffineTransform(trnsfrm));
        matrix.multiply(source.getTransform3());
        GraphicsPath2 flattened = PathTransforms.transformPath(source.getPath(), matrix);

        if (hints.containsKey(RenderingHintKeys.GRAPHICS_KEY)) {
            Canvas canvas = (Canvas) hints.get(RenderingHintKeys.GRAPHICS_KEY);
            // The area that matters is the part of the canvas clip inside the device bounds; for
            // example, a 2000x2000 clip meeting 800x600 device bounds gives 480000 pixels, under
            // the 1048576 limit.
            Rectangle clipBounds = canvas.getClip2().getBounds().intersection(deviceBounds);
            // A small clipped area is computed pixel by pixel.
            if (clipBounds.getWidth() * clipBounds.getHeight() <= MAX_PIXEL_AREA) {
                // The matrix already holds the device transform times the brush transform, so the
                // context maps device pixels back through both.
                return new TilePaintContext(source, matrix, flattened);
            }
        }

        // A path with few points is computed pixel by pixel.
        if (flattened.getPoints().length <= MAX_SEGMENTS) {
            return new TilePaintContext(source, matrix, flattened);
        }

        // Fall back to rendering through the mask renderer.
        return createDirectContext(colorModel, deviceBounds, userBounds, trnsfrm, hints);
    }

    /**
     * Also used as the fallback from the tiled path, so it must work both with and without a shape
     * renderer in the hints.
     */
    private PaintContext createDirectContext(ColorModel colorModel, Rectangle deviceBounds,
                                              Rectangle2D userBounds, AffineTransform trnsfrm,
                                              RenderingHints hints) {
        // Take the target graphics from the hints if available.
        Canvas graphics = null;
        if (hints.containsKey(RenderingHintKeys.GRAPHICS_KEY)) {
            graphics = (Canvas) hints.get(RenderingHintKeys.GRAPHICS_KEY);
        }

        // Get or create shape renderer from hints.
        ShapeRenderer projector;
        if (hints.containsKey(RenderingHintKeys.PATH_ADJUSTER_KEY)) {
            // A renderer from the hints is reused so the mask is adjusted the same way as other
            // shapes on that canvas.
            projector = (ShapeRenderer) hints.get(RenderingHintKeys.PATH_ADJUSTER_KEY);
        } else {
            // Graphics may still be null here when the hints carry no canvas.
            projector = new ShapeRenderer(graphics);
        }

        return new MaskRenderer(source, projector, trnsfrm, hints)
                .buildRenderer()
                .createContext(colorModel, deviceBounds, userBounds, new AffineTransform(), hints);
    }

}
