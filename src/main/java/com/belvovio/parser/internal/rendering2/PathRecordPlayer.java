/*
 * Replays recorded path commands onto the shape's item list, turning packed point values from the
 * layout result into polylines, Bezier segments and elliptical arcs. playRecord dispatches on the
 * record type and threads one point index through each handler: a handler reads consecutive
 * entries of getPointValues() and getPointOptions() from that index and returns the index after
 * the last one it used, so the same RefInt must be passed across records in order. The shared
 * ShapeRenderState carries the pen position with its options, an active flag, and the Geometry
 * being built as effect state. The low 32 bits of a packed point hold x as float bits, and y is
 * read through FixedPoint.getY.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.RefInt;
import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.BezierSegment;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Geometry;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PointList;

final class PathRecordPlayer {
    /**
     * Shared mutable state read and updated by every handler; getPosition and getAnchor are read
     * together as the pen point and its options, which line, curve and alternating-arc records
     * continue from.
     */
    private ShapeRenderState context;

    PathRecordPlayer(ShapeRenderState context) {
        this.context = context;
    }

    /**
     * Each handler's returned index is written back into invertYCoordinate. Types listed with a
     * bare break read no points and leave the index unchanged, and any unlisted type throws
     * IllegalArgumentException.
     */
    final void playRecord(RecordBlock record, RefInt invertYCoordinate) throws Exception {
        switch (record.getRecordType()) {
            case 0:
                // Consecutive type 0 records extend one polyline because addPathPoints reuses a
                // Geometry already held as effect state.
                invertYCoordinate.set(addPathPoints(record, invertYCoordinate.get()));
                break;
            case 1:
                invertYCoordinate.set(addCurvePoints(record, invertYCoordinate.get(), false));
                break;
            case 2:
                // A move-to consumes exactly one point, makes it the pen and marks the path
                // active. The next line record then starts from the pen, and a 161, 163 or 165
                // record may bridge to it.
                context.resetState();
                context.setPosition(context.getLayoutResult().getPointValues()[invertYCoordinate.get()],
                        context.getLayoutResult().getPointOptions(invertYCoordinate.get()));
                context.setActive(true);
                invertYCoordinate.set(invertYCoordinate.get() + 1);
                break;
            case 3:
                enableFill();
                break;
            case 4:
            	context.reset();
                break;
            case 181:
                // Skips one point value without reading it, then copies the context fill onto the
                // current geometry.
                invertYCoordinate.set(invertYCoordinate.get() + 1);
                context.getGeometry().setFill(context.getFill());
                break;
            case 161:
                // Clearing the effect state makes a later type 0 record begin a new Geometry
                // rather than extending one from before these arcs.
                context.setEffectState(null);
                invertYCoordinate.set(drawPolygons(record, invertYCoordinate.get(), context.isActive()));
                break;
            case 162:
                // Unlike 161, the state is reset and no bridging segment from the pen is
                // considered.
                context.resetState();
                invertYCoordinate.set(drawPolygons(record, invertYCoordinate.get(), false));
                break;
            case 163:
                context.setEffectState(null);
                invertYCoordinate.set(drawArcs(record, invertYCoordinate.get(), false, context.isActive()));
                break;
            case 165:
                context.setEffectState(null);
                invertYCoordinate.set(drawArcs(record, invertYCoordinate.get(), true, context.isActive()));
                break;
            case 167:
                context.setEffectState(null);
                invertYCoordinate.set(drawAlternatingArcs(record, invertYCoordinate.get(), true));
                break;
            case 168:
                context.setEffectState(null);
                invertYCoordinate.set(drawAlternatingArcs(record, invertYCoordinate.get(), false));
                break;
            case 164:
                context.resetState();
                invertYCoordinate.set(drawArcs(record, invertYCoordinate.get(), false, false));
                break;
            case 166:
                context.resetState();
                invertYCoordinate.set(drawArcs(record, invertYCoordinate.get(), true, false));
                break;
            // These types carry no points here, so the index is not advanced.
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
                break;
            case 170:
                context.getGeometry().setFill(null);
                break;
            case 171:
                context.getGeometry().setBorder((BorderElement) null);
                break;
            case -1:
            case 160:
            case 169:
            case 182:
                break;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: pathInfo");
        }
    }

    /**
     * Appends record.getPointCount() points to the polyline held as effect state, each one
     * becoming the new pen position. When none is held, a Geometry is created and added to the
     * item list, and if a move-to left the path active the pen is added first. Example: an active
     * pen P followed by points A and B gives the points P, A, B.
     */
    private int addPathPoints(RecordBlock record, int pointIndex) throws Exception {
        Geometry geometry = NodeUtils.castOrNull(context.getEffectState(), Geometry.class);
        if (geometry == null) {
            geometry = new Geometry();
            ListHelper.add(context.getTextOptions().getItems(), geometry);
            context.setEffectState(geometry);

            if (context.isActive()) {
                geometry.getPoints().add(transformValue(context.getPosition(), context.getAnchor()));
            }
        }

        for (int i = 0; i < record.getPointCount(); i++) {
            context.setPosition(context.getLayoutResult().getPointValues()[pointIndex],
                    context.getLayoutResult().getPointOptions(pointIndex));
            geometry.getPoints().add(transformValue(context.getPosition(), context.getAnchor()));
            pointIndex++;
        }

        return pointIndex;
    }

    /**
     * Each counted item consumes three values: two control points and an end point, with the pen
     * as the start, so a count of 2 advances the index by 6. Moving the pen to each end point
     * chains the curves, and each of the four points is transformed with its own options.
     */
    private int addCurvePoints(RecordBlock record, int pointIndex, boolean close) throws Exception {
        for (int i = 0; i < record.getPointCount(); i++) {            
            PointOptions start = context.getAnchor();
            long startV = context.getPosition();
            
            PointOptions stop1 = context.getLayoutResult().getPointOptions(pointIndex);
            long stopV1 = context.getLayoutResult().getPointValues()[pointIndex++];

            PointOptions stop2 = context.getLayoutResult().getPointOptions(pointIndex);
            long stopV2 = context.getLayoutResult().getPointValues()[pointIndex++];

            PointOptions end = context.getLayoutResult().getPointOptions(pointIndex);
            long endV = context.getLayoutResult().getPointValues()[pointIndex++];

            context.setPosition(endV, end);

            startV = transformValue(startV, start);
            stopV1 = transformValue(stopV1, stop1);
            stopV2 = transformValue(stopV2, stop2);
            endV = transformValue(endV, end);
            ListHelper.add(context.getTextOptions().getItems(), new BezierSegment(startV, stopV1, stopV2, endV));
        }

        // Clearing the effect state makes a following type 0 record start a fresh Geometry instead
        // of appending after the curves.
        context.setEffectState(null);
        return pointIndex;
    }

    /**
     * Each arc uses three values, so count is getPointCount()/3 with integer division; a count of
     * 7 draws two arcs and reads six values. Only the first arc may get a bridging segment from
     * the pen, and the path is left inactive afterwards.
     */
    private int drawPolygons(RecordBlock record, int pointIndex, boolean start) throws Exception {
        int count = record.getPointCount() / 3;
        for (int i = 0; i < count; i++) {
            RefInt ref = new RefInt(pointIndex);
            PointList points = readSweepArc(ref);
            pointIndex = ref.get();

            if (start) {
                moveToIfNeeded(points);
                start = false;
            }
            addPoints(points);
        }

        context.setActive(false);
        return pointIndex;
    }

    /**
     * The first value is the ellipse center, and its options transform the whole arc. The second
     * holds the x and y radii, and the third holds the start and sweep angles.
     */
    private PointList readSweepArc(RefInt pointIndex) {
        long keyRotation = context.getLayoutResult().getPointValues()[pointIndex.get()];
        PointOptions radiusX = context.getLayoutResult().getPointOptions(pointIndex.get());
        pointIndex.set(pointIndex.get() + 1);

        long radius = context.getLayoutResult().getPointValues()[pointIndex.get()];
        pointIndex.set(pointIndex.get() + 1);

        long rotation = context.getLayoutResult().getPointValues()[pointIndex.get()];
        pointIndex.set(pointIndex.get() + 1);

        Arc2 arc = new Arc2();
        // Angles are stored scaled by 65536.
        arc.setStartAngle(360f - Float.intBitsToFloat((int) rotation) / 0x10000);
        arc.setSweepAngle(-FixedPoint.getY(rotation) / 0x10000);
        // Size is the full diameter on each axis, and location is center minus radius. A center
        // (50, 40) with radii (10, 5) gives a 20 × 10 box at (40, 35).
        arc.setSize(AngleChecks.toSize(Float.intBitsToFloat((int) radius) * 2, FixedPoint.getY(radius) * 2));
        arc.setLocation(FixedPoint.fromXY(Float.intBitsToFloat((int) keyRotation) - Float.intBitsToFloat((int) radius), FixedPoint.getY(keyRotation) - FixedPoint.getY(radius)));
        return transformPath(arc, radiusX);
    }

    /**
     * Each arc consumes four values, so count is getPointCount()/4. clockwise only selects how
     * readArcPoints computes the sweep, and start allows a bridging segment before the first arc.
     */
    private int drawArcs(RecordBlock record, int pointIndex, boolean clockwise, boolean start) throws Exception {
        int count = record.getPointCount() / 4;
        for (int i = 0; i < count; i++) {
            RefInt ref = new RefInt(pointIndex);
            PointList points = readArcPoints(ref, clockwise);
            pointIndex = ref.get();

            if (start) {
                moveToIfNeeded(points);
                start = false;
            }
            addPoints(points);
        }

        context.setActive(false);
        return pointIndex;
    }

    /**
     * All four values pass through the PointValidator before use, so the resulting Bezier points
     * are transformed with new PointOptions(false, false) instead of each value's own options.
     */
    private PointList readArcPoints(RefInt pointIndex, boolean clockwise) {
        PointValidator validator = context.getRenderContext();

        long corner1 = validator.validate(context.getLayoutResult().getPointValues()[pointIndex.get()], context.getLayoutResult().getPointOptions(pointIndex.get()));
        pointIndex.set(pointIndex.get() + 1);

        long corner2 = validator.validate(context.getLayoutResult().getPointValues()[pointIndex.get()], context.getLayoutResult().getPointOptions(pointIndex.get()));
        pointIndex.set(pointIndex.get() + 1);

        long startV = validator.validate(context.getLayoutResult().getPointValues()[pointIndex.get()], context.getLayoutResult().getPointOptions(pointIndex.get()));
        pointIndex.set(pointIndex.get() + 1);

        long stopV = validator.validate(context.getLayoutResult().getPointValues()[pointIndex.get()], context.getLayoutResult().getPointOptions(pointIndex.get()));
        pointIndex.set(pointIndex.get() + 1);

        float left = Float.intBitsToFloat((int) corner1);
        float top = FixedPoint.getY(corner1);
        float right = Float.intBitsToFloat((int) corner2);
        float bottom = FixedPoint.getY(corner2);

        // Swaps the corners per axis so that left ≤ right and top ≤ bottom, whichever corner came
        // first.
        if (Float.intBitsToFloat((int) corner1) > Float.intBitsToFloat((int) corner2)) {
            left = Float.intBitsToFloat((int) corner2);
            right = Float.intBitsToFloat((int) corner1);
        }

        if (FixedPoint.getY(corner1) > FixedPoint.getY(corner2)) {
            top = FixedPoint.getY(corner2);
            bottom = FixedPoint.getY(corner1);
        }

        float centerX = left + 0.5f * (right - left);
        float centerY = top + 0.5f * (bottom - top);

        long startOffset = FixedPoint.fromXY(Float.intBitsToFloat((int) startV) - centerX, FixedPoint.getY(startV) - centerY);
        long stopOffset = FixedPoint.fromXY(Float.intBitsToFloat((int) stopV) - centerX, FixedPoint.getY(stopV) - centerY);

        // Angle of the start point around the box center: acos of x over the distance gives 0–180
        // degrees, and a negative y folds it into 180–360. Example: an offset (0, −5) gives
        // acos(0) = 90, then 360 − 90 = 270.
        double startRotation = FloatUtil.toDegrees(Math.acos(Float.intBitsToFloat((int) startOffset) / Math.sqrt((double) Float.intBitsToFloat((int) startOffset) * Float.intBitsToFloat((int) startOffset) + (double) FixedPoint.getY(startOffset) * FixedPoint.getY(startOffset))));

        if (FixedPoint.getY(startOffset) < 0) {
            startRotation = 360 - startRotation;
        }

        double stopRotation = FloatUtil.toDegrees(Math.acos(Float.intBitsToFloat((int) stopOffset) / Math.sqrt((double) Float.intBitsToFloat((int) stopOffset) * Float.intBitsToFloat((int) stopOffset) + (double) FixedPoint.getY(stopOffset) * FixedPoint.getY(stopOffset))));

        if (FixedPoint.getY(stopOffset) < 0) {
            stopRotation = 360 - stopRotation;
        }

        double sweep1;

        // Clockwise sweeps are positive and wrap past 360, e.g. start 300 and stop 30 give 90. The
        // other direction is negative, e.g. start 30 and stop 300 give 300 − 360 − 30 = −90. Equal
        // angles give a full 360 or −360 circle.
        if (clockwise) {
            sweep1 = stopRotation > startRotation ? stopRotation - startRotation : 360 - startRotation + stopRotation;
        } else {
            sweep1 = stopRotation >= startRotation ? stopRotation - 360 - startRotation : stopRotation - startRotation;
        }
        
        Arc2 arc = new Arc2();
        arc.setStartAngle(startRotation);
        arc.setSweepAngle(sweep1);
        arc.setSize(AngleChecks.toSize(right - left, bottom - top));
        arc.setLocation(FixedPoint.fromXY(left, top));
        return transformPath(arc, new PointOptions(false, false));
    }

    /**
     * Each counted item consumes one value and draws one 90-degree arc, or a straight segment,
     * from the pen to that point. Direction flips after every segment, so 167 starts clockwise and
     * 168 does not. No bridging segment is added here.
     */
    private int drawAlternatingArcs(RecordBlock record, int pointIndex, boolean clockwise) throws Exception {
        for (int i = 0; i < record.getPointCount(); i++) {
            RefInt ref = new RefInt(pointIndex);
            PointList points = readSweepArc2(ref, clockwise);
            pointIndex = ref.get();

            addPoints(points);
            clockwise = !clockwise;
        }

        context.setActive(false);
        return pointIndex;
    }

    /**
     * The ends are the pen position before and after reading the next value, so the pen advances
     * as a side effect. The arc's box is twice the x and y distances, and its location depends on
     * direction.
     */
    private PointList readSweepArc2(RefInt pointIndex, boolean clockwise) {
        PointValidator validator = context.getRenderContext();

        long fromPoint = validator.validate(context.getPosition(), context.getAnchor());
        PointOptions fromOptions = new PointOptions(false, false);

        context.setPosition(context.getLayoutResult().getPointValues()[pointIndex.get()], context.getLayoutResult().getPointOptions(pointIndex.get()));

        long toPoint = validator.validate(context.getPosition(), context.getAnchor());

        PointOptions toOptions = new PointOptions(false, false);

        pointIndex.set(pointIndex.get() + 1);

        float width = Math.abs(Float.intBitsToFloat((int) toPoint) - Float.intBitsToFloat((int) fromPoint));
        float height = Math.abs(FixedPoint.getY(toPoint) - FixedPoint.getY(fromPoint));

        long centerPoint;

        // Example: from (0, 0) to (10, 20) clockwise gives width 10, height 20, location (−10, 0)
        // and size 20 × 40, and the first branch below then picks start 270 and sweep 90.
        if (clockwise) {
            centerPoint = FixedPoint.fromXY(Float.intBitsToFloat((int) fromPoint) - width, FixedPoint.getY(toPoint) - height);
        } else {
            centerPoint = FixedPoint.fromXY(Float.intBitsToFloat((int) toPoint) - width, FixedPoint.getY(fromPoint) - height);
        }

        long dimensions = AngleChecks.toSize(2 * width, 2 * height);

        float startAngle;
        float sweepAngle;

        // The four branches cover each sign combination of the x and y change, and each picks a
        // ±90 degree sweep from a start angle chosen by direction.
        if (Float.intBitsToFloat((int) fromPoint) < Float.intBitsToFloat((int) toPoint) && FixedPoint.getY(fromPoint) < FixedPoint.getY(toPoint)) {
            if (clockwise) {
                startAngle = 270f;
                sweepAngle = 90f;
            } else {
                startAngle = 180f;
                sweepAngle = -90f;
            }
        } else if (Float.intBitsToFloat((int) fromPoint) < Float.intBitsToFloat((int) toPoint) && FixedPoint.getY(fromPoint) > FixedPoint.getY(toPoint)) {
            if (clockwise) {
                startAngle = 90f;
                sweepAngle = -90f;
            } else {
                startAngle = 180f;
                sweepAngle = 90f;
            }
        } else if (Float.intBitsToFloat((int) fromPoint) > Float.intBitsToFloat((int) toPoint) && FixedPoint.getY(fromPoint) > FixedPoint.getY(toPoint)) {
            if (clockwise) {
                startAngle = 90f;
                sweepAngle = 90f;
            } else {
                startAngle = 0f;
                sweepAngle = -90f;
            }
        } else if (Float.intBitsToFloat((int) fromPoint) > Float.intBitsToFloat((int) toPoint) && FixedPoint.getY(fromPoint) < FixedPoint.getY(toPoint)) {
            if (clockwise) {
                startAngle = 270f;
                sweepAngle = -90f;
            } else {
                startAngle = 0f;
                sweepAngle = 90f;
            }
        } else {
            // Points share an axis: emit a straight segment instead of an arc.
            PointList pathPoints = new PointList(1);
            long point1 = transformValue(fromPoint, fromOptions);
            long point2 = transformValue(toPoint, toOptions);
            // Repeating each end as its control point keeps the single Bezier entry a straight
            // line.
            pathPoints.addSegment(point1, point1, point2, point2);
            return pathPoints;
        }

        Arc2 arc = new Arc2();

        arc.setLocation(centerPoint);
        arc.setSize(dimensions);
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);

        return transformPath(arc, fromOptions);
    }

    /**
     * Adds a two-point Geometry from the pen to the first arc's start, only when the item list is
     * still empty and that start differs from the pen. The pen is mapped through the shape's
     * coordinate origin and size, while the start point was already transformed by transformPath.
     */
    private void moveToIfNeeded(PointList points) throws Exception {
        if (context.getTextOptions().getCount() == 0) {
            long start = points.getStartPoint(0);
            if (Float.intBitsToFloat((int) start) != Float.intBitsToFloat((int) context.getPosition()) || FixedPoint.getY(start) != FixedPoint.getY(context.getPosition())) {
                Geometry geometry = new Geometry();
                geometry.getPoints().add(transformToShape(context.getPosition()));
                geometry.getPoints().add(start);
                ListHelper.add(context.getTextOptions().getItems(), geometry);
            }
        }
    }

    /**
     * Adds one BezierSegment per PointList entry, in order.
     */
    private void addPoints(PointList points) throws Exception {
        for (int i = 0; i < points.getCount(); i++) {
            ListHelper.add(context.getTextOptions().getItems(), new BezierSegment(points, i));
        }
    }

    private void enableFill() throws Exception {
        context.getTextOptions().setFillEnabled(true);
    }

    /**
     * Converts the arc to Bezier segments, then maps the start, both control points and the end of
     * every segment through transformValue with the same options.
     */
    private PointList transformPath(Arc2 arc, PointOptions radiusX) {
        PointList result = arc.toBezierPoints();

        for (int i = 0; i < result.getCount(); i++) {
            result.setStartPoint(i, transformValue(result.getStartPoint(i), radiusX));
            result.setControlPoint1(i, transformValue(result.getControlPoint1(i), radiusX));
            result.setControlPoint2(i, transformValue(result.getControlPoint2(i), radiusX));
            result.setEndPoint(i, transformValue(result.getEndPoint(i), radiusX));
        }
        return result;
    }

    private long transformValue(long value, PointOptions radiusX) {
        return context.getRenderContext().transform(value, radiusX, false);
    }

    /**
     * Builds options from the shape's coordinate origin and size for a value that has no stored
     * options of its own, such as the pen in moveToIfNeeded.
     */
    private long transformToShape(long value) {
        PointOptions vector = PointOptions.fromShape(value, context.getShape().getCoordOrigin(), context.getShape().getCoordSize());
        return transformValue(value, vector);
    }
}
