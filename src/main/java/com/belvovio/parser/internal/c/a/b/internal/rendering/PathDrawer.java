/*
 * Draws a path with a pen onto a GraphicsCanvas, either by filling the transformed path directly
 * or by building a stroke outline first. render decides which from the pen's effective device
 * width, dash style, caps, compound setting and pen transform. Thin, undecorated pens take the
 * direct fill. Every other pen goes through StrokeBuilder, whose ShapeGroup parts (outline, fill,
 * clip) are filled with the context temporarily reset, or are handed with both transforms to
 * ClipPainter through one of two StrokeRenderers. renderPath is a static variant that replaces a
 * path with its stroke outline instead of drawing it, and the remaining helpers mark path points
 * or write the drawing state out as source text.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.GraphicsUnit3;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.graphics.drawing.core.internal.drawing2d.Region;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.graphics.drawing.core.internal.geometry3.DashCap;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.DashStyle;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.InterpolationMode;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LineCap;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LineJoin;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathData;
import com.belvovio.parser.internal.graphics.drawing.core.internal.geometry3.PixelOffsetMode;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.SmoothingMode;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.shapes.ShapeCollection;
import com.belvovio.parser.internal.c.a.b.internal.shapes.ShapeGroup;
import com.belvovio.parser.internal.shapes.ShapePainter;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.NormalizedStrokeRenderer;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.PureStrokeRenderer;
import com.belvovio.parser.internal.graphics.drawing.core.internal.renderers.StrokeRenderer;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeBuilder;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.graphics.drawing.core.internal.util.TransformUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PathDrawer extends ShapeRenderer {
    /**
     * Static, so the call number counted by dumpPathToFile is shared by every PathDrawer instance.
     */
    private static int dumpCount = 0;
    private static String debugPath = "c:/tmp/drawPath-debug.java";
    private final boolean enabled = false;
    /**
     * Receives every shape produced by drawShape, together with both transforms and the renderer
     * used.
     */
    private final ClipPainter painter;

    /**
     * Used by fillShape and, through selectRenderer, for thin dashed pens.
     */
    private final StrokeRenderer fillRenderer;
    /**
     * Used for the fill and clip parts in drawSegments, and for every pen that is not thin and
     * dashed.
     */
    private final StrokeRenderer strokeRenderer;

    /**
     * Both renderers are bound to the same canvas as the base class, so they act on the state that
     * fillShape saves and restores.
     */
    public PathDrawer(GraphicsCanvas context, ClipPainter painter) {
        super(context);
        this.painter = painter;
        fillRenderer = new NormalizedStrokeRenderer(context);
        strokeRenderer = new PureStrokeRenderer(context);
    }

    /**
     * render expects the node state to be a ShapeContext and casts it to get the pen back, so
     * other PathState types must not reach it.
     */
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        renderNode(new ShapeContext(pen, path));
    }

    @Override
    protected void render(PathState pathState, TransformMatrix currentTransform, TransformMatrix worldTransform) {
        Pen2 pen = ((ShapeContext) pathState).source;
        TransformablePaint paint = pathState.paint;
        GraphicsPath2 path = pathState.path;
        AffineTransform transform = currentTransform.getTransform();
        // True when the pen's width, measured after the pen and drawing transforms, is at most 1.5
        // device units; smoothing always makes it false.
        boolean onlyScaled = isScaleWithinLimit(pen, transform);
        boolean dashed = pen.getDashStyle() != 0;
        boolean thinDashed = onlyScaled && dashed;
        // A thin, undashed pen counts as high quality; it selects the direct fill when the pen has
        // no other decorations, and drawSegments otherwise.
        boolean highQuality = onlyScaled && !dashed;
        // The path itself is filled, mapped to device space, without building any stroke geometry;
        // the identity check avoids copying the shape needlessly.
        if (hasNoDecorations(pen, highQuality)) {
            java.awt.Shape shape = path;
            if (!transform.isIdentity()) {
                shape = transform.createTransformedShape(path);
            }
            fillShape(paint, shape);
        } else {
            ShapeCollection strokeGeometry = buildGeometry(pen, path, transform, highQuality);
            drawGeometry(paint, strokeGeometry, currentTransform, worldTransform, highQuality, thinDashed);
        }
    }

    private ShapeCollection buildGeometry(Pen2 pen, java.awt.Shape shape, AffineTransform transform, boolean highQuality) {
        // The stroke scale is the reciprocal of the transform's scale; for a uniform scale of 2 it
        // is 1 / 2 = 0.5.
        StrokeInfo strokeInfo = new StrokeInfo(pen, computeStrokeScale(transform, 1.0F));
        DrawingState state = new DrawingState();
        state.setShape(shape);
        state.setStrokeInfo(strokeInfo);
        state.setTransform(transform);
        // The clipped flag follows highQuality, while stroked is always true here, unlike
        // renderPath, which sets both flags to false.
        state.setClipped(highQuality);
        state.setStroked(true);
        StrokeBuilder builder = new StrokeBuilder(state);
        return builder.getOutline();
    }

    private void drawGeometry(TransformablePaint paint, ShapeCollection collection, TransformMatrix matrix,
                              TransformMatrix parentTransform, boolean simple, boolean thinDashed) {
        // An empty outline draws nothing and skips renderer selection.
        if (collection.getItems().isEmpty()) {
            return;
        }

        if (simple) {
            drawSegments(paint, collection, matrix, parentTransform);
        } else {
            // Renderer choice: a thin dashed pen uses fillRenderer, and any other pen that is not
            // high quality uses strokeRenderer.
            if (isSingleSegment(collection)) {
                drawAsArea(paint, collection, matrix, parentTransform, selectRenderer(thinDashed));
            } else {
                drawEachSegment(paint, collection, matrix, parentTransform, selectRenderer(thinDashed));
            }
        }
    }

    private void drawSegments(TransformablePaint paint, ShapeCollection collection, TransformMatrix matrix,
                              TransformMatrix parentTransform) {
        for (ShapeGroup segment : collection.getItems()) {
            // The outline goes through fillShape, which ignores matrix and parentTransform, while
            // the fill and clip parts go to ClipPainter with both transforms.
            fillShape(paint, segment.outline);

            drawShape(paint, segment.fill, matrix, parentTransform, strokeRenderer);
            drawShape(paint, segment.clip, matrix, parentTransform, strokeRenderer);
        }
    }

    private void drawAsArea(TransformablePaint paint, ShapeCollection collection, TransformMatrix matrix,
                            TransformMatrix parentTransform, StrokeRenderer renderer) {
        List<ShapeGroup> segments = collection.getItems();
        Area outline = new Area();
        // Area.add computes a union, so overlapping segments are merged before one drawShape call.
        for (ShapeGroup segment : segments) {
            outline.add(toArea(segment));
        }
        drawShape(paint, outline, matrix, parentTransform, renderer);
    }

    private void drawEachSegment(TransformablePaint paint, ShapeCollection collection, TransformMatrix matrix,
                                 TransformMatrix parentTransform, StrokeRenderer renderer) {
        for (ShapeGroup segment : collection.getItems()) {
            // A segment with few path elements is merged into one Area and drawn once. A larger
            // one is drawn part by part in the order fill, outline, clip, skipping an empty fill
            // or clip, which avoids Area operations on heavy geometry.
            if (isSmallSegment(segment)) {
                drawShape(paint, toArea(segment), matrix, parentTransform, renderer);
            } else {
                if (!isEmptyPath(segment.fill)) {
                    drawShape(paint, segment.fill, matrix, parentTransform, renderer);
                }
                drawShape(paint, segment.outline, matrix, parentTransform, renderer);
                if (!isEmptyPath(segment.clip)) {
                    drawShape(paint, segment.clip, matrix, parentTransform, renderer);
                }
            }
        }
    }

    private boolean isSingleSegment(ShapeCollection collection) {
        if (collection.getItems().size() > 1) {
        }
        return false;
    }

    private boolean isSmallSegment(ShapeGroup segment) {
        // A segment whose fill and clip are both empty is never small, so its outline is drawn
        // alone in drawEachSegment.
        if (isEmptyPath(segment.fill) && isEmptyPath(segment.clip)) {
            return false;
        }
        // A segment is small only if none of its three parts has more than 500 path elements; an
        // outline with 600 elements, for example, makes it large.
        final int limit = 500;
        if (exceedsSegments(segment.fill, limit) ||
                exceedsSegments(segment.clip, limit) ||
                exceedsSegments(segment.outline, limit)) {
            return false;
        }
        return true;
    }

    private StrokeRenderer selectRenderer(boolean canApplyDashes) {
        return canApplyDashes ? fillRenderer : strokeRenderer;
    }

    private Area toArea(ShapeGroup segment) {
        // The union of outline, fill and clip, taken in that order.
        Area area = new Area(segment.outline);
        area.add(new Area(segment.fill));
        area.add(new Area(segment.clip));
        return area;
    }

    private void fillShape(TransformablePaint paint, java.awt.Shape shape) {
        // The snapshot is restored in the finally block, so the stroke width, line cap and base
        // transform set by applyDefaults never outlive this call, even if painting throws.
        GraphicsStateSnapshot snapshot = new GraphicsStateSnapshot(context, null, false);
        try {
            applyDefaults(context);
            // render() is called before transform(), the same order that drawShape uses.
            fillRenderer.render();
            java.awt.Shape normalized = fillRenderer.transform(null, shape);
            ShapePainter painter = createPainter(paint);
            painter.paint(normalized);
        } finally {
            snapshot.restoreTo(context);
        }
    }

    private ShapePainter createPainter(TransformablePaint paint) {
        ShapePainter painter;
        // A Buffer paint gets a stroker painter; every other paint gets a masker.
        if (paint instanceof Buffer) {
            painter = ShapePainter.createStroker(context, paint);
        } else {
            painter = ShapePainter.createMasker(context, paint);
        }
        return painter;
    }

    private void drawShape(TransformablePaint paint, java.awt.Shape shape, TransformMatrix matrix,
                           TransformMatrix worldMatrix, StrokeRenderer renderer) {
        // ClipPainter receives two shapes: the shape mapped by matrix through TransformUtils, and
        // the shape returned by the renderer's transform.
        java.awt.Shape transformedBounds = TransformUtils.transformShape(TransformUtils.toTransform(matrix), shape);
        renderer.render();
        java.awt.Shape transformedShape = renderer.transform(null, shape);
        painter.drawClipped(paint, matrix, worldMatrix, transformedBounds, transformedShape, renderer);
    }

    private void applyDefaults(Canvas context) {
        // Width 1, line cap value 2 and an identity base transform, so fillShape paints the
        // already-transformed shape without any further transform.
        context.setStrokeWidth(1.0F);
        context.setLineCap(2);
        context.setBaseTransform(TransformMatrix.IDENTITY);
    }

    private boolean isScaleWithinLimit(Pen2 pen, AffineTransform transform) {
        if (context.isSmoothing()) {
            return false;
        }
        AffineTransform penTransform = pen.getTransform().getTransform();
        // The pen transform is concatenated with the drawing transform, so both contribute to the
        // measured scale.
        AffineTransform scaleTransform = new AffineTransform(penTransform);
        scaleTransform.concatenate(transform);
        float maxScale = 1.5f;
        // relScale is 1.5 divided by the combined scale. For a pen of width 1: at scale 1,
        // relScale is 1.5 and the pen is thin; at scale 2, relScale is 0.75 and it is not.
        float relScale = computeStrokeScale(scaleTransform, maxScale);
        // A NaN result from computeStrokeScale also counts as within the limit.
        return pen.getWidth() <= relScale || Float.isNaN(relScale);
    }

    private boolean hasNoDecorations(Pen2 pen, boolean useClip) {
        // A pen that is not high quality can never take the direct-fill path.
        if (!useClip) {
            return false;
        }
        // Each decoration that needs real stroke geometry rules out the direct fill: a compound
        // pen, a nonzero dash style, a nonzero start or end cap, or a non-identity pen transform.
        return (!pen.isCompound()
                && pen.getDashStyle() == 0
                && pen.getStartCap() == 0
                && pen.getEndCap() == 0
                && pen.getTransform().isIdentity());
    }

    private float computeStrokeScale(AffineTransform matrix, float relScale) {
        double scaleX = matrix.getScaleX();
        double scaleY = matrix.getScaleY();
        // Only a transform whose x and y scales are both exactly 1.0 skips the computation and
        // returns relScale unchanged.
        if (scaleX != 1.0 || scaleY != 1.0) {
            double determinant = matrix.getDeterminant();
            double resultScale;
            // A uniform scale of 2 is not a general scale, so it takes the singular-value branch:
            // (4 + 4 + 0) / 2 = 4, whose square root is 2, and 1.5 / 2 = 0.75. A general scale of
            // (2, 3) has determinant 6, so the scale is sqrt(6) ≈ 2.449 and 1.5 / 2.449 ≈ 0.612. A
            // negative determinant, as in a flip, always falls to the singular-value branch.
            if ((matrix.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE)) != 0
                    && determinant >= 0) {
                // non-negative determinant: its square root is taken as the scale
                resultScale = Math.sqrt(determinant);
            } else {
                // largest singular value of the linear part of the transform
                double m00 = matrix.getScaleX(), m01 = matrix.getShearX();
                double m10 = matrix.getShearY(), m11 = matrix.getScaleY();
                resultScale = Math.sqrt(((m00 * m00 + m10 * m10) + (m01 * m01 + m11 * m11) +
                        Math.sqrt((2 * (m00 * m01 + m10 * m11)) *
                                (2 * (m00 * m01 + m10 * m11)) +
                                ((m00 * m00 + m10 * m10) - (m01 * m01 + m11 * m11)) *
                                ((m00 * m00 + m10 * m10) - (m01 * m01 + m11 * m11)))) / 2);
            }
            resultScale = relScale / resultScale;
            return (float) (resultScale);
        }
        return relScale;
    }

    private boolean isEmptyPath(java.awt.Shape shape) {
        // A shape whose iterator is finished at once has no elements.
        return shape.getPathIterator(null).isDone();
    }

    private boolean exceedsSegments(java.awt.Shape shape, int limit) {
        // Counting stops at limit + 1, so very large paths are not walked to their end; a
        // SEG_CLOSE also counts as one element.
        PathIterator ite = shape.getPathIterator(null);

        int count = 0;
        while (!ite.isDone()) {
            count++;
            if (count > limit) {
                return true;
            }
            ite.next();
        }

        return false;
    }

    // Replaces the path with the outline of its stroke drawn with the given pen.
    public static void renderPath(GraphicsPath2 path, Pen2 pen, TransformMatrix transform, float scaleLimit) {
        // The path is flattened in device space with scaleLimit, then mapped back by the inverse
        // transform. It keeps its own coordinates but gets curve precision chosen for the device.
        if (transform != null) {
            path.applyTransform(transform);
        }
        path.flatten((TransformMatrix) null, scaleLimit);
        if (transform != null) {
            TransformMatrix inverseTransform = transform.clone2();
            inverseTransform.invert();
            path.applyTransform(inverseTransform);
        }
        // The stroke scale is fixed at 1.0 here, unlike buildGeometry, which derives it from the
        // transform.
        StrokeInfo strokeInfo = new StrokeInfo(pen, 1.0F);
        DrawingState state = new DrawingState();
        state.setShape(path);
        state.setStrokeInfo(strokeInfo);
        state.setTransform(transform != null ? transform.getTransform() : new AffineTransform());
        state.setClipped(false);
        state.setStroked(false);

        StrokeBuilder builder = new StrokeBuilder(state);
        ShapeCollection outline = builder.getOutline();
        List<ShapeGroup> segments = outline.getItems();
        GraphicsPath2 result = new GraphicsPath2();
        // Each part is appended with connect false, so every outline, fill and clip stays a
        // separate subpath; fill and clip are skipped when null.
        for (ShapeGroup segment : segments) {
            result.getNativePath().append(segment.outline, false);
            if (segment.fill != null) {
                result.getNativePath().append(segment.fill, false);
            }
            if (segment.clip != null) {
                result.getNativePath().append(segment.clip, false);
            }
        }

        // The stroke outline replaces the path's geometry, and fill mode 1 is set on the result.
        path.setNativePath(result.getNativePath());
        path.setFillMode(1);
    }

    private void debugDrawSegment(Graphics2D graphics2, ShapeGroup segment) {
        debugDrawShape(graphics2, segment.outline);
        debugDrawShape(graphics2, segment.fill);
        debugDrawShape(graphics2, segment.clip);
    }

    private void debugDrawShape(Graphics2D graphics2, java.awt.Shape shape) {
        if (shape == null) return;
        // The caller's paint is restored afterwards: the shape is drawn in blue, then its points
        // are marked in black.
        Paint oldPaint = graphics2.getPaint();
        graphics2.setPaint(Color.BLUE);
        graphics2.draw(shape);
        graphics2.setPaint(Color.BLACK);
        drawPathPoints(shape);
        graphics2.setPaint(oldPaint);
    }

    private void drawPathPoints(java.awt.Shape shape) {
        // Every end point and control point is marked with a 1x1 rectangle at its coordinates
        // truncated to int, on the context's Graphics2D; SEG_CLOSE has no points and marks
        // nothing.
        PathIterator path = shape.getPathIterator(null);
        float[] out = new float[6];
        int oldX = 1;
        int oldY = 1;
        while (!path.isDone()) {
            int type = path.currentSegment(out);
            switch (type) {
                case PathIterator.SEG_MOVETO: {
                    int x = (int) out[0];
                    int y = (int) out[1];
                    context.getGraphics2().fillRect(x, y, 1, 1);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    int x = (int) out[0];
                    int y = (int) out[1];
                    context.getGraphics2().fillRect(x, y, 1, 1);
                    break;
                }

                case PathIterator.SEG_QUADTO: {
                    int x = (int) out[0];
                    int y = (int) out[1];
                    context.getGraphics2().fillRect(x, y, 1, 1);
                    int x2 = (int) out[2];
                    int y2 = (int) out[3];
                    context.getGraphics2().fillRect(x2, y2, 1, 1);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    int x = (int) out[0];
                    int y = (int) out[1];
                    context.getGraphics2().fillRect(x, y, 1, 1);
                    int x2 = (int) out[2];
                    int y2 = (int) out[3];
                    context.getGraphics2().fillRect(x2, y2, 1, 1);
                    int x3 = (int) out[4];
                    int y3 = (int) out[5];
                    context.getGraphics2().fillRect(x3, y3, 1, 1);
                    break;
                }
            }
            path.next();
        }
    }

    private void dumpPathToFile(Canvas g, Pen2 pen, GraphicsPath2 path) {
        // Each call advances the shared counter. If the list holds call numbers, only those calls
        // are written; an empty list writes every call.
        dumpCount++;
        List<Integer> list = new ArrayList<>();
        if (!list.isEmpty() && !list.contains(dumpCount)) {
            return;
        }
        // The clip bounds' width and height are written as a leading comment line of the output.
        Rectangle bounds = ((GraphicsCanvas) g).getClip2().getBounds();

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("//%d, %d\n", (int) bounds.getWidth(), (int) bounds.getHeight()));
        sb.append(String.format("void drawPath_%d(Graphics g) {\n", dumpCount));
        sb.append(String.format("g.setPixelOffsetMode(PixelOffsetMode.%s);\n", EnumBase.getName(PixelOffsetMode.class, g.getPixelOffsetMode())));
        sb.append(String.format("g.setInterpolationMode(InterpolationMode.%s);\n", EnumBase.getName(InterpolationMode.class, g.getInterpolationMode())));
        sb.append(String.format("g.setSmoothingMode(SmoothingMode.%s);\n", EnumBase.getName(SmoothingMode.class, g.getSmoothingMode())));
        sb.append(String.format("g.setPageUnit(GraphicsUnit.%s);\n", EnumBase.getName(GraphicsUnit3.class, g.getPageUnit())));
        TransformMatrix transform = g.getTransform();
        // The matrix arguments are written in the order scaleX, shearY, shearX, scaleY,
        // translateX, translateY, and Locale.ENGLISH keeps a dot as the decimal separator.
        sb.append(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));\n", transform.getTransform().getScaleX(), transform.getTransform().getShearY(),
                transform.getTransform().getShearX(), transform.getTransform().getScaleY(), transform.getTransform().getTranslateX(), transform.getTransform().getTranslateY()));

        Region clipPath = context.getClip();
        // A null clip, or one that covers the canvas, is written as resetClip instead of a clip
        // path.
        if (clipPath == null || clipPath.covers(g)) {
            sb.append("g.resetClip();\n");
        } else {
            sb.append(formatGraphicsPath2(GraphicsPath2.toPath((Object) clipPath), "clipPath"));
            sb.append("g.setClip(clipPath);\n");
        }
        sb.append(formatPen(pen));
        sb.append(formatGraphicsPath2(path, "path"));
        sb.append("g.drawPath(pen, path);\n");
        sb.append("}\n");
        try {
            // The file is opened in append mode, so each dump follows the previous ones after a
            // separator line. Write errors are printed to standard error and do not propagate.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(debugPath, true)));
            pw.println("\n" + "//================================================================\n");
            pw.print(sb.toString());
            pw.close();
        } catch (IOException ioe) {
            ioe.printStackTrace(System.err);
        }
    }

    private static String formatFloatArray(float[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append("new float[] { ");
        for (int i = 0; i < array.length; i++) {
            // Each value is written in %f form with an f suffix; {1, 2} becomes "new float[] {
            // 1.000000f, 2.000000f,  } ".
            sb.append(String.format(Locale.ENGLISH, "%ff, ", array[i]));
        }
        sb.append(" } ");
        return sb.toString();
    }

    private static String formatPen(Pen2 pen) {
        StringBuilder sb = new StringBuilder();

        DrawingColor color = pen.getColor();

        // Each channel is masked with 0xFF so that it prints in the range 0 to 255.
        sb.append(String.format(Locale.ENGLISH, "Pen pen = new Pen(Color.fromArgb(%d, %d, %d, %d), %ff);\n", color.getAlpha() & 0xFF, color.getRed() & 0xFF,
                color.getGreen() & 0xFF, color.getBlue() & 0xFF, pen.getWidth()));
        sb.append(String.format("pen.setDashCap(DashCap.%s);\n", EnumBase.getName(DashCap.class, pen.getDashCap())));
        sb.append(String.format(Locale.ENGLISH, "pen.setDashOffset(%ff);\n", pen.getDashOffset()));
        // The dash pattern is written only when the dash style value is 5.
        if (pen.getDashStyle() == 5) {
            sb.append(String.format("pen.setDashPattern(%s);\n", formatFloatArray(pen.getDashPattern())));
        }
        sb.append(String.format("pen.setDashStyle(DashStyle.%s);\n", EnumBase.getName(DashStyle.class, pen.getDashStyle())));
        sb.append(String.format(Locale.ENGLISH, "pen.setMiterLimit(%ff);\n", pen.getMiterLimit()));
        sb.append(String.format("pen.setStartCap(LineCap.%s);\n", EnumBase.getName(LineCap.class, pen.getStartCap())));
        sb.append(String.format("pen.setEndCap(LineCap.%s);\n", EnumBase.getName(LineCap.class, pen.getEndCap())));
        sb.append(String.format("pen.setLineJoin(LineJoin.%s);\n", EnumBase.getName(LineJoin.class, pen.getLineJoin())));
        TransformMatrix transform = pen.getTransform();
        sb.append(String.format(Locale.ENGLISH, "pen.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));\n", transform.getTransform().getScaleX(), transform.getTransform().getShearY(),
                transform.getTransform().getShearX(), transform.getTransform().getScaleY(), transform.getTransform().getTranslateX(), transform.getTransform().getTranslateY()));
        float[] compoundArray = pen.getCompoundArray();
        // A null or empty compound array writes nothing.
        if (compoundArray != null && compoundArray.length > 0) {
            sb.append(String.format("pen.setCompoundArray(%s);\n", formatFloatArray(compoundArray)));
        }

        return sb.toString();
    }

    private static String formatGraphicsPath2(GraphicsPath2 path, String name) {
        PathData pathData = path.getPathData();
        PointF2[] points = pathData.getPoints();
        byte[] types = pathData.getTypes();

        StringBuilder sb = new StringBuilder();

        sb.append(String.format("GraphicsPath %s = new GraphicsPath(new PointF[] { \n", name));
        for (PointF2 p : points) {
            sb.append(String.format(Locale.ENGLISH, "new PointF(%ff, %ff), ", p.getX(), p.getY() ));
        }
        sb.append("\n}, new byte[] {");
        for (byte type : types) {
            // Type bytes print as signed decimals wrapped in a mask, so negative bytes are
            // reproduced exactly.
            sb.append(String.format("(byte)(%d & 0xFF), ", type));
        }
        sb.append("}\n");
        sb.append(");\n");

        return sb.toString();
    }
}
