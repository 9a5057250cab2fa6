/*
 * Strokes shapes for a RenderContext2 onto its Java2D graphics, picking one of three routes per
 * call. drawPath merges the context's base transform with the graphics transform into one matrix,
 * sets the graphics transform to identity and multiplies that matrix into the brush. It then draws
 * a direct Graphics2D outline for thin, plain, solid pens, copies pixels through a mask for thin,
 * plain texture or pattern pens, and otherwise runs a Tessellator that turns the stroke into
 * shapes it fills. GraphicsState2 snapshots graphics and matrix state first and restores it in a
 * finally block. The static renderPath uses the same tessellation to replace a GraphicsPath2's
 * data with its stroked outline.
 */
package com.belvovio.parser.internal.shared.graphics.core.internal.drawing;

import com.belvovio.parser.internal.shared.graphics.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.graphics.core.internal.outline.LabPaletteWriter;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.shared.graphics.core.internal.paths.PathMatrix;
import com.belvovio.parser.internal.graphics.path.PatternPaint;
import com.belvovio.parser.internal.shared.graphics.core.internal.paths.canvas;
import com.belvovio.parser.internal.shared.graphics.core.internal.stroke.NullHandler;
import com.belvovio.parser.internal.shared.graphics.core.internal.stroke.StrokeSource;
import com.belvovio.parser.internal.shared.graphics.core.internal.stroke.Tessellator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.util.List;

public class PathRenderer {

    private final boolean halfPixelShift = false;
    private final RenderContext2 context;
    /**
     * Moves shapes by half a pixel in x and y; transformShape applies it only when needsTransform
     * is true.
     */
    private final AffineTransform halfPixelShift2 = AffineTransform.getTranslateInstance(0.5D, 0.5D);

    public PathRenderer(RenderContext2 context) {
        this.context = context;
    }

