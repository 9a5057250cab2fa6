/*
 * Turns the shape held by a DrawingState into stroke geometry, computed once in the constructor.
 * The shape is checked for NaN or infinite coordinates, split into one path per subpath, and each
 * non-empty subpath is stroked separately into a ShapeGroup of outline, fill and clip shapes. For
 * each subpath the pipeline flattens the path, builds stroke elements and join sinks from the pen,
 * chains a Stroker behind an optional rasterizer, and replays the flattened geometry into three
 * PathBuilders wrapped with the state transform. The pen's custom caps are changed during each
 * pass and restored afterwards.
 */
package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.graphics.shapes.ShapeFactory;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.ConstrainedOffsetter;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.CurveSink;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.NoOpOffsetter;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.OffsetPathBuilder;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.SegmentOffsetter;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linecaps.PathPainter;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathResult;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.ShapePathConverter;
import com.belvovio.parser.internal.vendor.engine.render.internal.rasterizer.Rasterizer;
import com.belvovio.parser.internal.vendor.engine.render.internal.rasterizer.RasterizerFactory;
import com.belvovio.parser.internal.c.a.b.internal.shapes.ShapeCollection;
import com.belvovio.parser.internal.c.a.b.internal.shapes.ShapeGroup;
import com.belvovio.parser.internal.vendor.engine.render.internal.stroking.Stroker;
import com.belvovio.parser.internal.engine.graphics.render.internal.transform.TransformUtil;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Prepares and builds stroke outline(s).
 */
public class StrokeBuilder {
    private DrawingState state;
    /**
     * Computed by the constructor and never rebuilt, so later changes to the state do not affect
     * it.
     */
    private final ShapeCollection outline;

    /**
     * The state must already carry a shape, stroke settings and transform, because the whole
     * outline is computed here.
     */
    public StrokeBuilder(DrawingState state) {
        this.state = state;
        outline = buildOutline();
    }

    private ShapeCollection buildOutline() {
        // Any NaN or infinite coordinate yields an empty collection instead of a partial stroke.
        if (!hasFiniteCoords(state.getShape()))
            return new ShapeCollection();
        GraphicsPath2[] container = splitSubpaths(GraphicsPath2.wrapNative((Object) state.getShape()));
        ShapeCollection result;
        result = new ShapeCollection();
        for (GraphicsPath2 path : container) {
            // Skips subpaths that have no segments at all.
            if (path.getNativePath().getPathIterator(null).isDone())
                continue;
            result.add(strokeSubpath(path));
        }
        return result;
    }

    /**
     * Strokes one subpath; the outline, fill and clip shapes in the returned group all come from
     * the same replay.
     */
    private ShapeGroup strokeSubpath(GraphicsPath2 candidate) {
        Pen2 pen = state.getStrokeInfo().getShape();
        // Snapshots the pen's custom caps before they are overwritten below, so the finally block
        // can restore them for the next subpath.
        LineEndings lineEndings = new LineEndings(pen);
        boolean dashed = state.getStrokeInfo().getShape().getDashStyle() != 0;
        boolean hasCurves = candidate.hasCurves();
        try {
            TransformMatrix transform = TransformMatrix.wrap(state.getTransform());

            // flipAll runs in place unless the transform is non-identity and invertible, the pen
            // is dashed and the subpath has curves. Only then is the path taken into transformed
            // space, flipped there, and mapped back with the inverse. For example, an identity
            // transform always takes the first branch.
            if (transform.isIdentity()
                    || !transform.isInvertible()
                    || !dashed
                    || !hasCurves) {
                candidate.flipAll();
            } else {
                candidate.transformBy(transform);
                candidate.flipAll();
                // Inverting a clone leaves the state's transform unchanged.
                TransformMatrix inverse = transform.clone2();
                inverse.invert();
                candidate.transformBy(inverse);
            }

            PathResult context = flattenPath(candidate, state.getStroked());
            // Custom caps computed by the flattening step replace the pen's own caps for this
            // pass; 255 is the same code LineEndings treats as a custom cap.
            if (pen.getStartCap() == 255 && context.getBoundsA() != null)
                pen.setCustomStartCap(context.getBoundsA());
            if (pen.getEndCap() == 255 && context.getBoundsB() != null)
                pen.setCustomEndCap(context.getBoundsB());

            ShapeElement outlineGeometry = ShapeFactory.createStroke(state.getStrokeInfo(), candidate);

            PathBuilder shape = new PathBuilder();
            // All three builders are wrapped with the state transform through TransformUtil, so
            // the outline, fill and clip outputs pass through the same wrapping.
            PathSink outlineSink = createSink(shape);


            PathBuilder fill = new PathBuilder();
            PathSink fillSink = createSink(fill);

            PathBuilder clip = new PathBuilder();
            PathSink clipSink = createSink(clip);

            // The PathPainter receives the fill, clip and outline sinks, and it is passed to the
            // Stroker twice, as its two painter arguments.
            PathSink stroker = createStroker(outlineGeometry, outlineSink,
                    new PathPainter(state, candidate, hasCurves, context, fillSink, clipSink, outlineSink));
            PathSink clipped = applyClipping(candidate, stroker);
            // Feeds the flattened path in forward order to the stroker, which may sit behind a
            // rasterizer; replayGeometry finishes the chain after the last item.
            PathDispatcher.replayGeometry(context.getPath(), clipped);

            ShapeGroup result = new ShapeGroup();
            result.outline = shape.getShape();
            result.fill = fill.getShape();
            result.clip = clip.getShape();
            return result;
        } finally {
            // Runs even if stroking throws, so caps changed above are put back before the caller's
            // pen is reused for the next subpath.
            lineEndings.applyTo(pen);
        }
    }

