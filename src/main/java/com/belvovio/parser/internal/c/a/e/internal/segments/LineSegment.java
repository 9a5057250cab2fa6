/*
 * Lays out a custom line cap that has a fill path along the start of an outline. The base layout
 * drives the walk: its context hooks create SegmentState objects, and its segment hooks feed
 * appendSegment. Each segment is measured from the subpath start against the state's limit. A
 * narrow cap is placed at once, while a normal cap is cut at or past the limit, trimming the last
 * entry when reversed or rotating the cap's fill path to the segment otherwise.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.mapi.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.mapi.internal.gradient2.AreaPath;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.mapi.internal.paths.Outline;
import com.belvovio.parser.internal.mapi.internal.paths.OutlineSegment;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;

public class LineSegment extends TextPathLayout {
    public LineSegment(StrokeStyle strokeStyle, CustomLineCap customLineCap) {
        super(strokeStyle, customLineCap);
    }

    @Override
    protected AreaPath getCapPath() {
        // This is the same getFillPath result that appendSegment rotates with transform once a cap
        // is placed.
        return this.pathProvider.getFillPath();
    }

    protected SegmentState newSegmentState() {
        return new SegmentState();
    }

    protected SegmentState copyState() {
        // The cast holds only if the base prepareContext builds its object through newContext,
        // which here returns a SegmentState.
        SegmentState segmentState = (SegmentState) super.prepareContext();
        // For example, a base width of 1 and a minimum of 3 gives 2 < 3, so the cap is marked
        // small.
        if (baseWidth() * 2.0f < this.source.getMinWidth()) {
            segmentState.small = true;
        }
        return segmentState;
    }

    @Override
    protected float capScale() {
        float scale = super.capScale();
        // The scale is halved only when an original width is set and the scaled width is under the
        // minimum: scale 1, width 2 and minimum 3 returns 0.5, while a minimum of 2 keeps 1.
        return (this.source.getOriginalWidth() >= 0.0f && scale * this.source.getOriginalWidth() < this.source.getMinWidth()) ? scale / 2.0f : scale;
    }

    protected boolean isDrawable(SegmentState segmentState) {
        // A small cap is drawable only when the original width is negative.
        return !(segmentState.small && this.source.getOriginalWidth() >= 0.0f);
    }

    protected void appendSegment(SegmentState segmentState) {
        float x = segmentState.args[0];
        float y = segmentState.args[1];
        float endX = segmentState.endX;
        float endY = segmentState.endY;
        double distance = FloatComparer.distance(segmentState.startX, segmentState.startY, x, y);
        if (segmentState.small) {
            // A small cap is appended and finished at once unless the original width is negative
            // and the segment ends inside the limit; the negated test also sends a NaN distance to
            // the append.
            if (!(this.source.getOriginalWidth() < 0.0f) || !(distance < (double) segmentState.limit)) {
                segmentState.output.add(OutlineSegment.line(x, y));
                segmentState.finished = true;
            }
        } else if (!(distance < (double) (this.pathProvider.getMinLength() * this.transform.getScale()))) {
            if (distance == (double) segmentState.limit) {
                if (segmentState.reversed) {
                    segmentState.output.removeLast();
                    segmentState.output.add(OutlineSegment.line(x, y));
                    segmentState.finished = true;
                }
            } else if (distance > (double) segmentState.limit) {
                if (segmentState.reversed) {
                    // The last entry is replaced by a line to a point shifted by (0, offset), but
                    // that line is dropped when it lies within 0.01 of the current end point.
                    PointF2 shifted = offsetPoint(segmentState, x, y, new PointF2(0.0f, segmentState.offset));
                    segmentState.output.removeLast();
                    if (!FloatComparer.nearlyEqual(shifted, new PointF2(segmentState.endX, segmentState.endY), 0.01f)) {
                        segmentState.output.add(OutlineSegment.line(shifted.getX(), shifted.getY()));
                    }
                    segmentState.output.add(OutlineSegment.line(x, y));
                    segmentState.finished = true;
                } else {
                    segmentState.output.add(OutlineSegment.line(x, y));
                    segmentState.finished = true;
                    // Rotation is skipped for the first segment and for a zero angle, and curve is
                    // set only when it is applied.
                    if (segmentState.startX != endX || segmentState.startY != endY) {
                        float angle = solveArcAngle(segmentState, endX, endY, x, y);
                        if (angle != 0.0f) {
                            // Rotate the cap's fill path to follow the segment.
                            Matrix2 rotation = new Matrix2();
                            rotation.rotate((float) Math.toDegrees(angle));
                            this.pathProvider.getFillPath().transform(rotation);
                            segmentState.curve = this.pathProvider;
                        }
                    }
                }
            }
        }
        setCurrentPoint(segmentState, x, y);
    }

    @Override
    protected void emitSegment(PathContext pathContext) {
        // emitSegment and lineTo both route to appendSegment, and prepareContext and createState
        // both route to copyState, so each base-class path shares one logic.
        appendSegment((SegmentState) pathContext);
    }

    @Override
    protected boolean shouldAdjust(PathContext pathContext) {
        return isDrawable((SegmentState) pathContext);
    }

    @Override
    protected PathContext prepareContext() {
        return copyState();
    }

    @Override
    protected PathContext newContext() {
        return newSegmentState();
    }

    @Override
    protected void lineTo(PathState pathState) {
        appendSegment((SegmentState) pathState);
    }

    @Override
    protected PathState createState() {
        return copyState();
    }

    @Override
    public Layouter.Result layout(Outline outline) {
        return super.layout(outline);
    }
}
