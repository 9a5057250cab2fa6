/*
 * Turns the shape of a RenderState into stroke regions, once, during construction. If any
 * coordinate is NaN or infinite the whole shape is dropped; otherwise it is split into subpaths
 * that each begin with a moveTo. For each subpath, curves are flattened and PathConverter produces
 * a converted path plus optional cap styles; these caps go onto the pen for that segment and
 * ClipRestorer undoes them. The converted path is then streamed through an optional clipper into a
 * RenderPlan, which feeds three transform-wrapped GeneralPathBuilders that form one RegionEntry.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.clipping.PathClipper;
import com.belvovio.parser.internal.c.a.s.internal.clipping.PathClipperFactory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.renderers.BorderRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ClippedCornerRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.CornerRenderer;
import com.belvovio.parser.internal.c.a.s.internal.joins.SimpleCornerRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.TransformedBorderRenderer;
import com.belvovio.parser.internal.vendor.common.core.internal.offsets.OffsetFactory;
import com.belvovio.parser.internal.c.a.s.internal.offset.OffsetResult;
import com.belvovio.parser.internal.c.a.s.internal.paths3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.regions.RegionEntry;
import com.belvovio.parser.internal.c.a.s.internal.regions.RegionList;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderPlan;
import com.belvovio.parser.internal.graphics.stroke.StrokeDispatcher;
import com.belvovio.parser.internal.c.a.s.internal.transform.PathTransformFactory;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShapeRenderer
{
    private RenderState state;
    private final RegionList regions;

    public ShapeRenderer(RenderState state)
    {
        this.state = state;
        // Regions are built eagerly, so the state's shape, pen and transform must be set before
        // construction, and the shape must be non-null because isShapeFinite iterates it directly.
        regions = buildRegions();
    }

    private RegionList buildRegions() {
        if (!isShapeFinite(state.getShape())) {
            return new RegionList(); // Shape has non-finite elements, skip.
        }
        GraphicsPath2[] paths = splitIntoPaths(GraphicsPath2.fromObject((Object) state.getShape()));
        RegionList regions = new RegionList();
        for (GraphicsPath2 segment : paths) {
            if (!segment.getPath().getPathIterator(null).isDone()) {
                // Skip empty paths.
                regions.add(renderSegment(segment));
            }
        }
        return regions;
    }

    private RegionEntry renderSegment(GraphicsPath2 segment)
    {
        // Caps are installed on this pen below, so ClipRestorer captures them first and the
        // finally block writes them back.
        Pen2 pen = state.getPen().getPen();
        ClipRestorer clipRestorer = new ClipRestorer(pen);

        // Any nonzero dash style counts as dashed.
        boolean dashed = pen.getDashStyle() != 0;
        boolean hasCurves = segment.hasCurves();

        try
        {
            // path and segment are the same object, so the in-place transform and flatten below
            // also change path, and every later step works on the flattened geometry.
            GraphicsPath2 path = segment;
            Matrix2 matrix = Matrix2.fromAffineTransform(state.getTransform());

            // Flattening happens in transformed space only for a dashed pen on a curved segment
            // under a non-identity, invertible transform: the segment is transformed, flattened,
            // then mapped back by the inverse. A singular matrix could not map back, so it takes
            // the plain branch.
            if (!matrix.isIdentity() && matrix.isInvertible() && dashed && hasCurves)
            {
                // We must flatten the curves, but we must first apply the transformation
                segment.transform(matrix);
                segment.flatten();
                // Inverting a copy leaves the Matrix2 built from the state unchanged.
                matrix = matrix.copy();
                matrix.invert();
                segment.transform(matrix);
            }
            else
            {
                segment.flatten();
            }

            // The hidden flag goes to PathConverter. The returned state holds the path that is
            // actually replayed below, along with optional fill and stroke styles.
            GraphicsState2 state2 = clipSegment(path, state.isHidden());

            // A cap value of 255 marks a custom cap.
            if (pen.getStartCap() == 255 && state2.getFillStyle() != null)
            {
                // A converted style replaces a cap only on an end already marked custom, and only
                // when a style was produced.
                pen.setCustomStartCap(state2.getFillStyle());
            }

            if (pen.getEndCap() == 255 && state2.getStrokeStyle() != null)
            {
                pen.setCustomEndCap(state2.getStrokeStyle());
            }
            OffsetResult result = OffsetFactory.createPathOffset(state.getPen(), path);

            // Each builder is wrapped by PathTransformFactory using the state's transform, and the
            // dispatcher receives these wrapped consumers rather than the builders.
            GeneralPathBuilder strokeShape = new GeneralPathBuilder();
            PathConsumer strokeConsumer = createPathTransform(strokeShape);
            GeneralPathBuilder gapShape = new GeneralPathBuilder();
            PathConsumer gapConsumer = createPathTransform(gapShape);
            GeneralPathBuilder fill = new GeneralPathBuilder();
            PathConsumer fillConsumer = createPathTransform(fill);

            StrokeDispatcher context = new StrokeDispatcher(state, path, hasCurves, state2, gapConsumer, fillConsumer, strokeConsumer);
            RenderPlan plan = buildPlan(result, strokeConsumer, context);
            // The optional clipper sits in front of the plan, and drawAll replays state2's path,
            // not path, finishing with done.
            PathConsumer t = applyTransform(path, plan);
            PathSink.drawAll(state2.getPath(), t);

            // The builders map in order: strokeShape to first, gapShape to second, fill to third.
            RegionEntry region = new RegionEntry();
            region.first = strokeShape.getPath();
            region.second = gapShape.getPath();
            region.third = fill.getPath();

            return region;
        }
        finally
        {
            // Runs on success and on failure alike, writing back whichever custom caps were
            // captured before this segment.
            clipRestorer.restore(pen);
        }
    }

    public RegionList getRegions()
    {
        return regions;
    }

    private PathConsumer createPathTransform(GeneralPathBuilder path)
    {
        return PathTransformFactory.create(state.getTransform(), path);
    }

    private RenderPlan buildPlan(OffsetResult offset, PathConsumer strokePath, StrokeDispatcher strokeDispatcher)
    {
        // A split offset contributes its parts, and an unsplit one becomes a one-element list, so
        // RenderPlan always receives a list.
        List<OffsetResult> parts = offset.isSplit() ? offset.getParts() : Collections.singletonList(offset);
        List<BorderRenderer> renderers = createStrokeParts();
        return new RenderPlan(state.getPen(), state.isClipped(), strokePath, strokeDispatcher, strokeDispatcher, parts, renderers);
    }

    private PathConsumer applyTransform(GraphicsPath2 path, PathConsumer child)
    {
        // A null from the factory means no clipper applies, and the plan receives the segments
        // directly.
        PathClipper curved = PathClipperFactory.create(state.getPen().getPen(), path, child);
        if (curved != null)
        {
            return curved;
        }

        return child;
    }

    private GraphicsState2 clipSegment(GraphicsPath2 path, boolean doIt)
    {
        PathConverter converter = new PathConverter(state.getPen(), doIt);
        return converter.convert(path);
    }

    private List<BorderRenderer> createStrokeParts()
    {
        Pen2 pen = state.getPen().getPen();

        float halfWidth = pen.getWidth() / 2f;

        if (OffsetFactory.isCurved(pen))
        {
            List<BorderRenderer> parts = new ArrayList<>();
            float[] compounds = pen.getCompoundArray();

            // Compound values are read in pairs (0,1), (2,3) and so on, and each pair gives one
            // renderer whose x and y are abs(0.5 - p) * width. For example, width 10 with {0, 0.2,
            // 0.8, 1} gives (5, 3) and (3, 5). An odd trailing value is ignored, and an empty
            // array gives no renderers.
            for (int i = 0; i < compounds.length - 1; i++)
            {
                if (i % 2 == 0)
                {
                    float p1 = compounds[i];
                    float p2 = compounds[i + 1];
                    float x = Math.abs(0.5f - p1) * 2 * halfWidth;
                    float y = Math.abs(0.5f - p2) * 2 * halfWidth;
                    parts.add(createLineJoin(pen, x, y));
                }
            }

            return parts;
        }

        // Any other pen gets one renderer offset by half the width on both sides, returned in a
        // fixed-size list.
        return Arrays.asList(createLineJoin(pen, halfWidth, halfWidth));
    }

    private BorderRenderer createLineJoin(Pen2 pen, float x, float y)
    {
        // The join code selects the renderer class. Only code 2 uses x and y, together with the
        // pen's transform, and any code outside 0 to 3 throws InvalidEnumArgumentException.
        switch (pen.getLineJoin())
        {
            case 0:
                return new CornerRenderer(pen);

            case 1:
                return new SimpleCornerRenderer();

            case 2:
                AffineTransform reflection = pen.getTransform().getTransform();
                return new TransformedBorderRenderer(x, y, reflection);

            case 3:
                return new ClippedCornerRenderer(pen);

            default:
                throw new InvalidEnumArgumentException("LineJoin");
        }
    }

    // Splits shape in shapes with single initial movement operation and returns them.
    private GraphicsPath2[] splitIntoPaths(GraphicsPath2 gp)
    {
        // Example: moveTo(0,0), lineTo(10,0), close, lineTo(5,5) yields two paths: the closed one,
        // and a second that starts at (0,0), where the close returned, and draws to (5,5).
        List<GraphicsPath2> list = new ArrayList<GraphicsPath2>();
        float[] coords = new float[6];
        GeneralPath path = null;
        PointF2 startPoint = null;
        PointF2 lastPoint = null;
        PathIterator iterator = gp.getPath().getPathIterator(null);

        while (!iterator.isDone())
        {
            int type = iterator.currentSegment(coords);

            if (type == PathIterator.SEG_MOVETO)
            {
                // A new moveTo ends the open subpath, so two moveTos in a row emit a path holding
                // only the first point.
                if (path != null)
                {
                    list.add(GraphicsPath2.fromObject((Object) path));
                }

                path = new GeneralPath();
                path.moveTo(coords[0], coords[1]);
                startPoint = new PointF2(coords[0], coords[1]);
                lastPoint = new PointF2(coords[0], coords[1]);
            }
            else if (type == PathIterator.SEG_CLOSE)
            {
                // A close with no open subpath, such as a second close in a row, adds nothing.
                if (path != null)
                {
                    path.closePath();
                    list.add(GraphicsPath2.fromObject((Object) path));
                    // After a close, the current point returns to the subpath's start, which is
                    // where a later segment without its own moveTo will begin.
                    lastPoint = new PointF2(startPoint.getX(), startPoint.getY());
                }

                path = null;
            }
            else
            {
                if (path == null)
                {
                    path = new GeneralPath();

                    if (lastPoint == null)
                    {
                        // With no earlier point, the subpath starts at the segment's first
                        // coordinate pair, which for a quad or cubic is its first control point.
                        startPoint = new PointF2(coords[0], coords[1]);
                        path.moveTo(coords[0], coords[1]);
                    }
                    else
                    {
                        startPoint = new PointF2(lastPoint.getX(), lastPoint.getY());
                        path.moveTo(lastPoint.getX(), lastPoint.getY());
                    }
                }

                if (type == PathIterator.SEG_LINETO)
                {
                    path.lineTo(coords[0], coords[1]);
                    lastPoint = new PointF2(coords[0], coords[1]);
                }
                else if (type == PathIterator.SEG_QUADTO)
                {
                    path.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    lastPoint = new PointF2(coords[2], coords[3]);
                }
                else if (type == PathIterator.SEG_CUBICTO)
                {
                    path.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    lastPoint = new PointF2(coords[4], coords[5]);
                }
            }

            iterator.next();
        }

        if (path != null)
        {
            list.add(GraphicsPath2.fromObject((Object) path));
        }

        return list.toArray(new GraphicsPath2[list.size()]);
    }

    // Checks if shape has infinite elements.
    // If so, drawing operations should be skipped.
    private boolean isShapeFinite(Shape shape)
    {
        float[] coords = new float[6];
        PathIterator iterator = shape.getPathIterator(null);

        while (!iterator.isDone())
        {
            // Each segment type checks only the slots it fills, and close fills none; an empty
            // shape counts as finite.
            switch (iterator.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFiniteNumber(coords[0]) || !isFiniteNumber(coords[1]))
                    {
                        return false;
                    }
                    break;

                case PathIterator.SEG_QUADTO:
                    if (!isFiniteNumber(coords[2]) || !isFiniteNumber(coords[3]))
                    {
                        return false;
                    }

                    if (!isFiniteNumber(coords[0]) || !isFiniteNumber(coords[1]))
                    {
                        return false;
                    }
                    break;

                case PathIterator.SEG_CUBICTO:
                    if (!isFiniteNumber(coords[4]) || !isFiniteNumber(coords[5]))
                    {
                        return false;
                    }

                    if (!isFiniteNumber(coords[2]) || !isFiniteNumber(coords[3]))
                    {
                        return false;
                    }

                    if (!isFiniteNumber(coords[0]) || !isFiniteNumber(coords[1]))
                    {
                        return false;
                    }
                    break;

                case PathIterator.SEG_CLOSE:
                    break;
            }

            iterator.next();
        }

        return true;
    }

    private boolean isFiniteNumber(float f)
    {
        // Same result as Float.isFinite: false for NaN and for both infinities.
        return !Float.isNaN(f) && !Float.isInfinite(f);
    }
}