    public ShapeCollection getOutline() {
        return outline;
    }

    private PathSink createSink(PathBuilder shape) {
        PathSink outlineSink = TransformUtil.wrap(state.getTransform(), shape);
        return outlineSink;
    }

    private Stroker createStroker(ShapeElement shape, PathSink outlineSink, PathPainter binder) {
        // A flat element contributes its sub shapes to the stroker; any other element is used as a
        // one-element list.
        List<ShapeElement> shapes = shape.isFlat()
                ? shape.getSubShapes()
                : Collections.<ShapeElement>singletonList(shape);
        List<CurveSink> builders = buildJoins();
        Stroker stroker = new Stroker(state.getStrokeInfo(),
                state.getClipped(),
                outlineSink,
                binder,
                binder,
                shapes,
                builders);
        return stroker;
    }

    private PathSink applyClipping(GraphicsPath2 candidate, PathSink stroker) {
        // RasterizerFactory may return null, and then commands go straight to the stroker.
        Rasterizer realRasterizer = RasterizerFactory.create(state.getStrokeInfo().getShape(), candidate, stroker);
        if (realRasterizer != null)
            return realRasterizer;
        return stroker;
    }

    private PathResult flattenPath(GraphicsPath2 candidate, boolean stroked) {
        ShapePathConverter converter = new ShapePathConverter(state.getStrokeInfo(), stroked);
        PathResult context = converter.buildPath(candidate);
        return context;
    }

    /**
     * Builds the join sinks: one sink for a pen without custom dashes, otherwise one sink per pair
     * of entries in the compound array.
     */
    private List<CurveSink> buildJoins() {
        Pen2 pen = state.getStrokeInfo().getShape();
        float width = pen.getWidth();
        // Half the pen width, the offset used on each side of a plain stroke.
        float magic0 = width / 2f;

        if (!ShapeFactory.hasCustomDashes(pen)) {
            return Arrays.asList(createJoin(pen, magic0, magic0));
        }
        List<CurveSink> result = new ArrayList<CurveSink>();
        float[] array = pen.getCompoundArray();
        // Only even indexes start a pair, and the bound stops before the last index, so an odd
        // trailing entry is ignored. An array of four entries gives the pairs (0,1) and (2,3).
        for (int i = 0; i < array.length - 1; i++) {
            if (i % 2 != 0)
                continue;
            float a0 = array[i];
            float a1 = array[i + 1];
            // Each offset is the entry's distance from the centre value 0.5, scaled to the half
            // width. With width 4 and entries 0.25 and 0.75, both offsets are 0.25 × 2 × 2 = 1.
            float f0 = Math.abs(0.5f - a0) * 2 * magic0;
            float f1 = Math.abs(0.5f - a1) * 2 * magic0;
            CurveSink sink = createJoin(pen, f0, f1);
            result.add(sink);
        }
        return result;
    }

