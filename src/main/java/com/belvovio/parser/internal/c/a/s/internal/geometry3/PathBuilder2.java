/*
 * Accumulates a path as two parallel lists, points and their integer types. Type 0 starts a
 * figure, 1 is a line point, 3 is a cubic Bezier point, and bit 128 closes the figure. Lines,
 * Beziers and elliptical arcs are appended through addLine, addBezier and addArc; arcs are split
 * into Bezier segments of at most 90 degrees, and closeFigure flags the last point. transform
 * applies the stored offset, scale, flip and rotation to every point in place, and flattenCurves
 * can replace Bezier runs with line points. getPoints, getPointTypes and getPointCount read the
 * result.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.core.ported.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.ported.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.ported.runtime.ms.System.MathHelper;

public class PathBuilder2 {
    /**
     * Pivot for scaling, flipping and rotation in transform; resetTransform puts it at the origin.
     */
    private PointF2 center = new PointF2();
    private Vector2D offset = new Vector2D();
    private Vector2D scale = new Vector2D();
    /**
     * Rotation in degrees, applied by transform about center after scaling and flipping.
     */
    private double rotation;
    private boolean flipX;
    private boolean flipY;
    /**
     * True once the current figure has its start point; clearPoints, closeFigure and a full-circle
     * arc clear it, so the next added point gets type 0.
     */
    private boolean figureStarted;
    /**
     * Every shown method that adds points also adds one type per point, so index i of pointTypes
     * describes index i of points.
     */
    private List<PointF2> points = null;
    private List<Integer> pointTypes = null;
    private boolean smooth = true;

    public PathBuilder2() {
        resetTransform();
        clearPoints();
    }

    public PathBuilder2(int capacity) {
        resetTransform();
        clearPoints();
    }

    /**
     * Copies each point of the given path scaled by factor, with its type byte masked to 0..255,
     * but only when the flattened path reports a current point; otherwise the builder starts
     * empty. Example: point (2, 3) with factor 1.5 becomes (3, 4.5).
     */
    public PathBuilder2(GraphicsPath2 path, float factor) {
        resetTransform();
        clearPoints();
        if (path.getPath().flatten().getCurrentPoint() != null) {
            PointF2[] pathPoints = path.getPoints();
            byte[] types = path.getPointTypes();
            for (int i = 0; i < pathPoints.length; i++) {
                PointF2 point = pathPoints[i].copy();
                this.pointTypes.addItem(types[i] & 0xff);
                this.points.addItem(new PointF2(point.getX() * factor, point.getY() * factor));
            }
        }
    }

    public final void reset() {
        clearPoints();
    }

    /**
     * Replaces both lists and resets figureStarted, so the next added point opens a new figure
     * with type 0; the transform settings are left as they are.
     */
    public final void clearPoints() {
        this.points = new List<>();
        this.pointTypes = new List<>();
        this.figureStarted = false;
    }

    public final void resetTransform() {
        this.offset = new Vector2D(0.0d, 0.0d);
        this.scale = new Vector2D(1.0d, 1.0d);
        this.rotation = 0.0d;
        setFlip(false, false);
        this.center = new PointF2(0.0f, 0.0f);
    }

    public final void addLine(PointF2 start, PointF2 end) {
        addLine(start.getX(), start.getY(), end.getX(), end.getY());
    }

    /**
     * The start point is always stored, even when it equals the previous end, so consecutive lines
     * repeat their shared point. The start gets type 0 or 1 from addFigurePointType and the end
     * gets type 1; coordinates are narrowed to float.
     */
    public final void addLine(double x1, double y1, double x2, double y2) {
        this.points.addItem(new PointF2((float) x1, (float) y1));
        this.points.addItem(new PointF2((float) x2, (float) y2));
        addFigurePointType();
        this.pointTypes.addItem(1);
    }

    public final void addBezier(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        addBezier(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    /**
     * Four points go in: the start, typed by addFigurePointType, then three of type 3, which
     * flattenCurves later reads as one control, control, end triple.
     */
    public final void addBezier(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        this.points.addItem(new PointF2((float) x1, (float) y1));
        this.points.addItem(new PointF2((float) x2, (float) y2));
        this.points.addItem(new PointF2((float) x3, (float) y3));
        this.points.addItem(new PointF2((float) x4, (float) y4));
        addFigurePointType();
        this.pointTypes.addItem(3);
        this.pointTypes.addItem(3);
        this.pointTypes.addItem(3);
    }

    /**
     * Mode 2 makes addArcPoints shift the arc so it begins at (x, y), and the returned point is
     * where the shifted arc ends, ready for the next segment.
     */
    public final PointF2 addArc(double x, double y, double radiusX, double radiusY, double startAngle, double sweepAngle) {
        return addArcPoints(x, y, radiusX, radiusY, startAngle, sweepAngle, (byte) 2);
    }

    /**
     * Sets bit 128 on the last stored type, so 1 becomes 129 and 3 becomes 131; with no points
     * only figureStarted is cleared.
     */
    public final void closeFigure() {
        this.figureStarted = false;
        if (this.pointTypes.size() > 0) {
            this.pointTypes.set_Item(this.pointTypes.size() - 1, Integer.valueOf(this.pointTypes.get_Item(this.pointTypes.size() - 1).intValue() | 128));
        }
    }

    /**
     * Each point is scaled and flipped about center, then rotated about center when the angle is
     * not near zero, then shifted by offset plus (scaled center minus center). Without rotation
     * the center cancels out. With center (10, 0), scale (2, 1) and no flip, x = 12 becomes 10 + 2
     * * 2 = 14, then 14 + (20 - 10) = 24, which is 12 * 2. Points are overwritten, so a second
     * call applies the transform again; types are untouched.
     */
    public final void transform() {
        PointF2 scaledCenter = new PointF2((float) (this.center.getX() * this.scale.getX()), (float) (this.center.getY() * this.scale.getY()));
        // Flips are folded in as a sign factor on each scale axis.
        byte b = (byte) (this.flipX ? -1 : 1);
        byte b2 = (byte) (this.flipY ? -1 : 1);
        double cos = MathHelper.cos((this.rotation * 3.141592653589793d) / 180.0d);
        double sin = MathHelper.sin((this.rotation * 3.141592653589793d) / 180.0d);
        PointF2 point = new PointF2();
        for (int i = 0; i < this.points.size(); i++) {
            this.points.get_Item(i).copyTo(point);
            point.setX((float) (this.center.getX() + ((point.getX() - this.center.getX()) * this.scale.getX() * ((double) b))));
            point.setY((float) (this.center.getY() + ((point.getY() - this.center.getY()) * this.scale.getY() * ((double) b2))));
            // Applies the standard 2D rotation to the offset from center; angles under 1e-6
            // degrees are skipped.
            if (MathHelper.abs(this.rotation) > 1.0E-6d) {
                float x = point.getX() - this.center.getX();
                float y = point.getY() - this.center.getY();
                point.setX((float) (this.center.getX() + ((x * cos) - (y * sin))));
                point.setY((float) (this.center.getY() + (x * sin) + (y * cos)));
            }
            point.setX(point.getX() + ((float) (this.offset.getX() + (scaledCenter.getX() - this.center.getX()))));
            point.setY(point.getY() + ((float) (this.offset.getY() + (scaledCenter.getY() - this.center.getY()))));
            // A copy is stored because point is one scratch object reused for every index.
            this.points.set_Item(i, point.copy());
        }
    }

    public final void finish() {
    }

    /**
     * Points whose type has low two bits below 3 are copied as they are. A type-3 point starts a
     * triple that goes to CurveFlattener, with the last copied or flattened point as its start.
     * Flattened points are typed 1, and if the triple's end carried bit 128 the last one becomes
     * 129. A trailing curve run of fewer than three points is skipped. The lists are swapped in
     * only when a curve was seen, so a curve-free path keeps its original lists.
     */
    public final void flattenCurves() {
        int size = this.points.size();
        if (size < 1) {
            return;
        }
        List<PointF2> flatPoints = new List<>();
        List<Integer> flatTypes = new List<>();
        // A curve at index 0 would start from the origin, since nothing has been copied into
        // lastPoint yet.
        PointF2 lastPoint = new PointF2(0.0f, 0.0f);
        boolean hasCurves = false;
        int i = 0;
        while (i < size) {
            if ((this.pointTypes.get_Item(i).intValue() & 3) < 3) {
                flatPoints.addItem(this.points.get_Item(i).copy());
                flatTypes.addItem(this.pointTypes.get_Item(i));
                this.points.get_Item(i).copyTo(lastPoint);
                i++;
            } else {
                hasCurves = true;
                if (i + 2 < size) {
                    CurveFlattener curveFlattener = new CurveFlattener();
                    curveFlattener.setSmooth(this.smooth);
                    // the flattener may replace the list through this holder
                    List[] pointsHolder = {flatPoints};
                    curveFlattener.flatten(lastPoint.copy(), this.points.get_Item(i).copy(), this.points.get_Item(i + 1).copy(), this.points.get_Item(i + 2).copy(), pointsHolder);
                    flatPoints = pointsHolder[0];
                    this.points.get_Item(i + 2).copyTo(lastPoint);
                    // Types are padded with 1 up to however many points the flattener appended,
                    // which keeps the two lists parallel.
                    while (flatTypes.size() < flatPoints.size()) {
                        flatTypes.addItem(1);
                    }
                    if ((this.pointTypes.get_Item(i + 2).intValue() & 128) == 128) {
                        flatTypes.set_Item(flatTypes.size() - 1, 129);
                    }
                }
                // Advances past the whole triple even when it was too short to flatten.
                i += 3;
            }
        }
        if (hasCurves) {
            this.points.clear();
            this.pointTypes.clear();
            this.points = flatPoints;
            this.pointTypes = flatTypes;
        }
    }

    /**
     * Relative mode adds (dx, dy) to the current offset; otherwise the offset is replaced.
     */
    public final void moveOrigin(double dx, double dy, boolean relative) {
        if (relative) {
            Vector2D.add(this.offset, new Vector2D(dx, dy)).copyTo(this.offset);
        } else {
            this.offset = new Vector2D(dx, dy);
        }
    }

    /**
     * Relative mode multiplies the current scale, so setScale(2, 2, true) called twice gives 4;
     * otherwise the scale is replaced.
     */
    public final void setScale(double sx, double sy, boolean relative) {
        if (relative) {
            this.scale = new Vector2D(this.scale.getX() * sx, this.scale.getY() * sy);
        } else {
            this.scale = new Vector2D(sx, sy);
        }
    }

    public final void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    // Intersection of the line through p1 along (dx1, dy1) with the line through p2 along (dx2, dy2);
    // falls back to the midpoint of p1 and p2.
    private PointF2 intersect(PointF2 p1, double dx1, double dy1, PointF2 p2, double dx2, double dy2) {
        // Each branch divides by a direction component that its condition makes strictly larger in
        // magnitude than another, so that divisor cannot be zero. Example from arcSegment for a
        // unit quarter circle: p1 (1, 0) with direction (0, 1) and p2 (0.776, 0.776) with
        // direction (-1, 1) take the third branch, giving x = 1 and y = 1 * (1 - 0.776) / -1 +
        // 0.776 = 0.552.
        PointF2 result;
        double x = 0.0d;
        double y = 0.0d;
        if (MathHelper.abs(dy1) <= MathHelper.abs(dx1) && MathHelper.abs(dy1) < MathHelper.abs(dy2)) {
            y = (dx1 * dy2 * p1.getY() - dx2 * dy1 * p2.getY() + dy1 * dy2 * (p2.getX() - p1.getX())) / (dx1 * dy2 - dx2 * dy1);
            result = new PointF2((float) (dx2 * (y - p2.getY()) / dy2 + p2.getX()), (float) y);
        } else if (MathHelper.abs(dy2) <= MathHelper.abs(dx2) && MathHelper.abs(dy2) < MathHelper.abs(dy1)) {
            y = (dx1 * dy2 * p1.getY() - dx2 * dy1 * p2.getY() + dy1 * dy2 * (p2.getX() - p1.getX())) / (dx1 * dy2 - dx2 * dy1);
            result = new PointF2((float) (dx1 * (y - p1.getY()) / dy1 + p1.getX()), (float) y);
        } else if (MathHelper.abs(dx1) <= MathHelper.abs(dy1) && MathHelper.abs(dx1) < MathHelper.abs(dx2)) {
            x = (dx1 * dy2 * p2.getX() - dx2 * dy1 * p1.getX() + dx2 * dx1 * (p1.getY() - p2.getY())) / (dx1 * dy2 - dx2 * dy1);
            result = new PointF2((float) x, (float) (dy2 * (x - p2.getX()) / dx2 + p2.getY()));
        } else if (MathHelper.abs(dx2) <= MathHelper.abs(dy2) && MathHelper.abs(dx2) < MathHelper.abs(dx1)) {
            x = (dx1 * dy2 * p2.getX() - dx2 * dy1 * p1.getX() + dx2 * dx1 * (p1.getY() - p2.getY())) / (dx1 * dy2 - dx2 * dy1);
            result = new PointF2((float) x, (float) (dy1 * (x - p1.getX()) / dx1 + p1.getY()));
        } else {
            // Reached when no component is strictly smaller than its counterpart, for example when
            // both directions are (1, 1) or both are zero.
            result = new PointF2((p1.getX() + p2.getX()) / 2.0f, (p1.getY() + p2.getY()) / 2.0f);
        }
        return result;
    }

    // Four Bezier points approximating one elliptical arc segment centred at the origin.
    private PointF2[] arcSegment(double radiusX, double radiusY, double startAngle, double sweepAngle) {
        // Angles are in degrees. End points come from the polar form of an ellipse about its
        // centre, r = sqrt(ry^2 / (1 - e^2 cos^2 t)) with e^2 = 1 - ry^2 / rx^2, so a circle (rx =
        // ry) gives r = ry.
        PointF2[] segment = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createArray(ObjectCasts.typeOf(PointF2.class), 4));
        double startRad = (startAngle * 3.141592653589793d) / 180.0d;
        double endRad = ((startAngle + sweepAngle) * 3.141592653589793d) / 180.0d;
        double radiusXSquared = radiusX * radiusX;
        double radiusYSquared = radiusY * radiusY;
        double eccentricitySquared = 1.0d - (radiusYSquared / radiusXSquared);
        double cosStart = MathHelper.cos(startRad);
        double radiusStart = MathHelper.sqrt(radiusYSquared / (1.0d - ((eccentricitySquared * cosStart) * cosStart)));
        segment[0] = new PointF2((float) (radiusStart * cosStart), (float) (radiusStart * MathHelper.sin(startRad)));
        double cosEnd = MathHelper.cos(endRad);
        double radiusEnd = MathHelper.sqrt(radiusYSquared / (1.0d - ((eccentricitySquared * cosEnd) * cosEnd)));
        segment[3] = new PointF2((float) (radiusEnd * cosEnd), (float) (radiusEnd * MathHelper.sin(endRad)));
        // arcMid is the chord midpoint pushed outward by 4/3 of its gap to the ellipse. A
        // symmetric cubic's middle lies 3/4 of the way from the chord to its control points, so
        // this lands the curve's middle near the ellipse. For a unit circle from 0 to 90 degrees:
        // chord midpoint (0.5, 0.5), midRadius 0.707, arcMid (0.776, 0.776).
        PointF2 chordMid = new PointF2((segment[0].getX() + segment[3].getX()) / 2.0f, (segment[0].getY() + segment[3].getY()) / 2.0f);
        double midRadius = MathHelper.sqrt(MathHelper.pow((radiusY * chordMid.getX()) / radiusX, 2.0d) + ((double) (chordMid.getY() * chordMid.getY())));
        PointF2 arcMid = new PointF2();
        // A near-zero midRadius, as when the chord midpoint is the centre, uses the centre rather
        // than dividing by it.
        if (MathHelper.abs(midRadius) < 1.0E-10d) {
            arcMid = new PointF2(0.0f, 0.0f);
        } else {
            arcMid = new PointF2((float) (chordMid.getX() + ((4.0d * (((chordMid.getX() * radiusY) / midRadius) - chordMid.getX())) / 3.0d)), (float) (chordMid.getY() + ((4.0d * (((chordMid.getY() * radiusY) / midRadius) - chordMid.getY())) / 3.0d)));
        }
        // Tangent directions are (-y rx/ry, x ry/rx) at the start point and its negation at the
        // end point; for a circle this is the perpendicular to the radius.
        PointF2 startTangent = new PointF2((float) (segment[0].getX() - ((segment[0].getY() * radiusX) / radiusY)), (float) (segment[0].getY() + ((segment[0].getX() * radiusY) / radiusX)));
        PointF2 endTangent = new PointF2((float) (segment[3].getX() + ((segment[3].getY() * radiusX) / radiusY)), (float) (segment[3].getY() - ((segment[3].getX() * radiusY) / radiusX)));
        // Control points are where each end tangent meets the line through arcMid parallel to the
        // chord. For the unit quarter circle this gives (1, 0.552) and, by symmetry, (0.552, 1).
        intersect(segment[0].copy(), startTangent.getX() - segment[0].getX(), startTangent.getY() - segment[0].getY(), arcMid.copy(), segment[3].getX() - segment[0].getX(), segment[3].getY() - segment[0].getY()).copyTo(segment[1]);
        intersect(segment[3].copy(), endTangent.getX() - segment[3].getX(), endTangent.getY() - segment[3].getY(), arcMid.copy(), segment[3].getX() - segment[0].getX(), segment[3].getY() - segment[0].getY()).copyTo(segment[2]);
        return segment;
    }

    // The first point of a figure gets type 0, later ones type 1.
    private void addFigurePointType() {
        if (this.figureStarted) {
            this.pointTypes.addItem(1);
            return;
        }
        this.figureStarted = true;
        this.pointTypes.addItem(0);
    }

    // Splits the arc into segments of at most 90 degrees and returns their Bezier points.
    private PointF2[] arcToBeziers(double radiusX, double radiusY, double startAngle, double sweepAngle) {
        // Only the start angle is brought into the range -360..360; the sweep is used as given.
        double start = startAngle;
        double sweep = sweepAngle;
        boolean first = true;
        while (start > 360.0d) {
            start -= 360.0d;
        }
        while (start < -360.0d) {
            start += 360.0d;
        }
        List<PointF2> result = new List<>();
        // Segments are rounded up to whole pieces of at most 90 degrees and share the sweep
        // equally. A 200-degree sweep gives 200 / 90 = 2, raised to 3 because 180 < 200, so each
        // segment spans 66.67 degrees. A zero sweep gives no segments and an empty array.
        int segmentCount = ObjectCasts.toInt32(Double.valueOf(MathHelper.abs(sweep)), 14) / 90;
        if (segmentCount * 90 < MathHelper.abs(sweep)) {
            segmentCount++;
        }
        double segmentSweep = sweep / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            PointF2[] segment = arcSegment(radiusX, radiusY, start + (i * segmentSweep), segmentSweep);
            // Only the first segment adds its start point, since each later segment starts where
            // the previous one ended, so n segments yield 1 + 3n points.
            if (first) {
                result.addItem(segment[0].copy());
                first = false;
            }
            for (byte b = 1; b < 4; b = (byte) (b + 1)) {
                result.addItem(segment[b].copy());
            }
        }
        return result.toArray(new PointF2[0]);
    }

    private PointF2 addArcPoints(double x, double y, double radiusX, double radiusY, double startAngle, double sweepAngle, byte mode) {
        PointF2 result = new PointF2((float) x, (float) y);
        // The arc is built about the origin with absolute radii, then translated by offsetX and
        // offsetY.
        PointF2[] arcPoints = arcToBeziers(MathHelper.abs(radiusX), MathHelper.abs(radiusY), startAngle, sweepAngle);
        // An empty arc, as from a zero sweep, adds nothing and returns (x, y) unchanged.
        if (arcPoints.length < 4) {
            return result;
        }
        PointF2 firstPoint = new PointF2(arcPoints[0].getX(), arcPoints[0].getY());
        PointF2 lastPoint = new PointF2(arcPoints[arcPoints.length - 1].getX(), arcPoints[arcPoints.length - 1].getY());
        // The default translation, used for any mode other than 1 and 2, puts the ellipse's centre
        // at (x + radiusX, y + radiusY).
        double offsetX = x + radiusX;
        double offsetY = y + radiusY;
        switch (mode) {
            // Mode 1 shifts the arc so its last point lands on (x, y) and returns the shifted
            // first point; mode 2, used by addArc, does the reverse.
            case 1:
                offsetX = x - lastPoint.getX();
                offsetY = y - lastPoint.getY();
                result = new PointF2((float) (firstPoint.getX() + offsetX), (float) (firstPoint.getY() + offsetY));
                break;
            case 2:
                offsetX = x - firstPoint.getX();
                offsetY = y - firstPoint.getY();
                result = new PointF2((float) (lastPoint.getX() + offsetX), (float) (lastPoint.getY() + offsetY));
                break;
            default:
                break;
        }
        this.points.addItem(new PointF2((float) (firstPoint.getX() + offsetX), (float) (firstPoint.getY() + offsetY)));
        addFigurePointType();
        // Every point between the first and the last is a Bezier point of type 3.
        for (int i = 1; i + 1 < arcPoints.length; i++) {
            this.points.addItem(new PointF2((float) (arcPoints[i].getX() + offsetX), (float) (arcPoints[i].getY() + offsetY)));
            this.pointTypes.addItem(3);
        }
        this.points.addItem(new PointF2((float) (lastPoint.getX() + offsetX), (float) (lastPoint.getY() + offsetY)));
        // A full sweep of 360 degrees or more closes the figure with type 131 and clears
        // figureStarted.
        if (MathHelper.abs(sweepAngle) >= 360.0d) {
            this.pointTypes.addItem(131);
            this.figureStarted = false;
        } else {
            this.pointTypes.addItem(3);
        }
        return result;
    }

    public final PointF2[] getPoints() {
        return this.points.toArray(new PointF2[0]);
    }

    /**
     * One int per point, in the same order as getPoints.
     */
    public final int[] getPointTypes() {
        return MiscUtils.toIntArray(this.pointTypes);
    }

    public final int getPointCount() {
        return this.points.size();
    }
}
