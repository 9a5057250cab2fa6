/*
 * Builds stroke outlines for the context's shape when the object is constructed. The shape is
 * checked for non-finite coordinates and split into subpaths. Each non-empty subpath is flattened,
 * converted to a render state and walked through a chain of sinks: an optional join builder, then
 * a SubpathSink, then StrokeOutlineBuilder. These write to three GeneralPathBuilders, which become
 * one OutlineResult holding left, right and cap shapes. The pen is changed temporarily for custom
 * caps and restored afterwards. The remaining private helpers flatten cubic runs of a
 * GraphicsPath2 by recursive midpoint subdivision.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.subpaths.Subpath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.subpaths.SubpathFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joins.JoinBuilderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joins.JoinBuilderImpl;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.RenderState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outlines.OutlineResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outlines.StrokeOutline;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sinks.PathSinkFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outlinesinks.OutlineSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outlinesinks.SubpathSink;
import com.belvovio.parser.internal.imaging.internal.curves.ArcStrokeSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joinsegments.BevelSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joinsegments.ClippedMiterSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joinsegments.JoinSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.joinsegments.MiterSegment;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.PathData;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StrokeOutliner {
    private StrokeContext context;
    private final StrokeOutline outline;
    
    /**
     * Recursion limit for subdivideCubic: a depth of 10 or more fails, so one cubic splits into at
     * most 1024 pieces.
     */
    private static final float MAX_DEPTH = 10.0f;

    public StrokeOutliner(StrokeContext context) {
        this.context = context;
        // The outline is computed eagerly here, so the context must already have its shape,
        // transform and stroke style set.
        outline = createOutline();
    }

    private StrokeOutline createOutline() {
        // A single NaN or infinite coordinate anywhere gives an empty outline for the whole shape,
        // not just the affected subpath.
        if (!isFinitePath(context.getShape())) {
            return new StrokeOutline();
        }

        GraphicsPath2[] subpaths = GraphicsPath2.fromShape(context.getShape()).getSubpaths(false);
        StrokeOutline strokeOutline = new StrokeOutline();
        for (GraphicsPath2 path : subpaths) {
            // Subpaths with no segments are skipped, so the outline holds one result per non-empty
            // subpath.
            if (path.getNativePath().getPathIterator(null).isDone()) {
                continue;
            }

            strokeOutline.add(buildOutline(path));
        }
        return strokeOutline;
    }

    private OutlineResult buildOutline(GraphicsPath2 graphicsPath) {
        Pen2 pen = context.getStrokeStyle().getPen();
        // The snapshot is taken before the custom-cap changes below, and the finally block
        // restores the pen from it, even when an exception escapes.
        PenSnapshot snapshot = new PenSnapshot(pen);
        try {
            // The flattening tolerance is scaled by the square root of the transform's absolute
            // determinant. For example, a uniform scale of 2 gives a determinant of 4, a factor of
            // 2 and a tolerance of 0.125. A singular transform falls back to 1, giving 0.25.
            double safeScale = Math.sqrt(Math.abs(context.getTransform().getDeterminant()));
            if (safeScale == 0) {
                safeScale = 1.0;
            }
            float tolerance = (float) (0.25 / safeScale);
            graphicsPath.flatten((Matrix2) null, tolerance);

            RenderState state = convertPath(graphicsPath);
            // 255 marks a custom cap
            if (pen.getStartCap() == 255 && state.getPen() != null) {
                pen.setCustomStartCap(state.getPen());
            }

            if (pen.getEndCap() == 255 && state.getBrush() != null) {
                pen.setCustomEndCap(state.getBrush());
            }

            // Computed once and passed to StrokeOutlineBuilder, which uses it instead of anything
            // its own close call sees.
            boolean closed = graphicsPath.hasClosedFigure();

            GeneralPathBuilder leftSink = new GeneralPathBuilder();
            PathSink leftPathSink = createPathSink(leftSink);

            GeneralPathBuilder rightSink = new GeneralPathBuilder();
            PathSink rightPathSink = createPathSink(rightSink);

            GeneralPathBuilder capSink = new GeneralPathBuilder();
            PathSink capPathSink = createPathSink(capSink);

            // The chain is built from the inside out. StrokeOutlineBuilder gets the right sink as
            // its left argument, the cap sink as its right argument and the left sink as its cap
            // argument. SubpathSink gets the left sink directly, and the join builder, when there
            // is one, wraps everything.
            PathSink joinSink = createJoinSink(graphicsPath,
                    createSubpathSink(graphicsPath, leftPathSink,
                            new StrokeOutlineBuilder(context, graphicsPath, closed, state, rightPathSink, capPathSink, leftPathSink)));

            // Walks the render state's path rather than the GraphicsPath2 itself, so the shapes
            // reflect PathConverter's output.
            PathWalker.walk(state.getPath(), joinSink);

            OutlineResult result = new OutlineResult();
            // Each shape is the GeneralPath that its sink chain filled during the walk above.
            result.left = leftSink.getShape();
            result.right = rightSink.getShape();
            result.caps = capSink.getShape();
            return result;
        } finally {
            // Runs on success and failure alike, so the pen never keeps the custom caps set above.
            snapshot.restore(pen);
        }
    }

    public StrokeOutline getOutline() {
        return outline;
    }

    private PathSink createPathSink(GeneralPathBuilder target) {
        return PathSinkFactory.create(context.getTransform(), target);
    }

    private PathSink createSubpathSink(GraphicsPath2 path, PathSink leftSink, OutlineSink outlineSink) {
        Subpath geometry = SubpathFactory.createSubpath(context.getStrokeStyle(), path);
        // A composite subpath is split into its parts. Otherwise the single subpath becomes a
        // one-item list, so SubpathSink always gets a list.
        List<Subpath> geometries = geometry.isComposite() ? geometry.getParts() : Collections.singletonList(geometry);

        List<JoinSegment> capSegments = createCaps();
        return new SubpathSink(context.getStrokeStyle(), context.getSettings(), leftSink, outlineSink, geometries, capSegments);
    }

    private PathSink createJoinSink(GraphicsPath2 path, PathSink pathSink) {
        JoinBuilderImpl joinBuilder = JoinBuilderFactory.create(context.getStrokeStyle().getPen(), path, pathSink);
        // When the factory returns null for this pen and path, the subpath sink is used directly
        // with no join stage.
        return joinBuilder != null ? joinBuilder : pathSink;
    }

    private RenderState convertPath(GraphicsPath2 graphicsPath2) {
        return new PathConverter(context.getStrokeStyle()).convert(graphicsPath2);
    }

    private List<JoinSegment> createCaps() {
        Pen2 pen = context.getStrokeStyle().getPen();
        // Both offsets start at half the pen width. For example, a width of 4 gives 2.
        float startX = pen.getWidth() / 2.0f;
        float startY = pen.getWidth() / 2.0f;
        if (SubpathFactory.isDashed(pen)) {
            List<JoinSegment> result = new ArrayList<>();
            final float[] compoundArray = pen.getCompoundArray();
            // Reads the compound array in pairs at even indices, such as (0,1) and (2,3). An
            // odd-length array's last value is ignored, and an array shorter than 2 gives an empty
            // list.
            for (int i = 0; i < compoundArray.length - 1; i++) {
                if (i % 2 == 0) {
                    float x = compoundArray[i];
                    float y = compoundArray[i + 1];
                    // Each coordinate is scaled by its distance from 0.5, doubled. For example,
                    // with width 4, x = 0.25 gives 0.25 × 2 × 2 = 1, and y = 1.0 gives 0.5 × 2 × 2
                    // = 2.
                    result.add(createLineJoin(pen, Math.abs(0.5f - x) * 2.0f * startX, Math.abs(0.5f - y) * 2.0f * startY));
                }
            }
            return result;
        }

        return Arrays.asList(createLineJoin(pen, startX, startY));
    }

    private JoinSegment createLineJoin(Pen2 pen, float startX, float startY) {
        // Line joins 0 to 3 map to arc, bevel, miter and clipped-miter segments. Only the miter
        // uses the computed offsets and the pen transform. Any other value throws.
        switch (pen.getLineJoin()) {
            case 0:
                return new ArcStrokeSegment(pen);

            case 1:
                return new BevelSegment();

            case 2: {
                AffineTransform transform = pen.getTransform().getTransform();
                return new MiterSegment(startX, startY, transform);
            }

            case 3:
                return new ClippedMiterSegment(pen);
                
            default:
                throw new InvalidEnumArgumentException("LineJoin");
        }
    }

    private boolean isFinitePath(Shape shape) {
        float[] coords = new float[6];
        PathIterator iterator = shape.getPathIterator(null);
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                // The cases fall through on purpose: a cubic checks coords 4–5, then 2–3, then
                // 0–1, and a quad checks 2–3, then 0–1. This way each segment type checks exactly
                // the coordinates it fills.
                case PathIterator.SEG_CUBICTO:
                    if (!isFinite(coords[4]) || !isFinite(coords[5])) {
                        return false;
                    }
                    // fall through
                case PathIterator.SEG_QUADTO:
                    if (!isFinite(coords[2]) || !isFinite(coords[3])) {
                        return false;
                    }
                    // fall through
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFinite(coords[0]) || !isFinite(coords[1])) {
                        return false;
                    }
                    break;
                // A close has no coordinates, so there is nothing to check.
                case PathIterator.SEG_CLOSE:
                    break;
            }
            iterator.next();
        }

        return true;
    }

    private boolean isFinite(float value) {
        return !(Float.isNaN(value) || Float.isInfinite(value));
    }

    private GraphicsPath2 flattenPath(GraphicsPath2 path, float flatness) {
        // A GraphicsPath2 with no path is returned unchanged rather than rebuilt.
        if (!path.hasPath()) {
            return path;
        }

        List<PointF3> newPoints = new ArrayList<>();
        List<Byte> newPathTypes = new ArrayList<>();
        PathData pathData = path.getPathData();
        pointLoop:
        for (int i = 0; i < pathData.getPoints().length; i++) {
            PointF3 pt = pathData.getPoints()[i];
            byte type = pathData.getPointTypes()[i];
            // Points whose low two type bits equal 3 start a cubic run. That point, its
            // predecessor and the next two points are flattened together, and other points are
            // copied as they are.
            switch (type & 3) {
                case 3: {
                    // If any cubic fails, the whole path is replaced by four points at the origin:
                    // one of type 0 and three of type 1. The loop then stops at once.
                    if (!flattenSegment(pathData, i, Math.abs(flatness), newPoints, newPathTypes)) {
                        // on failure the whole path degenerates to a single zero point figure
                        newPoints.clear();
                        newPathTypes.clear();
                        newPoints = new ArrayList<>();
                        newPathTypes = new ArrayList<>();
                        PointF3 point = new PointF3();
                        point.setX(0f);
                        point.setY(0f);

                        byte pointType = 0;
                        newPoints.add(point);
                        newPathTypes.add(pointType);
                        pointType = 1;
                        newPoints.add(point);
                        newPathTypes.add(pointType);
                        newPoints.add(point);
                        newPathTypes.add(pointType);
                        newPoints.add(point);
                        newPathTypes.add(pointType);
                        break pointLoop;
                    }
                    // Skips the two points the cubic consumed, since flattenSegment already added
                    // its end point. With the loop's own increment, scanning resumes after the
                    // cubic's end.
                    i += 2;
                    break;
                }

                default:
                    newPoints.add(pt);
                    newPathTypes.add(type);
                    break;
            }
        }

        // The list of boxed types is copied into the byte array that the GraphicsPath2 constructor
        // takes.
        byte[] types = new byte[newPathTypes.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = newPathTypes.get(i);
        }

        return new GraphicsPath2(newPoints.toArray(new PointF3[newPoints.size()]), types);
    }

    /**
     * Adds points to corners for the cubic from (x1,y1) to (x2,y2), and never adds the start
     * point. When the chord and both control offsets from the start are shorter than eps2 in
     * squared length, only the end point is added. Otherwise the curve is split whenever a control
     * point lies too far from the chord, lies behind the start or past the end, or the controls
     * are out of order. It returns false once subdivision goes too deep.
     */
    private boolean flattenCubic(float x1, float y1, float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float x2, float y2, float eps2, int depth, List<PointF3> corners) {
        final float dx1 = ctrl1X - x1;
        final float dy1 = ctrl1Y - y1;
        final float dx2 = ctrl2X - x1;
        final float dy2 = ctrl2Y - y1;
        final float dx3 = x2 - x1;
        final float dy3 = y2 - y1;
        final float dx4 = x2 - ctrl2X;
        final float dy4 = y2 - ctrl2Y;
        final float sanity = eps2;
        // eps2 is compared directly with squared lengths, so the tolerance in distance is its
        // square root.
        final float lend2 = dx3 * dx3 + dy3 * dy3;
        if (lend2 < sanity) {
            if (dx1 * dx1 + dy1 * dy1 < sanity && dx2 * dx2 + dy2 * dy2 < sanity) {
                return addPoint(x2, y2, corners);
            }

            return subdivideCubic(x1, y1, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, y2, eps2, depth, corners);
        }

        // Because cross divided by the chord length is a point's perpendicular distance from the
        // chord, the test cross² > eps2·lend2 is the same as distance² > eps2, with no division or
        // square root.
        final float eps2lend2 = sanity * lend2;
        final float dot1 = dx1 * dx3 + dy1 * dy3;
        final float cross1 = dy1 * dx3 - dx1 * dy3;
        final float dot2 = dx2 * dx3 + dy2 * dy3;
        final float cross2 = dy2 * dx3 - dx2 * dy3;
        final float dot3 = dx4 * dx3 + dy4 * dy3;
        if ((cross1 * cross1) > eps2lend2) {
            return subdivideCubic(x1, y1, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, y2, eps2, depth, corners);
        } else if ((cross2 * cross2) > eps2lend2) {
            return subdivideCubic(x1, y1, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, y2, eps2, depth, corners);
        } else if (dot1 < 0 && (dot1 * dot1) > eps2lend2) {
            return subdivideCubic(x1, y1, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, y2, eps2, depth, corners);
        } else if (dot3 < 0 && (dot3 * dot3) > eps2lend2) {
            return subdivideCubic(x1, y1, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, y2, eps2, depth, corners);
        } else if (dot1 >= dot2) {
            return subdivideCubic(x1, y1, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, x2, y2, eps2, depth, corners);
        } else {
            // The curve is flat enough, so only its end point is recorded, and the caller already
            // holds the start.
            return addPoint(x2, y2, corners);
        }
    }

    private boolean addPoint(float x, float y, List<PointF3> corners) {
        corners.add(new PointF3(x, y));
        return true;
    }

    private boolean subdivideCubic(float x1, float y1, float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float x2, float y2, float eps2, int depth, List<PointF3> corners) {
        // Returning false here travels back up through every level, making the whole cubic fail.
        if (depth >= MAX_DEPTH) {
            return false;
        }

        // Splits the cubic at t = 0.5 with de Casteljau midpoints. For example, x values 0, 0, 4,
        // 4 give p0 = 0, p1 = 1, p2 = 3, p3 = 4 and the midpoint p4 = 2.
        final float p0x = (x1 + ctrl1X) * 0.5F;
        final float p0y = (y1 + ctrl1Y) * 0.5F;
        final float p1x = (x1 + 2.0F * ctrl1X + ctrl2X) * 0.25F;
        final float p1y = (y1 + 2.0F * ctrl1Y + ctrl2Y) * 0.25F;
        final float p2x = (ctrl1X + 2.0F * ctrl2X + x2) * 0.25F;
        final float p2y = (ctrl1Y + 2.0F * ctrl2Y + y2) * 0.25F;
        final float p3x = (ctrl2X + x2) * 0.5F;
        final float p3y = (ctrl2Y + y2) * 0.5F;
        final float p4x = (p1x + p2x) * 0.5F;
        final float p4y = (p1y + p2y) * 0.5F;
        // The left half is flattened before the right, so the corners stay in path order; a
        // failure in the left half skips the right half.
        if (!flattenCubic(x1, y1, p0x, p0y, p1x, p1y, p4x, p4y, eps2, depth + 1, corners)) {
            return false;
        }
        return flattenCubic(p4x, p4y, p2x, p2y, p3x, p3y, x2, y2, eps2, depth + 1, corners);
    }

    /**
     * Flattens the cubic from point i−1 through the controls at i and i+1 to the end at i+2,
     * adding each resulting corner with type 1. It returns false when those neighbours do not
     * exist or subdivision fails.
     */
    boolean flattenSegment(PathData pathData, int i, float flatness, List<PointF3> points, List<Byte> types) {
        PointF3 point = new PointF3();
        byte pointType;
        // i must have a predecessor and two following points. A cubic flag at index 0 or too near
        // the end returns false, which makes the caller degenerate the whole path.
        if (i > 0 && (i + 2) < pathData.getPoints().length) {
            PointF3 pt1 = pathData.getPoints()[i - 1];
            PointF3 ctrl1 = pathData.getPoints()[i];
            PointF3 ctrl2 = pathData.getPoints()[i + 1];
            PointF3 pt2 = pathData.getPoints()[i + 2];
            List<PointF3> corners = new ArrayList<>();
            // The flatness value is passed as eps2, so it is used as a squared distance.
            if (!flattenCubic(pt1.getX(), pt1.getY(), ctrl1.getX(), ctrl1.getY(), ctrl2.getX(), ctrl2.getY(), pt2.getX(), pt2.getY(), flatness, 0, corners)) {
                point = null;
                return false;
            }

            // All corners are added with type 1; the first one is handled separately but gets the
            // same type as the rest.
            int count = corners.size();
            if (count > 0) {
                points.add(corners.get(0));
                pointType = 1;
                types.add(pointType);
            }

            pointType = 1;
            for (int j = 1; j < count; j++) {
                PointF3 ptn = corners.get(j);
                points.add(ptn);
                types.add(pointType);
            }

            point = null;
            return true;
        }

        // Reached only when the neighbouring points are missing.
        return false;
    }
}
