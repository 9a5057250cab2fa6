/*
 * Strokes a path with a pen and chooses a strategy by how wide the pen appears in device space.
 * renderItem sorts the pen into thin (at most 1.5 device units) or not, and dashed or not. Thin
 * undashed pens with cap codes of 0 and an identity pen transform fill the transformed path
 * directly. All other pens get an outline plan from ShapeRenderer whose parts are then filled or
 * drawn. Fills go through fillShape, which saves and restores the context's state around the
 * FillRenderer. Other shapes go through drawShape into ClipPathDrawer.drawClipped. The static
 * paintPath instead appends a pen's outline to the path itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathrendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ShapeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.outlines.PathPart;
import com.belvovio.parser.internal.c.a.s.internal.outlines.PathPlan;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintSnapshot;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.internal.render4.BaseRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render4.FillRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render4.StrokeRenderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class PathDrawer extends PathRendererBase {
    private final boolean legacyMode = false;
    private final BaseRenderer fillPainter;
    private final BaseRenderer strokePainter;
    private final ClipPathDrawer clipDrawer;
    private static int debugCounter = 0;
    private static String debugOutputPath = "c:/tmp/drawPath-debug.java";

    public PathDrawer(GraphicsImage context, ClipPathDrawer clipPainter) {
        super(context);
        clipDrawer = clipPainter;
        fillPainter = new FillRenderer(context);
        strokePainter = new StrokeRenderer(context);
    }

    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        renderWithState(new PathRecord(pen, path));
    }

    @Override
    protected void renderItem(LayoutRecordBase data, Matrix2 intermediateTransform, Matrix2 finalTransform) {
        Pen2 pen = ((PathRecord) data).pen;
        Paint2 paint = data.paint;
        GraphicsPath2 gp = data.path;

        AffineTransform at = intermediateTransform.getTransform();
        // flag means the pen is thin on screen. flag2 and flag3 split that case into dashed and
        // undashed, and flag3 selects the simpler outline handling below.
        boolean flag = fitsWithinLimit(pen, at);
        boolean dashed = pen.getDashStyle() != 0;
        boolean flag2 = flag && dashed;
        boolean flag3 = flag && !dashed;

        // Only this case skips ShapeRenderer: the path is moved into device space with the
        // intermediate transform, unless that transform is the identity, and is filled as it is.
        if (isSimpleRect(pen, flag3)) {
            Shape shape = gp;
            if (!at.isIdentity()) {
                shape = at.createTransformedShape(gp);
            }

            fillShape(paint, shape);
        } else {
            PathPlan plan = createOutline(pen, gp, at, flag3);
            drawOutline(paint, plan, intermediateTransform, finalTransform, flag3, flag2);
        }
    }

    private PathPlan createOutline(Pen2 pen, Shape shape, AffineTransform at, boolean simple) {
        // StrokeInfo receives 1 divided by the transform's scale, e.g. 0.5 under a uniform scale
        // of 2.
        StrokeInfo info = new StrokeInfo(pen, computeScaleFactor(at, 1));

        RenderState state = new RenderState();
        state.setShape(shape);
        state.setPen(info);
        state.setTransform(at);
        state.setClipped(simple);
        state.setHidden(true);
        return new ShapeRenderer(state).getRegions();
    }

    private void drawOutline(Paint2 paint, PathPlan plan, Matrix2 intermediateTransform, Matrix2 finalTransform, boolean simple, boolean dashed) {
        // An empty plan draws nothing.
        if (plan.getParts().isEmpty()) {
            return;
        }

        if (simple) {
            drawFills(paint, plan, intermediateTransform, finalTransform);
        } else {
            // The flag passed here means thin and dashed, so only thin dashed pens use
            // fillPainter; every other pen in this branch uses strokePainter.
            BaseRenderer renderer = selectPainter(dashed);
            if (hasMultipleParts(plan)) {
                drawUnionArea(paint, plan, intermediateTransform, finalTransform, renderer);
            } else {
                drawEachPart(paint, plan, intermediateTransform, finalTransform, renderer);
            }
        }
    }

    private void drawFills(Paint2 paint, PathPlan plan, Matrix2 intermediateTransform, Matrix2 finalTransform) {
        // For thin undashed pens, each part's body is filled through fillShape, then its two edge
        // shapes are drawn through the clip drawer with strokePainter, in that order for each
        // part.
        for (PathPart part : plan.getParts()) {
            fillShape(paint, part.fill);

            BaseRenderer renderer = strokePainter;
            drawShape(paint, part.left, intermediateTransform, finalTransform, renderer);
            drawShape(paint, part.right, intermediateTransform, finalTransform, renderer);
        }
    }

    private void drawUnionArea(Paint2 paint, PathPlan plan, Matrix2 intermediateTransform, Matrix2 finalTransform, BaseRenderer renderer) {
        List<PathPart> parts = plan.getParts();
        Area union = new Area();
        for (PathPart part : parts) {
            Area a = toArea(part);
            union.add(a);
        }

        drawShape(paint, union, intermediateTransform, finalTransform, renderer);
    }

    private void drawEachPart(Paint2 paint, PathPlan plan, Matrix2 intermediateTransform, Matrix2 finalTransform, BaseRenderer renderer) {
        for (PathPart part : plan.getParts()) {
            // A part that passes isSolid is merged into one Area and drawn once. Otherwise the
            // body and any non-empty edges are drawn as separate shapes.
            if (isSolid(part)) {
                Area a = toArea(part);
                drawShape(paint, a, intermediateTransform, finalTransform, renderer);
            } else {
                if (!isEmptyPath(part.left)) {
                    drawShape(paint, part.left, intermediateTransform, finalTransform, renderer);
                }
                drawShape(paint, part.fill, intermediateTransform, finalTransform, renderer);
                if (!isEmptyPath(part.right)) {
                    drawShape(paint, part.right, intermediateTransform, finalTransform, renderer);
                }
            }
        }
    }

    private boolean hasMultipleParts(PathPlan plan) {
        if (plan.getParts().size() > 1) {
            // parts are always drawn one by one
        }

        return false;
    }

    private boolean isSolid(PathPart part) {
        // A part with no edge geometry is never merged. Otherwise all three of its shapes must
        // stay within 500 segments; an edge of 501 segments sends the part to separate drawing.
        if (isEmptyPath(part.left) && isEmptyPath(part.right)) {
            return false;
        }

        int defaultLimit = 500;
        return !hasMoreSegmentsThan(part.left, defaultLimit)
                && !hasMoreSegmentsThan(part.right, defaultLimit)
                && !hasMoreSegmentsThan(part.fill, defaultLimit);
    }

    private BaseRenderer selectPainter(boolean dashed) {
        return dashed ? fillPainter : strokePainter;
    }

    private Area toArea(PathPart part) {
        Area area0 = new Area(part.fill);
        Area area1 = new Area(part.left);
        Area area2 = new Area(part.right);
        area0.add(area1);
        area0.add(area2);
        return area0;
    }

    private void fillShape(Paint2 paint, Shape shape) {
        // The state object is taken before initializeGraphics changes the alpha, the left setting
        // and the transform. The finally block reapplies it even if filling throws.
        GraphicsState2 state = new GraphicsState2(context, null, false);
        try {
            initializeGraphics(context);
            fillPainter.render();
            Shape s = fillPainter.transformShape(null, shape);

            PaintSnapshot ps = createPaintSnapshot(paint);
            ps.fill(s);
        } finally {
            state.apply(context);
        }
    }

    private PaintSnapshot createPaintSnapshot(Paint2 paint) {
        // Solid brushes get their own kind of snapshot; every other paint goes through the general
        // one.
        if (paint instanceof SolidBrush2) {
            return PaintSnapshot.ofSolid(context, paint);
        }
        return PaintSnapshot.ofPaint(context, paint);
    }

    private void drawShape(Paint2 paint, Shape shape, Matrix2 intermediateTransform, Matrix2 finalTransform, BaseRenderer renderer) {
        // Two versions of the shape go to drawClipped: the shape mapped through the intermediate
        // transform serves as the original shape, and the renderer's own conversion of the
        // untransformed shape serves as the paint shape.
        Shape transformed = FloatUtil.transformShape(FloatUtil.toTransform(intermediateTransform), shape);

        renderer.render();
        Shape s = renderer.transformShape(null, shape);

        clipDrawer.drawClipped(paint, intermediateTransform, finalTransform, transformed, s, renderer);
    }

    private void initializeGraphics(GraphicsContext g) {
        g.setAlpha(1f);
        g.setLeft(2);
        g.setTransformObject(Matrix2.IDENTITY);
    }

    private boolean fitsWithinLimit(Pen2 pen, AffineTransform at) {
        // Precise rendering turns off every thin-pen shortcut, so all pens take the general
        // outline path with strokePainter.
        if (context.isRenderingPrecise()) {
            return false;
        }
        // The pen's own transform is combined with the device transform. The pen counts as thin
        // when its width is at most 1.5 divided by the combined scale; under a uniform scale of 2,
        // widths up to 0.75 qualify. A zero scale gives an infinite limit, and a NaN limit also
        // counts as thin.
        AffineTransform t = new AffineTransform(pen.getTransform().getTransform());
        t.concatenate(at);

        float maxPenWidth = 1.5f;
        float delta = computeScaleFactor(t, maxPenWidth);
        return pen.getWidth() <= delta || Float.isNaN(delta);
    }

    private boolean isSimpleRect(Pen2 pen, boolean flag3) {
        if (!flag3) {
            return false;
        }

        return !pen.isDashed()
                && pen.getDashStyle() == 0
                && pen.getStartCap() == 0
                && pen.getEndCap() == 0
                && pen.getTransform().isIdentity();
    }

    private float computeScaleFactor(AffineTransform at, float maxPenWidth) {
        double scaleX = at.getScaleX();
        double scaleY = at.getScaleY();
        // A unit scale on both axes skips the math and returns the width unchanged.
        if (scaleX == 1d && scaleY == 1d) {
            return maxPenWidth;
        }

        double delta;
        double determinant = at.getDeterminant();
        // General scales or general transforms with a non-negative determinant use the square root
        // of the determinant: scales 2 and 3 give about 2.449, and 1.5 / 2.449 is about 0.612.
        // Every other transform uses the largest singular value, e.g. 2 for a uniform scale of 2.
        if ((at.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0
                && determinant >= 0) {
            delta = Math.sqrt(determinant);
        } else {
            // largest singular value of the transform
            double A = at.getScaleX() * at.getScaleX() + at.getShearY() * at.getShearY();
            double B = 2.0 * (at.getScaleX() * at.getShearX() + at.getShearY()
                    * at.getScaleY());
            double C = at.getShearX() * at.getShearX() + at.getScaleY()
                    * at.getScaleY();
            delta = Math.sqrt((A + C + Math.sqrt(B * B + (A - C) * (A - C))) / 2.0);
        }

        // The result is the user-space width that maps to maxPenWidth device units.
        delta = maxPenWidth / delta;
        return (float) delta;
    }

    private boolean isEmptyPath(Shape shape) {
        return shape.getPathIterator(null).isDone();
    }

    private boolean hasMoreSegmentsThan(Shape s0, int limit) {
        // Counts segments, move-to segments included, and stops as soon as the count passes the
        // limit, so long paths are not walked to the end.
        PathIterator iterator = s0.getPathIterator(null);
        int counter = 0;
        while (!iterator.isDone()) {
            counter++;
            if (counter > limit) {
                return true;
            }
            iterator.next();
        }

        return false;
    }

    public static void paintPath(GraphicsPath2 path, Pen2 pen, Matrix2 transform, float maxPenWidth) {
        // gp is the same object as path, so the caller's path is changed in place.
        GraphicsPath2 gp = path;
        if (transform != null) {
            // The path is flattened while mapped through the transform and then mapped back with
            // its inverse, so flattening works on device-space geometry.
            gp.transform(transform);
        }
        gp.flatten((Matrix2) null, maxPenWidth);
        if (transform != null) {
            Matrix2 inverse = transform.copy();
            inverse.invert();
            gp.transform(inverse);
        }

        float precision = 1.0f;
        StrokeInfo s = new StrokeInfo(pen, precision);
        RenderState related = new RenderState();
        // The outline is computed from the path as just flattened, not clipped and not hidden,
        // using the given transform or the identity when none is given.
        related.setShape(path);
        related.setPen(s);
        AffineTransform graphicsTransform = transform != null ? transform.getTransform() : new AffineTransform();
        related.setTransform(graphicsTransform);
        related.setClipped(false);
        related.setHidden(false);

        ShapeRenderer renderer2 = new ShapeRenderer(related);
        PathPlan plan = renderer2.getRegions();

        List<PathPart> parts = plan.getParts();
        GraphicsPath2 tmp = new GraphicsPath2();
        // Each part's body and any non-null edges are gathered into one temporary path. That path
        // is appended to the original, so the original ends up holding its own geometry plus the
        // pen outline, and its fill mode is then set to 1.
        for (PathPart part : parts) {
            tmp.getPath().addPath(part.fill, false);
            if (part.left != null) {
                tmp.getPath().addPath(part.left, false);
            }
            if (part.right != null) {
                tmp.getPath().addPath(part.right, false);
            }
        }
        path.appendPath(tmp.getPath());
        path.setFillMode(1);
    }
}
