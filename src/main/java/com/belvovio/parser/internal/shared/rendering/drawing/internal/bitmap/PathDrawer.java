/*
 * Strokes a shape with a pen onto the context's Graphics2D and chooses one of three ways to do it.
 * `draw` first saves the Graphics2D transform, paint, clip and stroke, plus the context transform
 * and the brush transform, in a `SavedState`. It then merges the page transform and the current
 * Graphics2D transform into one device transform and resets the Graphics2D to identity, so every
 * later step must transform geometry itself. Thin, plain, uncapped strokes are drawn directly
 * (solid colors) or copied pixel by pixel through a mask (texture and symbol brushes); all other
 * strokes go through `ShapePathConverter` into layers that are stroked or filled. The `finally`
 * block always restores the saved state, whichever path returned.
 */
package com.belvovio.parser.internal.shared.rendering.drawing.internal.bitmap;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathState;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.ShapePathConverter;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.shared.rendering.drawing.internal.outline.PathLayers;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsState2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.SymbolPaint;
import com.belvovio.parser.internal.shared.rendering.drawing.system.exceptions.ArgumentNullException;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
 * Draws stroke path
 */
public class PathDrawer {
    private final boolean forceNative = false;
    private final GraphicsContext graphics;
    /**
     * Applied by `applyOffset` only when `useFillTransform()` holds, so every layer drawn in those
     * modes is shifted right and down by half a pixel.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);
    private static int debugCounter = 0;
    private static String debugPath = "c:/tmp/drawPath-debug.java";

    public PathDrawer(GraphicsContext graphics) {
        this.graphics = graphics;
    }

    /**
     * Called before `SavedState` is built, so a null argument throws before any graphics state has
     * been touched.
     */
    private void validate(Pen2 pen, Shape shape) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (shape == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
    }

    /**
     * Draws specified shape with specified pen
     *
     * @param pen   - Pen
     * @param shape - The shape
     */
    public void draw(Pen2 pen, Shape shape) {
        // 1. Validate args
        validate(pen, shape);
        // 2. Setup graphics states
        Graphics2D g = graphics.getGraphics2D();
        TransformablePaint paint = pen.getBrush();
        // The snapshot is taken before the transform and brush are changed below; `restore` in the
        // `finally` block replays exactly these values.
        SavedState savedState = new SavedState(graphics, g, pen);
        try {
            graphics.getTransformSnapshot();
            // `preConcatenate` maps points through the page transform first and then through the
            // Graphics2D transform. Because the Graphics2D is reset to identity next, geometry is
            // not transformed twice.
            AffineTransform transform = graphics.getPageTransform();
            transform.preConcatenate(g.getTransform());
            g.setTransform(Matrix2.IDENTITY.toAffine());
            // Symbol paints keep their own transform; every other brush has the device transform
            // folded into it, and `SavedState` undoes that afterwards.
            if (!(paint instanceof SymbolPaint)) {
                Matrix2 matrix = paint.getTransform();
                matrix.multiply(Matrix2.of(transform), 1);
                paint.setTransform(matrix);
            }
            // Color sources are unwrapped to their AWT paint; other brushes are set as they are.
            if (paint instanceof ColorSource) {
                g.setPaint(paint.getPaint());
            } else {
                g.setPaint(paint);
            }
            // 3. Check that stroke will be hairline
            boolean simple = isHairline(pen, transform);
            // 4. Try to draw directly
            if (canDrawDirect(pen, simple)) {
                drawTransformed(g, pen, transform, shape);
                return;
            }
            if (canFillDirect(pen, simple)) {
                rasterizeFill(pen, shape);
                return;
            }
            // The style receives 1 divided by the device scale; for example, a transform scaling
            // by 2 gives 0.5.
            StrokeStyle strokeStyle = new StrokeStyle(pen, scaleFor(transform, 1f));
            PathState pathState = new PathState();
            pathState.setShape(shape);
            pathState.setStyle(strokeStyle);
            pathState.setTransform(transform);
            pathState.setEnabled(simple);
            // Each group of layers is drawn in the order the converter returns them, so later
            // layers paint over earlier ones.
            for (PathLayers layers : new ShapePathConverter(pathState).getResult().getLayers()) {
                drawLayers(layers, simple);
            }
        } finally {
            // 5. Restore
            savedState.restore(graphics, g, pen);
        }
    }

    // region 3. Layers drawing
    private void drawLayers(PathLayers layers, boolean simple) {
        // For hairlines, shapeA is outlined and shapeB and shapeC are filled. Otherwise, when B
        // and C have no segments, only A is filled. When B or C has segments and the offset
        // applies, the three are merged into one `Area`, so overlapping regions are filled in one
        // pass rather than twice.
        if (simple) {
            strokeShape(layers.shapeA);
            fillShape(layers.shapeB);
            fillShape(layers.shapeC);
        } else if (isEmptyShape(layers.shapeB) && isEmptyShape(layers.shapeC)) {
            fillShape(layers.shapeA);
        } else {
            if (!useFillTransform()) {
                fillShape(layers.shapeA);
                fillShape(layers.shapeB);
                fillShape(layers.shapeC);
            } else {
                fillShape(unionLayers(layers));
            }
        }
    }