    /**
     * The pen is checked first, so when both arguments are null the message names the pen.
     */
    private void validateArguments(Pen2 pen2, Shape shape) {
        if (pen2 == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        } else if (shape == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
    }

    public void drawPath(Pen2 pen, Shape shape) {
        validateArguments(pen, shape);
        Graphics2D graphics = context.getNativeGraphics();
        TransformablePaint imageBrush = pen.getBrush();
        // The snapshot is taken before anything below changes, so the finally block can undo the
        // transform reset, the paint change and the brush matrix multiply even when drawing
        // throws.
        GraphicsState2 state = new GraphicsState2(context, graphics, pen);
        try {
            context.beginDraw();
            AffineTransform transform = context.getBaseTransform();
            // preConcatenate makes the result apply the base transform first and the graphics
            // transform second. The graphics is then set to identity, so later draws get
            // coordinates that are already mapped and the mapping is not applied twice.
            transform.preConcatenate(graphics.getTransform());
            graphics.setTransform(PathMatrix.Identity.toTransform());
            // Brushes other than PatternPaint get the combined matrix multiplied into their own,
            // with order argument 1, so their fill lines up with the mapped geometry; pattern
            // paints keep their matrix.
            if (!(imageBrush instanceof PatternPaint)) {
                PathMatrix imageMatrix = imageBrush.getMatrix();
                imageMatrix.multiply(PathMatrix.fromTransform(transform), 1);
                imageBrush.setMatrix(imageMatrix);
            }
            // Solid brushes are unwrapped to their base Paint; any other brush is handed to Java2D
            // as the Paint itself.
            if (imageBrush instanceof SolidBrush2) {
                graphics.setPaint(imageBrush.getBasePaint());
            } else {
                graphics.setPaint(imageBrush);
            }
            boolean hairline = isHairline(pen, transform);
            if (canUseSolidPaint(pen, hairline)) {
                drawOutline(graphics, pen, transform, shape);
            } else if (canUseImagePath(pen, hairline)) {
                rasterizeShape(pen, shape);
            } else {
                // Here the scale is 1 divided by the transform's stretch, e.g. 0.5 under a uniform
                // scale of 2.
                float scale = computeScale(transform, 1f);
                StrokeSource strokeSource = new StrokeSource(pen, scale);
                NullHandler input = new NullHandler();
                input.setShape(shape);
                input.setStrokeSource(strokeSource);
                input.setTransform(transform);
                input.setHairline(hairline);
                final Pen2 strokePen = strokeSource.getPen();
                // Segments are counted only for pens with dash cap 2 or 3 and dash style 5.
                boolean isliner = (strokePen.getDashCap() == 2) || (strokePen.getDashCap() == 3);
                isliner = isliner && strokePen.getDashStyle() == 5;
                Tessellator tessellator = new Tessellator(input);
                List<LabPaletteWriter> pathSegments = tessellator.tessellate().getSegments();
                int totSegments = 0;
                if (isliner) {
                    for (LabPaletteWriter pathSegment : pathSegments) {
                        PathIterator iterator = pathSegment.converter.getPathIterator(null);
                        // Counting stops once the total passes 150000, and later segments then add
                        // nothing, so a huge tessellation is not walked to its end just to choose
                        // the fallback.
                        while (!iterator.isDone() && totSegments <= 150000) {
                            totSegments++;
                            iterator.next();
                        }
                    }
                    // Too many segments: draw a plain outline instead of the stroked segments
                    if (totSegments > 150000) {
                        // The base paint replaces the brush that may have been set above; the
                        // return still runs the finally block.
                        graphics.setPaint(imageBrush.getBasePaint());
                        drawOutline(graphics, pen, transform, shape);
                        return;
                    }
                }
                for (LabPaletteWriter pathSegment : pathSegments) {
                    drawSegments(pathSegment, hairline);
                }
            }
        } finally {
            state.restore(context, graphics, pen);
        }
    }

    /**
     * Hairline pens draw converter as an outline and fill second and third. Wider pens fill: only
     * converter when the other two are empty, all three one by one when the half-pixel shift is
     * off, and a single merged Area when it is on, so overlapping parts are painted once.
     */
    private void drawSegments(LabPaletteWriter segments, boolean hairline) {
        if (hairline) {
            drawShape(segments.converter);
            fillShape(segments.second);
            fillShape(segments.third);
        } else {
            if (isEmpty(segments.second) && isEmpty(segments.third)) {
                fillShape(segments.converter);
            } else if (!needsTransform()) {
                fillShape(segments.converter);
                fillShape(segments.second);
                fillShape(segments.third);
            } else {
                Area pathArea = combineSegments(segments);
                fillShape(pathArea);
            }
        }
    }

    private Area combineSegments(LabPaletteWriter segments) {
        Area pathArea = new Area(segments.converter);
        pathArea.add(new Area(segments.second));
        pathArea.add(new Area(segments.third));
        return pathArea;
    }

    private void drawShape(Shape shape) {
        shape = transformShape(shape);
        context.getNativeGraphics().draw(shape);
    }

    private void fillShape(Shape shape) {
        shape = transformShape(shape);
        context.getNativeGraphics().fill(shape);
    }

    /**
     * True only for device type 2 or 4 with quality 0, 1 or 3; both the half-pixel shift and the
     * merged fill in drawSegments depend on it.
     */
    private boolean needsTransform() {
        return isDeviceCompatible() && isSimpleTransform();
    }

    private Shape transformShape(Shape shape) {
        if (needsTransform()) {
            shape = halfPixelShift2.createTransformedShape(shape);
        }
        return shape;
    }

    /**
     * Devices of type 2 or 4 never use hairline mode. Otherwise the threshold is 1.5 divided by
     * the stretch of the combined pen and drawing transform, and an undashed pen (dash style 0)
     * counts as hairline when its width is at most that. Example: a uniform scale of 3 gives 0.5,
     * so width 0.5 qualifies and width 1 does not; a NaN threshold also qualifies.
     */
    private boolean isHairline(Pen2 pen, AffineTransform transform) {
        if (isDeviceCompatible()) {
            return false;
        }
        final float hairlineWidth = 1.5F;
        AffineTransform ok = new AffineTransform(pen.getTransform().toTransform());
        // concatenate makes the combined matrix apply the drawing transform to points before the
        // pen transform.
        ok.concatenate(transform);
        transform = ok;
        float scale = computeScale(transform, hairlineWidth);
        return (pen.getWidth() <= scale || Float.isNaN(scale)) && pen.getDashStyle() == 0;
    }

    private boolean isDeviceCompatible() {
        return context.getDeviceType() == 4 || context.getDeviceType() == 2;
    }

    private boolean isSimpleTransform() {
        return context.getQuality() == 0
                || context.getQuality() == 3
                || context.getQuality() == 1;
    }

    /**
     * Only hairline pens with a SolidBrush2, no compound lines, dash style, line join and line cap
     * all 0, and an identity pen transform take the direct outline route.
     */
    private boolean canUseSolidPaint(Pen2 pen, boolean hairline) {
        if (!hairline) {
            return false;
        }
        return pen.getBrush() instanceof SolidBrush2
                && !pen.isCompound()
                && pen.getDashStyle() == 0
                && pen.getLineJoin() == 0
                && pen.getLineCap() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * The graphics transform was reset to identity, so the shape is mapped here; an identity
     * transform skips the copy. The graphics' current Stroke is used as it stands.
     */
    private void drawOutline(Graphics2D g, Pen2 pen, AffineTransform transform, Shape shape) {
        if (!transform.isIdentity()) {
            shape = transform.createTransformedShape(shape);
        }
        g.draw(shape);
    }

    /**
     * Same conditions as canUseSolidPaint, but for TextureBrush or PatternPaint brushes.
     */
    private boolean canUseImagePath(Pen2 pen, boolean hairline) {
        if (!hairline) {
            return false;
        }
        TransformablePaint imageBrush = pen.getBrush();
        return (imageBrush instanceof TextureBrush || imageBrush instanceof PatternPaint)
                && !pen.isCompound()
                && pen.getDashStyle() == 0
                && pen.getLineJoin() == 0
                && pen.getLineCap() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * Builds two bitmaps the size of the surface: a mask holding the path drawn with a black Pen2,
     * and a content image filled with the pen's brush. Every surface pixel whose mask ARGB is
     * nonzero gets the content pixel, through setPixel on a Bitmap2 surface or as a 1x1 drawImage
     * otherwise. The cost grows with surface area, not shape size.
     */
    private void rasterizeShape(Pen2 pen, Shape shape) {
        GraphicsPath2 path = GraphicsPath2.fromShape(shape);
        float sx = (float) path.getBounds2D().getMinX();
        float sy = (float) path.getBounds2D().getMinY();
        int w = context.surface.getWidth();
        int h = context.surface.getHeight();
        /* Render path shape as image */
        Bitmap2 mask = new Bitmap2(w, h);
        Graphics2 maskGraphics = Graphics2.fromBitmap(mask);
        new canvas(context, null, false).render(maskGraphics);
        maskGraphics.drawPath(new Pen2(Color2.getBlack()), path);

        /* Paint the pen's brush into an image */
        Bitmap2 content = new Bitmap2(w, h);
        Graphics2 contentGraphics = Graphics2.fromBitmap(content);
        new canvas(context, null, false).render(contentGraphics);
        // Example: path bounds starting at (10.4, 20.6) on a 100x50 surface give Rectangle2(10,
        // 21, 111, 72).
        contentGraphics.fillRegion(pen.getBrush(), new Rectangle2(Math.round(sx), Math.round(sy),
                w + Math.round(sx) + 1, h + Math.round(sy) + 1));

        /* Select pixels according to shape mask */
        for (int i = 0; i < w; ++i) {
            for (int j = 0; j < h; ++j) {
                Color2 color = mask.getPixel(i, j);
                // The content pixel is copied as it is, however little the mask pixel covers.
                if (color.getArgb() != 0) {
                    if (context.surface instanceof Bitmap2) {
                        ((Bitmap2) context.surface).setPixel(i, j, content.getPixel(i, j));
                    } else {
                        context.drawImage(content, new RectangleF2(i, j, 1f, 1f),
                                new RectangleF2(i, j, 1f, 1f), contentGraphics.getAttributes());
                    }
                }
            }
        }
    }

    /**
     * Returns value divided by the transform's stretch. Without a general-scale or
     * general-transform flag, or with a negative or NaN determinant, the stretch is the largest
     * singular value; otherwise it is sqrt(det). Example: scale(2, 8) gives sqrt(16) = 4, so 1.5
     * becomes 0.375; scale(-2, 2) has det -4 and the closed form gives 2. A zero stretch yields
     * infinity.
     */
    private float computeScale(AffineTransform transform, float value) {
        double scx = transform.getScaleX();
        double scy = transform.getScaleY();
        // The exact-scale computation is skipped only when both diagonal entries equal 1; then
        // the value is returned unchanged.
        if (scx != 1F || scy != 1F) {
            double det = transform.getDeterminant();
            double major;
            if ((transform.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM
                    | AffineTransform.TYPE_GENERAL_SCALE)) == 0 || !(det >= 0)) {
                double m00 = transform.getScaleX(), m01 = transform.getShearX(),
                        m10 = transform.getShearY(), m11 = transform.getScaleY();
                // With a = m00²+m10², b = m01²+m11² and c = m00·m01+m10·m11, this is (a+b)/2 +
                // sqrt((a−b)²+4c²)/2; a uniform scale of 3 gives 9, so the stretch is 3.
                double majorSquared = (m00 * m00 + m10 * m10 + m01 * m01 + m11 * m11)
                        / 2.0 + Math.sqrt((m00 * m00 + m10 * m10 - m01 * m01 - m11 * m11)
                        * (m00 * m00 + m10 * m10 - m01 * m01 - m11 * m11)
                        + 4.0 * (m00 * m01 + m10 * m11)
                        * (m00 * m01 + m10 * m11)) / 2.0;
                major = Math.sqrt(majorSquared);
            } else {
                major = Math.sqrt(det);
            }
            return (float) (value / major);
        } else {
            return value;
        }
    }

    private boolean isEmpty(Shape shape) {
        // A shape counts as empty when its iterator has no segments at all.
        return shape.getPathIterator(null).isDone();
    }

    /**
     * The path is stroked while mapped through the matrix. It is then mapped back through the
     * inverse of the matrix, or through a reset copy when the matrix cannot be inverted.
     */
    public static void renderPath(GraphicsPath2 path, Pen2 pen,
                                  PathMatrix matrix, float flatness) {
        if (matrix != null) {
            path.transformBy(matrix);
        }
        // Stroking happens after the mapping, so flatness is measured in mapped coordinates.
        path.applyStroke((PathMatrix) null, flatness);
        if (matrix != null) {
            PathMatrix reversedMatrix;
            try {
                reversedMatrix = PathMatrix.fromTransform(matrix.toTransform().createInverse());
            } catch (NoninvertibleTransformException e) {
                reversedMatrix = matrix.copy();
                reversedMatrix.reset();
            }
            path.transformBy(reversedMatrix);
        }
        StrokeSource strokeSource = new StrokeSource(pen, 1f);
        NullHandler input = new NullHandler();
        input.setShape(path);
        input.setStrokeSource(strokeSource);
        // Without a matrix the tessellation gets an identity AffineTransform.
        input.setTransform(matrix != null ? matrix.toTransform() : new AffineTransform());
        input.setHairline(false);
        Tessellator tessellator = new Tessellator(input);
        List<LabPaletteWriter> segments = tessellator.tessellate().getSegments();
        // Pieces are appended converter first, then second and third, skipping those that are
        // null; the path's data is then replaced as a whole and its fill mode set to 1.
        GraphicsPath2 result = new GraphicsPath2();
        for (LabPaletteWriter segment : segments) {
            result.getPathData().appendShape(segment.converter, false);
            if (segment.second != null) {
                result.getPathData().appendShape(segment.second, false);
            }
            if (segment.third != null) {
                result.getPathData().appendShape(segment.third, false);
            }
        }

        path.setPathData(result.getPathData());
        path.setFillMode(1);
    }

    private void drawAllOutlines(Graphics2D g, LabPaletteWriter segment) {
        drawDebugOutline(g, segment.converter);
        drawDebugOutline(g, segment.second);
        drawDebugOutline(g, segment.third);
    }

    /**
     * Draws the shape in blue, marks its points in black, then restores the paint it found; a null
     * shape is skipped.
     */
    private void drawDebugOutline(Graphics2D g, Shape shape) {
        if (shape == null) return;

        final Paint p = g.getPaint();
        g.setPaint(Color.BLUE);
        g.draw(shape);
        g.setPaint(Color.BLACK);
        markPathPoints(shape);
        g.setPaint(p);
    }

    /**
     * Marks end points, plus control points for quadratic and cubic segments, as 1x1 rectangles at
     * coordinates cut to int; close segments mark nothing.
     */
    private void markPathPoints(Shape path) {
        PathIterator pit = path.getPathIterator(null);
        float[] coords = new float[6];
        int pointSize = 1, handleSize = 1;
        while (!pit.isDone()) {
            switch (pit.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    context.getNativeGraphics().fillRect((int) coords[0], (int) coords[1], pointSize, pointSize);
                    break;
                case PathIterator.SEG_LINETO:
                    context.getNativeGraphics().fillRect((int) coords[0], (int) coords[1], pointSize, pointSize);
                    break;
                case PathIterator.SEG_QUADTO:
                    context.getNativeGraphics().fillRect((int) coords[0], (int) coords[1], handleSize, handleSize);
                    context.getNativeGraphics().fillRect((int) coords[2], (int) coords[3], pointSize, pointSize);
                    break;
                case PathIterator.SEG_CUBICTO:
                    final int xc1 = (int) coords[0];
                    final int yc1 = (int) coords[1];
                    final int xc2 = (int) coords[2];
                    final int yc2 = (int) coords[3];
                    final int x3 = (int) coords[4];
                    final int y3 = (int) coords[5];
                    context.getNativeGraphics().fillRect(xc1, yc1, handleSize, handleSize);
                    context.getNativeGraphics().fillRect(xc2, yc2, handleSize, handleSize);
                    context.getNativeGraphics().fillRect(x3, y3, pointSize, pointSize);
                    break;
                default:
                    break;
            }
            pit.next();
        }
    }

    /**
     * Captures the Java2D transform, paint, clip and stroke, the target's transform matrix and the
     * brush matrix when it is built; restore writes each one back.
     */
    static class GraphicsState2 {
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        PathMatrix savedSurfaceState;
        PathMatrix savedPenState;

        GraphicsState2(Graphics2 target, Graphics2D context, Pen2 pen) {
            transform = context.getTransform();
            paint = context.getPaint();
            clip = context.getClip();
            stroke = context.getStroke();
            this.savedSurfaceState = target.getTransformMatrix();
            this.savedPenState = pen.getBrush().getMatrix();
        }

        /**
         * The brush matrix is written back through pen.getBrush(), so this must be given the same
         * pen that was captured.
         */
        public void restore(Graphics2 target, Graphics2D context, Pen2 pen) {
            context.setTransform(transform);
            context.setPaint(paint);
            context.setClip(clip);
            context.setStroke(stroke);
            target.setTransformMatrix(savedSurfaceState);
            pen.getBrush().setMatrix(savedPenState);
        }
    }
}