    private CurveSink createJoin(Pen2 pen, float f0, float f1) {
        // Join codes 0 to 3 select the sink. Only code 2 uses the two offsets and the pen's
        // transform, and any other code throws.
        switch (pen.getLineJoin()) {
            case 0:
                return new SegmentOffsetter(pen);
            case 1:
                return new NoOpOffsetter();
            case 2: {
                AffineTransform transform = pen.getTransform().getTransform();
                return new OffsetPathBuilder(f0, f1, transform);
            }
            case 3:
                return new ConstrainedOffsetter(pen);
            default:
                throw new InvalidEnumException("LineJoin");
        }
    }

    /**
     * Splits the path into standalone subpaths: a moveTo starts a new one, and a close ends and
     * stores the current one. A segment arriving with no open subpath starts one at the last end
     * point, which after a close is the closed subpath's start. For example, M(0,0) L(1,0) Z
     * L(2,2) gives M(0,0) L(1,0) Z and M(0,0) L(2,2).
     */
    private GraphicsPath2[] splitSubpaths(GraphicsPath2 path) {
        List<GraphicsPath2> result = new ArrayList<GraphicsPath2>();
        float[] coords = new float[6];
        GeneralPath current = null;
        PointF2 initialPoint = null;
        PointF2 currentPoint = null;
        PathIterator iterator = path.getNativePath().getPathIterator(null);
        while (!iterator.isDone()) {
            int type = iterator.currentSegment(coords);
            if (type == PathIterator.SEG_MOVETO) {
                // Consecutive moveTo commands still store the earlier subpath, even when it holds
                // only its moveTo.
                if (current != null)
                    result.add(GraphicsPath2.wrapNative((Object) current));
                current = new GeneralPath();
                current.moveTo(coords[0], coords[1]);
                initialPoint = new PointF2(coords[0], coords[1]);
                currentPoint = new PointF2(coords[0], coords[1]);
            } else if (type == PathIterator.SEG_CLOSE) {
                if (current != null) {
                    current.closePath();
                    result.add(GraphicsPath2.wrapNative((Object) current));
                    // After a close, the current point returns to the subpath start, as in Java2D
                    // path semantics.
                    currentPoint = new PointF2(initialPoint.getX(), initialPoint.getY());
                }
                current = null;
            } else {
                if (current == null) {
                    current = new GeneralPath();
                    // Segment without a preceding move: start from the last known point.
                    if (currentPoint == null) {
                        // With no earlier point, the segment's first coordinate pair becomes the
                        // start, so a leading line segment becomes zero length.
                        initialPoint = new PointF2(coords[0], coords[1]);
                        current.moveTo(coords[0], coords[1]);
                    } else {
                        initialPoint = new PointF2(currentPoint.getX(), currentPoint.getY());
                        current.moveTo(currentPoint.getX(), currentPoint.getY());
                    }
                }
                if (type == PathIterator.SEG_LINETO) {
                    current.lineTo(coords[0], coords[1]);
                    currentPoint = new PointF2(coords[0], coords[1]);
                } else if (type == PathIterator.SEG_QUADTO) {
                    current.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    currentPoint = new PointF2(coords[2], coords[3]);
                } else if (type == PathIterator.SEG_CUBICTO) {
                    current.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    currentPoint = new PointF2(coords[4], coords[5]);
                }
            }
            iterator.next();
        }
        // Stores the last subpath when the path does not end with a close.
        if (current != null)
            result.add(GraphicsPath2.wrapNative((Object) current));
        return result.toArray(new GraphicsPath2[result.size()]);
    }

    /**
     * Returns false at the first NaN or infinite coordinate; close segments carry no coordinates
     * and are not checked.
     */
    private boolean hasFiniteCoords(Shape path) {
        float[] coords = new float[6];
        PathIterator iterator = path.getPathIterator(null);
        while (!iterator.isDone()) {
            int type = iterator.currentSegment(coords);
            // Falls through so each segment type also checks its lower coordinate pairs.
            switch (type) {
                case PathIterator.SEG_CUBICTO:
                    if (!(isFiniteCoord(coords[4]) && isFiniteCoord(coords[5])))
                        return false;
                case PathIterator.SEG_QUADTO:
                    if (!(isFiniteCoord(coords[2]) && isFiniteCoord(coords[3])))
                        return false;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_MOVETO: {
                    if (!(isFiniteCoord(coords[0]) && isFiniteCoord(coords[1])))
                        return false;
                    break;
                }
                default:
                    break;
            }
            iterator.next();
        }
        return true;
    }

    private boolean isFiniteCoord(float coord) {
        return !Float.isNaN(coord) && !Float.isInfinite(coord);
    }
}