    /**
     * Every layer must be non-null, because each one is wrapped in an `Area`.
     */
    private Area unionLayers(PathLayers layers) {
        Area area = new Area(layers.shapeA);
        area.add(new Area(layers.shapeB));
        area.add(new Area(layers.shapeC));
        return area;
    }

    /**
     * Uses the context's Graphics2D, whose transform `draw` has already reset, so the shape must
     * already be in device space.
     */
    private void strokeShape(Shape shape) {
        // Draw shape
        Shape offset = applyOffset(shape);
        graphics.getGraphics2D().draw(offset);
    }

    private void fillShape(Shape shape) {
        Shape offset = applyOffset(shape);
        graphics.getGraphics2D().fill(offset);
    }

    //endregion
    // region 4. Helpers
    private boolean useFillTransform() {
        // True only when the antialias mode is 4 or 2 and the render quality is 0, 3 or 1.
        return isSoftwareCompositing() && isSimpleMode();
    }

    private Shape applyOffset(Shape shape) {
        if (useFillTransform()) {
            shape = halfPixelOffset.createTransformedShape(shape);
        }
        return shape;
    }

    /**
     * The threshold is 1.5 divided by the scale of the pen transform combined with the device
     * transform. For example, a combined scale of 2 gives a threshold of 0.75, so a width of 0.5
     * counts as hairline and a width of 1 does not. A zero scale gives infinity and a NaN
     * threshold also counts as hairline. Dashed pens never do.
     */
    private boolean isHairline(Pen2 pen, AffineTransform transform) {
        if (isSoftwareCompositing())
            return false;
        AffineTransform penTransform = new AffineTransform(pen.getTransform().toAffine());
        penTransform.concatenate(transform);
        AffineTransform combined = penTransform;
        float f = 1.5f;
        float threshold = scaleFor(combined, 1.5f);
        return (pen.getWidth() <= threshold || Float.isNaN(threshold)) && (pen.getDashStyle() == 0);
    }

    private boolean isSoftwareCompositing() {
        return graphics.getAntialiasMode() == 4 || graphics.getAntialiasMode() == 2;
    }

    private boolean isSimpleMode() {
        return graphics.getRenderQuality() == 0 || graphics.getRenderQuality() == 3 || graphics.getRenderQuality() == 1;
    }

    private boolean canDrawDirect(Pen2 pen, boolean simple) {
        /*
         * We can draw shape directly (not trying to fill it) if:
         *  1. Stroke is a hairline (width not above 1.5 after transform)
         *  2. Pen brush is a single color
         *  3. There's no custom dash
         *  4. There's no dash style (solid)
         *  5. There's no start cap
         *  6. There's no end cap
         *  7. Pen transform is identity
         */
        if (!simple) return false;
        // Only color-source brushes qualify; texture and symbol brushes are handled by
        // `canFillDirect` instead.
        return pen.getBrush() instanceof ColorSource &&
            !pen.hasCustomDash() &&
            pen.getDashStyle() == 0 &&
            pen.getStartCap() == 0 &&
            pen.getEndCap() == 0 &&
            pen.getTransform().isIdentity();
    }

    /**
     * The shape is transformed here because the Graphics2D transform is identity at this point;
     * with an identity transform the original shape is drawn unchanged.
     */
    private void drawTransformed(Graphics2D g, Pen2 pen, AffineTransform transform, Shape shape) {
        Shape transformed = shape;
        if (!transform.isIdentity()) {
            transformed = transform.createTransformedShape(shape);
        }
        g.draw(transformed);
    }

    private boolean canFillDirect(Pen2 pen, boolean simple) {
        /*
         * We can paint the brush through a mask of the stroke if:
         *  1. Stroke is a hairline (width not above 1.5 after transform)
         *  2. Pen brush is TextureBrush or SymbolPaint
         *  3. There's no custom dash
         *  4. There's no dash style (solid)
         *  5. There's no start cap
         *  6. There's no end cap
         *  7. Pen transform is identity
         */
        if (!simple) return false;
        TransformablePaint paint = pen.getBrush();
        return (paint instanceof TextureBrush || paint instanceof SymbolPaint) &&
            !pen.hasCustomDash() &&
            pen.getDashStyle() == 0 &&
            pen.getStartCap() == 0 &&
            pen.getEndCap() == 0 &&
            pen.getTransform().isIdentity();
    }

