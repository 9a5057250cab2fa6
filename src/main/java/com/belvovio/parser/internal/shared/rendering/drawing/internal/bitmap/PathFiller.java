/*
 * Fills paths and shapes with a `TransformablePaint` on the context's Graphics2D. `fillPath` first
 * tries a reduced-size fill for huge paths under a tiny page scale, and otherwise calls
 * `fillWithClip`. `fillWithClip` saves the clip, the paint transform and the context transform,
 * then maps the shape into device space. In software mode it also merges the Graphics2D transform
 * and, for non-gamma-corrected linear gradients, snaps the geometry. `fillShape` then folds the
 * context transform into the paint, sets the paint and fills, and the `finally` blocks put back
 * what was changed.
 */
package com.belvovio.parser.internal.shared.rendering.drawing.internal.bitmap;

import com.belvovio.parser.internal.shared.rendering.drawing.internal.geometry.ShapeUtil;
import com.belvovio.parser.internal.shared.rendering.drawing.internal.geometry.DoubleUtil;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.PathData;
import com.belvovio.parser.internal.shared.rendering.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.SymbolPaint;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.shared.rendering.drawing.system.exceptions.ArgumentNullException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

class PathFiller {
    private final GraphicsContext graphics;
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);
    private static int debugCounter = 0;
    private static String debugPath = "c:/tmp/fillPath-debug.java";

    public PathFiller(GraphicsContext graphics) {
        this.graphics = graphics;
    }

    /**
     * When the oversized fill does not apply, the normal device-space fill runs.
     */
    public void fillPath(TransformablePaint paint, GraphicsPath2 path) {
        if (!tryFillOversized(paint, path)) {
            fillWithClip(paint, (Shape) path);
        }
    }

    /**
     * Fills without outlining the shape.
     */
    void fillShape(TransformablePaint paint, Shape shape) {
        fillShape(paint, shape, false, true);
    }

    private void fillShape(TransformablePaint paint, Shape shape, boolean draw, boolean fill) {
        Matrix2 savedTransform = null;
        try {
            // Only paints with their own transform take part, and only when the context transform
            // is non-identity. The previous transform is saved so that the `finally` block can
            // restore it.
            if (!(paint instanceof ColorSource || paint instanceof SymbolPaint)
                && !graphics.getTransformState().isIdentity()) {
                savedTransform = paint.getTransform();
                paint.multiplyTransform(graphics.getTransformState());
            }
            if (!(paint instanceof ColorSource || paint instanceof SymbolPaint)) {
                Matrix2 matrix = Matrix2.of(ColorConverter.convert(paint.getTransform().toAffine(),
                    graphics.getPageUnit(), graphics.getPageScale()));
                if (matrix.hasTransform())
                    paint.setTransform(matrix);
            }
            if (paint instanceof ColorSource)
                graphics.getGraphics2D().setPaint(paint.getPaint());
            else
                graphics.getGraphics2D().setPaint(paint);
            // `Brush2` paints are filled with every point rounded to whole coordinates.
            if (paint instanceof Brush2)
                shape = roundShape(shape);
            if (draw)
                graphics.getGraphics2D().draw(shape);
            if (fill)
                fillPlain(shape);
        } finally {
            if (savedTransform != null)
                paint.setTransform(savedTransform);
        }
    }

    /**
     * Rounds every point in place, including curve control points; for example, (3.5, 2.4) becomes
     * (4, 2). The segment types are reused unchanged.
     */
    private Shape roundShape(Shape shape) {
        PathData pathData = GraphicsPath2.fromShape(shape).getData();
        PointF2[] points = pathData.getPoints();
        for (PointF2 point : points) {
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new GraphicsPath2(points, pathData.getTypes()).getPath();
    }

    /**
     * Always returns a copy, so the caller's shape is untouched even when the transform is null or
     * identity.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape copy = ShapeUtil.copyShape(shape);
        if (transform != null && !transform.isIdentity())
            return transform.createTransformedShape(copy);
        return copy;
    }

    // Very large paths under a tiny page scale are filled at 1/100 of their size
    private boolean tryFillOversized(TransformablePaint paint, GraphicsPath2 path) {
        // A null path or paint returns false, so `fillWithClip` then throws its
        // `ArgumentNullException`.
        if (path == null || paint == null)
            return false;
        Rectangle2D bounds2D = path.getBounds2D();
        // Applies when either side exceeds 8000 and either page scale factor is below 0.0002. A
        // clone is shrunk by 0.01 (12000 wide becomes 120) and filled at resolution 100. The
        // context transform is restored afterwards, and true tells `fillPath` to skip the normal
        // fill.
        if (bounds2D.getWidth() > 8000 || bounds2D.getHeight() > 8000) {
            float[] scales = DoubleUtil.getScaleFactors(Matrix2.of(graphics.getPageTransform()));
            if (scales[0] < 0.0002 || scales[1] < 0.0002) {
                GraphicsPath2 scaled = (GraphicsPath2) path.deepClone();
                Matrix2 savedState = graphics.getTransform();
                try {
                    scaled.transform(new Matrix2(0.01f, 0, 0, 0.01f, 0, 0));
                    graphics.setResolution(100f, 100f);
                    fillWithClip(paint, (Shape) scaled);
                } finally {
                    graphics.setTransform(savedState);
                }
                return true;
            }
        }
        return false;
    }

    void fillWithClip(TransformablePaint paint, Shape shape) {
        if (paint == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        if (shape == null)
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        // The clip, paint transform and context transform are captured before any change; the
        // `finally` block below restores all three.
        Shape clip = graphics.getGraphics2D().getClip();
        Matrix2 paintTransform = paint.getTransform();
        Shape target = ShapeUtil.copyShape(shape);
        Matrix2 savedState = graphics.getTransform();
        graphics.getTransformSnapshot();
        AffineTransform transform = null;
        // Outside software rendering, only the page transform is applied to the shape.
        if (!graphics.needsSoftwareRendering()) {
            AffineTransform pageTransform = graphics.getPageTransform();
            if (!pageTransform.isIdentity()) {
                target = pageTransform.createTransformedShape(target);
            }
            if (paint instanceof TextureBrush && ((TextureBrush) paint).getWrapMode() == 4 && graphics.getRenderQuality() == 4) {
                ((TextureBrush) paint).setTransformOptions(graphics.getRenderQuality());
            }
        } else {
            // The page transform is cloned before merging with the Graphics2D transform, so the
            // instance returned by `getPageTransform` is not altered.
            transform = graphics.getGraphics2D().getTransform();
            AffineTransform pageTransform = graphics.getPageTransform();
            if (!transform.isIdentity()) {
                pageTransform = (AffineTransform) pageTransform.clone();
                pageTransform.preConcatenate(transform);
            }
            Rectangle2D bounds2D = target.getBounds2D();
            int x = (int) bounds2D.getX();
            int y = (int) bounds2D.getY();
            int xIsWhole = ColorConverter.compare((float) bounds2D.getX(), x) == 0 ? 1 : 0;
            int yIsWhole = ColorConverter.compare((float) bounds2D.getY(), y) == 0 ? 1 : 0;
            if (pageTransform.isIdentity() && paint instanceof ColorSource) {
                if (graphics.getAntialiasMode() != 4 && graphics.getAntialiasMode() == 2) {
                }
            } else if (paint instanceof LinearGradientBrush
                && !((LinearGradientBrush) paint).getGammaCorrected()) {
                float f = 1.0f;
                double shiftX = 0;
                double shiftY = 0;
                int steps = 0;
                // When this unit check is false, the shape is scaled by 1/f, moved through the
                // context transform, ceiled, moved back through the inverse, and scaled by f
                // again. For example, with f = 2 and an identity context transform, x = 3.1
                // becomes 1.55, then 2, then 4.
                if (!ColorConverter.convert(graphics.getPageUnit())) {
                    f = (float) ColorConverter.convert(1, graphics.getPageUnit(), 1.0);
                    GraphicsPath2 unitPath = ShapeUtil.toPath(target);
                    unitPath.transform(new Matrix2(1.0f / f, 0, 0, 1.0f / f, 0, 0));
                    if (graphics.getTransform().hasTransform()) {
                        unitPath.transform(graphics.getTransform());
                    }
                    GraphicsPath2 rounded = roundPoints(unitPath);
                    if (graphics.getTransform().hasTransform()) {
                        Matrix2 matrix = graphics.getTransform();
                        matrix.getElements();
                        try {
                            rounded.transform(Matrix2.of(matrix.toAffine().createInverse()));
                        } catch (NoninvertibleTransformException e) {
                            // A singular transform has no inverse; the path is left as it is.
                        }
                    }
                    rounded.transform(new Matrix2(f, 0, 0, f, 0, 0));
                    target = ShapeUtil.toShape(rounded);
                }
                // A bounds origin that is not whole is moved to its rounded position. For example,
                // x = 10.3 gives dx = −0.3 and y = 5.6 gives dy = 0.4. These values come from the
                // bounds taken before any snapping.
                int fractional = (bounds2D.getX() == (float) x && bounds2D.getY() == (float) y) ? 0 : 1;
                double dx = Math.round(bounds2D.getX()) - bounds2D.getX();
                double dy = Math.round(bounds2D.getY()) - bounds2D.getY();
                if (fractional != 0) {
                    target = AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(target);
                }
            }

            // The merged page transform is applied last, putting the shape in device space.
            target = transformShape(target, pageTransform);
        }
        graphics.getPageTransform();
        // The Graphics2D is set to identity only in software mode, where the target already
        // includes its transform; the `finally` block restores it.
        if (transform != null) {
            graphics.getGraphics2D().setTransform(Matrix2.IDENTITY.toAffine());
        }
        try {
            fillShape(paint, target);
        } finally {
            if (transform != null) {
                graphics.getGraphics2D().setTransform(transform);
            }
            if (savedState != null) {
                graphics.setTransform(savedState);
            }
            graphics.getGraphics2D().setClip(clip);
            // The saved transform is written back only if it differs from the paint's current
            // transform.
            if (paintTransform != null) {
                if (!paintTransform.equals(paint.getTransform())) {
                    paint.setTransform(paintTransform);
                }
            }
        }
    }

    /**
     * Uses the ceiling rather than rounding, so −1.5 becomes −1 and 2.1 becomes 3. Points are
     * replaced in the array and the types are kept.
     */
    private GraphicsPath2 roundPoints(GraphicsPath2 path) {
        PointF2[] points = path.getPoints();
        byte[] types = path.getTypes();
        for (int i = 0; i < types.length; i++) {
            points[i] = new PointF2((float) Math.ceil(points[i].getX()), (float) Math.ceil(points[i].getY()));
        }
        return new GraphicsPath2(points, types);
    }

    private void fillPlain(Shape shape) {
        // The same render quality and antialias mode conditions as `PathDrawer.useFillTransform`
        // shift the fill by half a pixel.
        if ((graphics.getRenderQuality() == 0 || graphics.getRenderQuality() == 3 || graphics.getRenderQuality() == 1)
            && (graphics.getAntialiasMode() == 4 || graphics.getAntialiasMode() == 2)) {
            shape = this.halfPixelOffset.createTransformedShape(shape);
        }
        graphics.getGraphics2D().fill(shape);
    }

}
