/*
 * Traces a custom cap whose outline has a stroke path, building the cap geometry point by point in
 * an ExtendedContext. Every base hook delegates here: contexts come from cloneBestState or
 * computeThreshold, each incoming point runs through advanceContext, and moveTo asks
 * shouldContinue whether tracing goes on. The state's outline and changed flag carry the result
 * between calls. Every hook casts its argument, so the base must hand back the ExtendedContext
 * these methods create.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.graphics.rendering.core.internal.math.GeometryUtil;
import com.belvovio.parser.internal.graphics.rendering.core.internal.paths.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;

public class PathTracer extends AbstractSegmentTracer {
    public PathTracer(StrokeInfo strokePen, ShapeOutline zoomPath) {
        super(strokePen, zoomPath);
    }

    @Override
    protected GraphicsPath2 createPath() {
        return zoom.getStrokePath();
    }

    protected ExtendedContext computeThreshold() {
        return new ExtendedContext();
    }

    /**
     * Marks the context completed from the start when twice the tolerance is below the pen's
     * minimum width. For example, tolerance 0.5 and minimum width 2 give 1 < 2. A completed
     * context then stops at the next moveTo if the original width is non-negative.
     */
    protected ExtendedContext cloneBestState() {
        ExtendedContext state = (ExtendedContext) super.buildContext();
        if (2 * getTolerance() < strokeInfo.getMinWidth()) {
            state.completed = true;
        }
        return state;
    }

    @Override
    protected float getScale() {
        float scale = super.getScale();
        // Halves the base scale only when a non-negative original width would scale below the
        // minimum width. For example, scale 1, original width 2 and minimum width 3 give 2 < 3, so
        // 0.5 is returned.
        if (strokeInfo.getOriginalWidth() >= 0 && scale * strokeInfo.getOriginalWidth() < strokeInfo.getMinWidth()) {
            scale = scale / 2;
        }
        return scale;
    }

    protected boolean shouldContinue(ExtendedContext state) {
        if (state.completed && strokeInfo.getOriginalWidth() >= 0) {
            return false;
        }
        return true;
    }

    /**
     * Takes the first two entries of points as the new point and measures its distance from the
     * last point, with startY serving as the distance threshold. A completed context appends a
     * line unless the width is negative and the point is closer than startY. Otherwise, points
     * closer than the scale factor times the step tolerance add nothing.
     */
    protected void advanceContext(ExtendedContext state) {
        float xm = state.points[0];
        float ym = state.points[1];
        float x = state.currentX;
        float y = state.currentY;
        double at = GeometryUtil.distance(state.lastX, state.lastY, xm, ym);
        if (state.completed) {
            if (!(strokeInfo.getOriginalWidth() < 0) || !(at < state.startY)) {
                state.outline.pushLast(PathItem.lineTo(xm, ym));
                state.changed = true;
            }
        } else if (!(at < zoom.getScaleFactor() * settings.getStepTolerance())) {
            // At a distance of exactly startY, a reversed context restarts the outline at this
            // point.
            if (at == state.startY) {
                if (state.reversed) {
                    state.outline.clear();
                    state.outline.pushLast(PathItem.lineTo(xm, ym));
                    state.changed = true;
                }
            } else if (at > state.startY) {
                if (state.reversed) {
                    // Beyond startY, a reversed context replaces the outline with a line to the
                    // offset point, then a line to the new point. The offset line is skipped when
                    // it lies within 0.01 of the current point.
                    PointF2 op = offsetPoint(state, xm, ym, new PointF2(0, state.startX));
                    state.outline.clear();
                    if (!GeometryUtil.approxEqual(op, new PointF2(state.currentX, state.currentY), 0.01f)) {
                        state.outline.pushLast(PathItem.lineTo(op.getX(), op.getY()));
                    }
                    state.outline.pushLast(PathItem.lineTo(xm, ym));
                    state.changed = true;
                } else {
                    state.outline.pushLast(PathItem.lineTo(xm, ym));
                    state.changed = true;
                    // When the last and current points differ, the stroke path is rotated by the
                    // arc angle, converted from radians to degrees. The outline is then kept in
                    // cachedFrame.
                    if (state.lastX != x || state.lastY != y) {
                        float angle = computeArcAngle(state, x, y, xm, ym);
                        if (angle != 0) {
                            TransformMatrix matrix = new TransformMatrix();
                            matrix.rotate3((float) Math.toDegrees(angle));
                            zoom.getStrokePath().transform(matrix);
                            state.cachedFrame = zoom;
                        }
                    }
                }
            }
        }
        // The current point always advances, even when no line was added.
        setCurrentPoint(state, xm, ym);
    }

    @Override
    protected void processQuadratic(TraceContext state) {
        advanceContext((ExtendedContext) state);
    }

    @Override
    protected boolean moveTo(TraceContext state) {
        return shouldContinue((ExtendedContext) state);
    }

    @Override
    protected TraceContext buildContext() {
        return cloneBestState();
    }

    @Override
    protected TraceContext createContext2() {
        return computeThreshold();
    }

    @Override
    protected void advanceState(TraceState state) {
        advanceContext((ExtendedContext) state);
    }

    @Override
    protected TraceState createState() {
        return cloneBestState();
    }

    @Override
    public PathProcessor.ProcessResult process(PathData pathData) {
        return super.process(pathData);
    }
}