    /**
     * Fills the path into an image-sized mask and fills the pen's brush into a second image-sized
     * bitmap. It then copies each target pixel whose mask pixel has non-zero ARGB into the context
     * image. The brush area is offset by the path's rounded minimum corner; for example, a minimum
     * of (10.4, 3.6) gives (10, 4).
     */
    private void rasterizeFill(Pen2 pen, Shape shape) {
        GraphicsPath2 path = GraphicsPath2.fromShape(shape);
        float minX = (float) path.getBounds2D().getMinX();
        float minY = (float) path.getBounds2D().getMinY();
        int width = graphics.image.getWidth();
        int height = graphics.image.getHeight();
        RasterBitmap mask = new RasterBitmap(width, height);
        Graphics2 maskGraphics = Graphics2.forBitmap(mask);
        // Both offscreen graphics receive state built from the context, so the mask and the brush
        // render with the same settings.
        new GraphicsState2(graphics, null, false).restoreTo(maskGraphics);
        maskGraphics.fillPath(new Pen2(ArgbColor.getDefault()), path);

        RasterBitmap target = new RasterBitmap(width, height);
        Graphics2 targetGraphics = Graphics2.forBitmap(target);
        new GraphicsState2(graphics, null, false).restoreTo(targetGraphics);
        targetGraphics.fillWithPaint(pen.getBrush(),
            new ClipRect(Math.round(minX), Math.round(minY), width + Math.round(minX) + 1, height + Math.round(minY) + 1));

        // Visits every pixel of the image, giving width × height checks; pixels whose mask ARGB is
        // zero are left untouched.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Set pixel
                if (mask.getPixel(x, y).getArgb() != 0) {
                    // A raster image is written directly. Any other image receives a 1×1 bitmap
                    // draw per covered pixel.
                    if (graphics.image instanceof RasterBitmap)
                        ((RasterBitmap) graphics.image).setPixel(x, y, target.getPixel(x, y));
                    else
                        graphics.drawBitmap(target,
                            new RectangleF2(x, y, 1, 1),
                            new RectangleF2(x, y, 1, 1),
                            targetGraphics.getPageUnit());
                }
            }
        }
    }

    /**
     * Returns f divided by the transform's scale, so with scale 3 and f = 1.5 the result is 0.5;
     * when both diagonal elements equal exactly 1, f is returned unchanged.
     */
    private float scaleFor(AffineTransform transform, float f) {
        double scale;
        double scaleX = transform.getScaleX();
        double scaleY = transform.getScaleY();
        // If both diagonal elements are exactly 1, f is returned as it is, even when the shear is
        // non-zero.
        if (scaleX != 1d || scaleY != 1d) {
            double determinant = transform.getDeterminant();
            // For a general scale or transform with a non-negative determinant, the scale is the
            // square root of the determinant. For example, scale(2, 8) gives √16 = 4, and f = 1.5
            // gives 0.375.
            if ((transform.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM
                | AffineTransform.TYPE_GENERAL_SCALE)) != 0 && determinant >= 0d) {
                scale = Math.sqrt(determinant);
            } else {
                // Otherwise the scale is the largest singular value, the square root of the
                // largest eigenvalue of MᵀM. For example, scale(-2, 3) has a = 4, b = 0 and c = 9,
                // which gives √((13 + 5) / 2) = 3. A 90° rotation gives a = c = 1 and b = 0, so
                // the scale is 1.
                double m00 = transform.getScaleX();
                double m01 = transform.getShearX();
                double m10 = transform.getShearY();
                double m11 = transform.getScaleY();
                double a = m00 * m00 + m10 * m10;
                double b = 2.0 * (m00 * m01 + m10 * m11);
                double c = m01 * m01 + m11 * m11;
                scale = Math.sqrt((a + c + Math.sqrt(b * b + (a - c) * (a - c))) / 2.0);
            }
            return (float) (f / scale);
        } else {
            return f;
        }
    }

    /**
     * True when the shape's iterator yields no segments at all.
     */
    private boolean isEmptyShape(Shape shape) {
        return shape.getPathIterator(null).isDone();
    }

    /**
     * Captures both the Graphics2D state and the context and brush transforms, so that `draw` can
     * put back everything it changes in a single `restore` call.
     */
    static class SavedState {
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        Matrix2 savedGraphicsTransform;
        Matrix2 savedPaintTransform;

        SavedState(Graphics2 target, Graphics2D g, Pen2 pen) {
            transform = g.getTransform();
            paint = g.getPaint();
            clip = g.getClip();
            stroke = g.getStroke();
            savedGraphicsTransform = target.getTransform();
            savedPaintTransform = pen.getBrush().getTransform();
        }

        public void restore(Graphics2 target, Graphics2D g, Pen2 pen) {
            g.setTransform(transform);
            g.setPaint(paint);
            g.setClip(clip);
            g.setStroke(stroke);
            target.setTransform(savedGraphicsTransform);
            // Reverses the device transform that `draw` folded into the brush.
            pen.getBrush().setTransform(savedPaintTransform);
        }
    }
}
