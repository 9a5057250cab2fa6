/*
 * Configures a SmartArtShape to draw arcs, straight arrows and freeform connector paths. It picks
 * a raw shape type from which ends carry arrows, writes adjustment values from ArcParams ratios,
 * and returns a Segment2 holding the placement. Other helpers compute the points of a straight,
 * one-bend or two-bend route between two nodes, bound a point set, and write points into a custom
 * geometry path that SegmentMode applies to a GeometryShape. All methods are static and keep no
 * state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathGeometry;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.PtList;
import com.belvovio.parser.internal.drawing5.internal.markup.ShapeGeometryList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.drawing5.ms.System.Int64Helper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class ShapeGeometryHelper {
    /**
     * Puts the arc's start and end angles in adjustments 0 and 1; the result is centered on the
     * arc center with the diameter as both width and height.
     */
    public static Segment2 applyTwoAdjustments(SmartArtShape smartArtShape, ArcSegment arcSegment) {
        smartArtShape.setShapeTypeRaw(89);
        smartArtShape.getAdjustments().get_Item(0).setAngleValue((float) arcSegment.getStartAngle());
        smartArtShape.getAdjustments().get_Item(1).setAngleValue((float) arcSegment.getEndAngle());
        return new Segment2(new Point2D2(arcSegment.getCenterX(), arcSegment.getCenterY()), arcSegment.getDiameter(), arcSegment.getDiameter());
    }

    public static Segment2 applyArcAdjustments(SmartArtShape smartArtShape, ArcSegment arcSegment, ArcParams arcParams) {
        // Collects the adjusted arc; each arrow case below writes its result into it.
        ArcSegment copy = arcSegment.copy();
        // An arrow only at the end uses the right-hand adjuster for clockwise arcs and the
        // left-hand one otherwise; an arrow only at the start swaps that choice.
        if (!arcParams.hasStartArrow() && arcParams.hasEndArrow()) {
            if (arcSegment.isClockwise()) {
                adjustArcRight(smartArtShape, arcSegment.copy(), arcParams).copyTo(copy);
            } else {
                adjustArcLeft(smartArtShape, arcSegment.copy(), arcParams).copyTo(copy);
            }
        } else if (arcParams.hasStartArrow() && !arcParams.hasEndArrow()) {
            if (arcSegment.isClockwise()) {
                adjustArcLeft(smartArtShape, arcSegment.copy(), arcParams).copyTo(copy);
            } else {
                adjustArcRight(smartArtShape, arcSegment.copy(), arcParams).copyTo(copy);
            }
        } else if (arcParams.hasStartArrow() && arcParams.hasEndArrow()) {
            adjustArcBoth(smartArtShape, arcSegment.copy(), arcParams).copyTo(copy);
        }
        // Disjoint from the three cases above, so exactly one path sets the shape type.
        if (!arcParams.hasStartArrow() && !arcParams.hasEndArrow()) {
            smartArtShape.setShapeTypeRaw(41);
            smartArtShape.getAdjustments().get_Item(0).setAngleValue((float) arcSegment.getStartAngle());
            smartArtShape.getAdjustments().get_Item(1).setAngleValue((float) arcSegment.getEndAngle());
            // Adjustment 2 is line width over radius times 50000: half width 2 and radius 100 give
            // 4/100*50000 = 2000.
            smartArtShape.getAdjustments().get_Item(2).setRawValue(ObjectCasts.toInt64((arcParams.getHalfLineWidth() * 2.0d) / arcSegment.getRadius() * 50000.0d, 14));
            // The returned arc grows by half the line width.
            arcSegment.withRadius(arcSegment.getRadius() + arcParams.getHalfLineWidth()).copyTo(copy);
        }
        // Built from the adjusted arc's center, with its diameter as width and height.
        return new Segment2(new Point2D2(copy.getCenterX(), copy.getCenterY()), copy.getDiameter(), copy.getDiameter());
    }

    /**
     * Shared pattern of the three adjusters: toDegrees turns the arrow length into an angle on the
     * original radius, then the radius grows by half the arrow width and both ratios use that
     * larger radius. Radius 90, half arrow width 10 and half line width 2 give radius 100,
     * adjustment 0 = 4/100*50000 = 2000 and adjustment 4 = 10/100*50000 = 5000.
     */
    private static ArcSegment adjustArcLeft(SmartArtShape smartArtShape, ArcSegment arcSegment, ArcParams arcParams) {
        smartArtShape.setShapeTypeRaw(65);
        double degrees = arcSegment.toDegrees(arcParams.getArrowLength());
        // The head angle sits back from the end angle by the arrow's angular length; adjustment 3
        // takes the start angle.
        double normalizeAngle = GeometryHelper.normalizeAngle(arcSegment.getEndAngle() - degrees);
        arcSegment.withRadius(arcSegment.getRadius() + arcParams.getHalfArrowWidth()).copyTo(arcSegment);
        double shaftRatio = (arcParams.getHalfLineWidth() * 2.0d) / arcSegment.getRadius();
        double headRatio = arcParams.getHalfArrowWidth() / arcSegment.getRadius();
        smartArtShape.getAdjustments().get_Item(0).setRawValue(ObjectCasts.toInt64(shaftRatio * 50000.0d, 14));
        smartArtShape.getAdjustments().get_Item(1).setAngleValue((float) degrees);
        smartArtShape.getAdjustments().get_Item(2).setAngleValue((float) normalizeAngle);
        smartArtShape.getAdjustments().get_Item(3).setAngleValue((float) arcSegment.getStartAngle());
        smartArtShape.getAdjustments().get_Item(4).setRawValue(ObjectCasts.toInt64(headRatio * 50000.0d, 14));
        return arcSegment;
    }

    private static ArcSegment adjustArcRight(SmartArtShape smartArtShape, ArcSegment arcSegment, ArcParams arcParams) {
        smartArtShape.setShapeTypeRaw(66);
        double degrees = arcSegment.toDegrees(arcParams.getArrowLength());
        // Mirror of adjustArcLeft: the head angle is measured forward from the start angle and
        // adjustment 3 takes the end angle.
        double normalizeAngle = GeometryHelper.normalizeAngle(arcSegment.getStartAngle() + degrees);
        arcSegment.withRadius(arcSegment.getRadius() + arcParams.getHalfArrowWidth()).copyTo(arcSegment);
        double shaftRatio = (arcParams.getHalfLineWidth() * 2.0d) / arcSegment.getRadius();
        double headRatio = arcParams.getHalfArrowWidth() / arcSegment.getRadius();
        smartArtShape.getAdjustments().get_Item(0).setRawValue(ObjectCasts.toInt64(shaftRatio * 50000.0d, 14));
        smartArtShape.getAdjustments().get_Item(1).setAngleValue((float) degrees);
        smartArtShape.getAdjustments().get_Item(2).setAngleValue((float) normalizeAngle);
        smartArtShape.getAdjustments().get_Item(3).setAngleValue((float) arcSegment.getEndAngle());
        smartArtShape.getAdjustments().get_Item(4).setRawValue(ObjectCasts.toInt64(headRatio * 50000.0d, 14));
        return arcSegment;
    }

    private static ArcSegment adjustArcBoth(SmartArtShape smartArtShape, ArcSegment arcSegment, ArcParams arcParams) {
        smartArtShape.setShapeTypeRaw(67);
        double degrees = arcSegment.toDegrees(arcParams.getArrowLength());
        // Both head angles are kept, one back from the end and one forward from the start, in
        // adjustments 2 and 3.
        double normalizeAngle = GeometryHelper.normalizeAngle(arcSegment.getEndAngle() - degrees);
        double normalizeAngle2 = GeometryHelper.normalizeAngle(arcSegment.getStartAngle() + degrees);
        arcSegment.withRadius(arcSegment.getRadius() + arcParams.getHalfArrowWidth()).copyTo(arcSegment);
        double shaftRatio = (arcParams.getHalfLineWidth() * 2.0d) / arcSegment.getRadius();
        double headRatio = arcParams.getHalfArrowWidth() / arcSegment.getRadius();
        smartArtShape.getAdjustments().get_Item(0).setRawValue(ObjectCasts.toInt64(shaftRatio * 50000.0d, 14));
        smartArtShape.getAdjustments().get_Item(1).setAngleValue((float) degrees);
        smartArtShape.getAdjustments().get_Item(2).setAngleValue((float) normalizeAngle);
        smartArtShape.getAdjustments().get_Item(3).setAngleValue((float) normalizeAngle2);
        smartArtShape.getAdjustments().get_Item(4).setRawValue(ObjectCasts.toInt64(headRatio * 50000.0d, 14));
        return arcSegment;
    }

    public static Segment2 buildBoundsShape(SmartArtShape smartArtShape, ArcParams arcParams) {
        smartArtShape.setShapeTypeRaw(1);
        // Straight distance from start to end point minus both end offsets, e.g. 100 - 5 - 10 =
        // 85.
        double length = (new Segment2(arcParams.getStartPoint().copy(), arcParams.getEndPoint().copy()).getLength() - arcParams.getStartOffset()) - arcParams.getEndOffset();
        // Built from the extended line's midpoint, the trimmed length and zero.
        return new Segment2(computeCornerBounds(arcParams).copy(), length, 0.0d);
    }

    public static Segment2 buildBlockArcShape(SmartArtShape smartArtShape, ArcParams arcParams) {
        // Thickness defaults to the full arrow head width; only the arrowless case narrows it to
        // the line width.
        double length = (arcParams.getLine().getLength() - arcParams.getStartOffset()) - arcParams.getEndOffset();
        double thickness = arcParams.getHalfArrowWidth() * 2.0d;
        if (arcParams.hasStartArrow() && arcParams.hasEndArrow()) {
            smartArtShape.setShapeTypeRaw(51);
        } else if (!arcParams.hasStartArrow() && arcParams.hasEndArrow()) {
            smartArtShape.setShapeTypeRaw(44);
        } else if (arcParams.hasStartArrow() && !arcParams.hasEndArrow()) {
            smartArtShape.setShapeTypeRaw(45);
        } else {
            smartArtShape.setShapeTypeRaw(5);
            thickness = arcParams.getHalfLineWidth() * 2.0d;
        }
        // Arrowless shapes get no adjustments; others get adjustment 0 = half line over half arrow
        // width times 100000 and adjustment 1 = arrow length over the smaller of length and
        // thickness times 100000, e.g. 2/8 gives 25000 and 12/min(100, 16) gives 75000.
        if (smartArtShape.getShapeType() != 5) {
            smartArtShape.getAdjustments().get_Item(0).setRawValue(ObjectCasts.toInt64((arcParams.getHalfLineWidth() / arcParams.getHalfArrowWidth()) * 100000.0d, 14));
            smartArtShape.getAdjustments().get_Item(1).setRawValue(ObjectCasts.toInt64((arcParams.getArrowLength() / MathHelper.min(length, thickness)) * 100000.0d, 14));
        }
        return new Segment2(computeCornerBounds(arcParams).copy(), length, thickness);
    }

    /**
     * Pushes each end outward along the line's unit direction by its offset and returns the
     * midpoint: a line from (0,0) to (10,0) with offsets 2 and 4 gives ends (-2,0) and (14,0) and
     * center (6,0).
     */
    private static Point2D2 computeCornerBounds(ArcParams arcParams) {
        Segment2 line = arcParams.getLine().normalized();
        Vector2D direction = line.getDirection().getNormalized();
        Point2D2 start = new Point2D2(line.getX1() - (direction.getX() * arcParams.getStartOffset()), line.getY1() - (direction.getY() * arcParams.getStartOffset()));
        Point2D2 end = new Point2D2(line.getX2() + (direction.getX() * arcParams.getEndOffset()), line.getY2() + (direction.getY() * arcParams.getEndOffset()));
        return new Segment2(start.copy(), end.copy()).getCenter();
    }

    /**
     * Points are written relative to origin; points must hold at least one entry, because the
     * first becomes the move-to and the rest become line-tos.
     */
    public static void writeFreeformPath(GeometryShape geometryShape, Point2D2 origin, Point2D2[] points) {
        ShapeGeometryList shapeGeometryList = new ShapeGeometryList();
        // The new list holds only the path added here, so index 0 is that path.
        shapeGeometryList.getPathList().addPath();
        PathGeometry pathGeometry = shapeGeometryList.getPathList().getPaths()[0];
        addMoveTo(pathGeometry, new Point2D2(points[0].getX() - origin.getX(), points[0].getY() - origin.getY()));
        for (int i = 1; i < points.length; i++) {
            addLineTo(pathGeometry, new Point2D2(points[i].getX() - origin.getX(), points[i].getY() - origin.getY()));
        }
        appendCustomGeometry(geometryShape, shapeGeometryList);
    }

    /**
     * Returns two, three or four points: start, then zero, one or two bend points, then end. Side
     * directions come from each node's normalized box at the segment's matching end.
     */
    public static Point2D2[] computeConnectionPoints(LayoutNode4 layoutNode4, Segment2 segment2, SmartArtNode2 startNode, SmartArtNode2 endNode, int mode) {
        ShiftVector startShift = new ShiftVector();
        ShiftVector endShift = new ShiftVector();
        Segment2 startBox = startNode.getBox().normalized();
        Segment2 endBox = endNode.getBox().normalized();
        List<ShiftVector> startDirections = startBox.getSideDirections(segment2.getX1(), segment2.getY1());
        List<ShiftVector> endDirections = endBox.getSideDirections(segment2.getX2(), segment2.getY2());
        boolean found = false;
        boolean facing = false;
        // First look for opposite sides that face each other
        for (int i = 0; i < startDirections.size() && !found; i++) {
            ShiftVector startDirection = startDirections.get_Item(i).copy();
            for (int j = 0; j < endDirections.size(); j++) {
                ShiftVector endDirection = endDirections.get_Item(j).copy();
                int dx = startDirection.getDx() + endDirection.getDx();
                int dy = startDirection.getDy() + endDirection.getDy();
                // Opposite directions sum to zero; the pair is accepted only if the start
                // direction points toward the end node along that axis, e.g. start facing +x while
                // the start node lies left of the end node.
                if (dx == 0 && dy == 0 && ((startDirection.getDx() == 1 && startNode.getX() < endNode.getX()) || (startDirection.getDx() == -1 && startNode.getX() > endNode.getX()) || (startDirection.getDy() == 1 && startNode.getY() < endNode.getY()) || (startDirection.getDy() == -1 && startNode.getY() > endNode.getY()))) {
                    startDirection.copyTo(startShift);
                    endDirection.copyTo(endShift);
                    facing = true;
                    found = true;
                    // Leaves the inner loop; the outer loop's !found condition then ends the
                    // search.
                    break;
                }
            }
        }
        // Otherwise look for perpendicular sides that give a single bend
        if (!found) {
            for (int i = 0; i < startDirections.size() && !found; i++) {
                ShiftVector startDirection = startDirections.get_Item(i).copy();
                for (int j = 0; j < endDirections.size(); j++) {
                    ShiftVector endDirection = endDirections.get_Item(j).copy();
                    // dx2 and dy2 take the direction of the endpoint with the larger coordinate,
                    // dx3 and dy3 that of the smaller; on a tie both take the end direction. A
                    // pair qualifies only when both differences are exactly -1.
                    byte dx2 = segment2.getX1() > segment2.getX2() ? startDirection.getDx() : endDirection.getDx();
                    byte dx3 = segment2.getX1() < segment2.getX2() ? startDirection.getDx() : endDirection.getDx();
                    byte dy2 = segment2.getY1() > segment2.getY2() ? startDirection.getDy() : endDirection.getDy();
                    byte dy3 = segment2.getY1() < segment2.getY2() ? startDirection.getDy() : endDirection.getDy();
                    if (dx2 - dx3 == -1 && dy2 - dy3 == -1) {
                        startDirection.copyTo(startShift);
                        endDirection.copyTo(endShift);
                        found = true;
                        break;
                    }
                }
            }
        }
        List list = new List(4);
        list.addItem(new Point2D2(segment2.getX1(), segment2.getY1()));
        if (found) {
            if (facing) {
                // By default each leg reaches half the width and height; mode 1 sets the start leg
                // to getCurrentValue(4) and the end leg to the remainder, mode 2 the reverse.
                Dimensions startExtent = new Dimensions(segment2.getWidth() / 2.0d, segment2.getHeight() / 2.0d);
                Dimensions endExtent = new Dimensions(segment2.getWidth() / 2.0d, segment2.getHeight() / 2.0d);
                double currentValue = layoutNode4.getCurrentValue(4);
                if (mode == 1) {
                    startExtent = new Dimensions(currentValue, currentValue);
                    endExtent = new Dimensions(segment2.getWidth() - currentValue, segment2.getHeight() - currentValue);
                } else if (mode == 2) {
                    startExtent = new Dimensions(segment2.getWidth() - currentValue, segment2.getHeight() - currentValue);
                    endExtent = new Dimensions(currentValue, currentValue);
                }
                // From (0,0) to (100,40) with width 100, height 40 and shifts +x and -x, the
                // default gives bends (50,0) and (50,40); mode 1 with a current value of 30 gives
                // (30,0) and (30,40).
                list.addItem(new Point2D2(segment2.getX1() + (startExtent.getWidth() * startShift.getDx()), segment2.getY1() + (startExtent.getHeight() * startShift.getDy())));
                list.addItem(new Point2D2(segment2.getX2() + (endExtent.getWidth() * endShift.getDx()), segment2.getY2() + (endExtent.getHeight() * endShift.getDy())));
            } else {
                // The single bend lies a full width or height from the start along its direction,
                // e.g. (100,0) for the segment above with a +x start shift.
                list.addItem(new Point2D2(segment2.getX1() + (segment2.getWidth() * startShift.getDx()), segment2.getY1() + (segment2.getHeight() * startShift.getDy())));
            }
        }
        list.addItem(new Point2D2(segment2.getX2(), segment2.getY2()));
        return (Point2D2[]) list.toArray(new Point2D2[0]);
    }

    public static Segment2 boundsOfPoints(Point2D2[] points) {
        // Fewer than two points give a default segment.
        if (points.length <= 1) {
            return new Segment2();
        }
        // Maxima start at the lowest finite double and minima at the highest, so the first point
        // sets all four; (3,5) and (1,8) give corners (1,5) and (3,8).
        double d = -1.7976931348623157E308d;
        double d2 = -1.7976931348623157E308d;
        double d3 = Double.MAX_VALUE;
        double d4 = Double.MAX_VALUE;
        for (Point2D2 point : points) {
            d3 = MathHelper.min(d3, point.getX());
            d4 = MathHelper.min(d4, point.getY());
            d = MathHelper.max(d, point.getX());
            d2 = MathHelper.max(d2, point.getY());
        }
        return new Segment2(new Point2D2(d3, d4), new Point2D2(d, d2));
    }

    private static void appendCustomGeometry(GeometryShape geometryShape, ShapeGeometryList shapeGeometryList) {
        ShapeProperties6 shapeProperties6 = new ShapeProperties6();
        // The path list is wrapped as a custGeom element in fresh shape properties and handed to
        // SegmentMode.apply.
        shapeProperties6.setGeometry(new NamedObject("custGeom", shapeGeometryList));
        SegmentMode.apply(geometryShape, shapeProperties6);
    }

    private static void addMoveTo(PathGeometry pathGeometry, Point2D2 point) {
        PointCollection pointCollection = new PointCollection();
        // Coordinates are scaled by 12700, converted to a 64-bit integer and formatted with the
        // invariant culture, so output does not vary with the current culture; x = 1.5 becomes
        // 19050.
        pointCollection.getPoints().setX(Int64Helper2.format(ObjectCasts.toInt64Boxed(Double.valueOf(point.getX() * 12700.0d), 14), Cultures.getInvariantCulture()));
        pointCollection.getPoints().setY(Int64Helper2.format(ObjectCasts.toInt64Boxed(Double.valueOf(point.getY() * 12700.0d), 14), Cultures.getInvariantCulture()));
        pathGeometry.addElement(new NamedObject("moveTo", pointCollection));
    }

    private static void addLineTo(PathGeometry pathGeometry, Point2D2 point) {
        PtList ptList = new PtList();
        // Same scaling and formatting as addMoveTo, written as a lnTo element.
        ptList.getPt().setX(Int64Helper2.format(ObjectCasts.toInt64Boxed(Double.valueOf(point.getX() * 12700.0d), 14), Cultures.getInvariantCulture()));
        ptList.getPt().setY(Int64Helper2.format(ObjectCasts.toInt64Boxed(Double.valueOf(point.getY() * 12700.0d), 14), Cultures.getInvariantCulture()));
        pathGeometry.addElement(new NamedObject("lnTo", ptList));
    }
}
