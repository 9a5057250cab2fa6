/*
 * Places the filtered children of a node along a full circle or a partial arc, and sizes the
 * radius so that the child boxes neither collide nor overflow the parent's target width and
 * height. layoutShapes drives the work. ArcSampler turns the start and sweep settings into one
 * angle per child and an initial radius, boxes are built along those directions, and the radius is
 * stepped by 2% until the collision test flips or the layout fits. The angle step is kept in
 * angleStep. Per-child offsets written by applyOffset into state slots 2 and 3 are read back by
 * getOffset.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class RadialLayout2 extends LayoutBase {
    static {
        // Registers default-instance factories with ObjectCasts for the two geometry types that
        // this class creates as arrays through ObjectCasts.typeOf: the shape array in layoutShapes
        // and the point array in minDistanceToPoint.
        ObjectCasts.registerFactory(Segment2.class, new ValueProvider() {
            public Segment2 create() {
                return new Segment2();
            }

            @Override
            public Object get() {
                return create();
            }
        });

        ObjectCasts.registerFactory(Point2D2.class, new ValueProvider() {
            public Point2D2 create() {
                return new Point2D2();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    // region Private Classes

    private static class ArcSampler {
        // region Private Fields

        private double startAngle;
        private double sweepAngle;

        // endregion

        // region Properties

        private double scale;

        public final double getScale() {
            return scale;
        }

        // endregion

        // region Constructor

        public ArcSampler(double width, double height, double startAngle, double sweepAngle, boolean twoSided) {
            // Shifts the start back by 90 degrees and wraps a negative result once, so a start of
            // 30 becomes 300 and a start of 0 becomes 270. Both sampleAngles and collectAngles
            // work from this shifted value.
            this.startAngle = startAngle - 90;

            if (this.startAngle < 0) {
                this.startAngle = 360 + this.startAngle;
            }

            this.sweepAngle = sweepAngle;

            // NOTE: Calculate a scale factor so that the entire sector fits into the target bounds.
            Segment2 arcBounds = buildArc(collectAngles(this.startAngle, this.sweepAngle), twoSided).copy();
            // Scale is the radius that fits the unit-circle arc bounds into width by height. A
            // zero arc dimension is replaced by 1. A full 360 sweep leaves the arc box empty, so
            // it gives min(width, height): for example, 200 by 100 yields 100.
            scale = MathHelper.min(width / (arcBounds.getWidth() != 0 ? arcBounds.getWidth() : 1.0), height / (arcBounds.getHeight() != 0 ? arcBounds.getHeight() : 1.0));
        }

        // endregion

        // region Public Methods

        public final double[] sampleAngles(int n, boolean twoSided, double[] sampleStep) {
            double start = startAngle;
            double end;
            // A negative sweep is turned into the equivalent ascending range that ends at the
            // shifted start. For example, start 270 with sweep -90 gives start 180 and end 270.
            // The built sequence is reversed further down.
            if (sweepAngle > 0) {
                end = start + sweepAngle;
            } else {
                start = normalizeDegrees(sweepAngle + start, false);
                end = start - sweepAngle;
            }
            // In two-sided mode the first child gets a NaN angle, which directionVector maps to a
            // zero vector, so only n-1 children share the arc.
            if (twoSided) {
                --n;
            }

            List<Double> angleList = new List<Double>();
            {
                if (twoSided) {
                    angleList.addItem(Double.NaN);
                }

                if (n > 0) {
                    // The sweep is split into n-1 gaps so that both ends get a child. A full
                    // circle uses n gaps so the last child does not land on the first, and a
                    // single child also uses n. For example, sweep 180 with 3 children gives a
                    // step of 90, and a full circle with 4 children also gives 90. The step is
                    // returned through sampleStep[0].
                    sampleStep[0] = (end - start) / ((MathHelper.abs(sweepAngle) == 360) || (n == 1) ? n : n - 1);

                    for (int i = 0; i < n; i++) {
                        angleList.addItem(normalizeDegrees(start, false));
                        start += sampleStep[0];
                    }

                    // NOTE: We build sequence of angles from start to end for the positive direction.
                    // So, for the negative sweep we should reverse this sequence.
                    if (sweepAngle < 0) {
                        double[] normalized = new double[angleList.size()];
                        int idx = 0, j = normalized.length - 1;

                        if (twoSided) {
                            normalized[idx++] = angleList.get_Item(0);
                        }

                        // On a full negative turn the first angle keeps its place and only the
                        // remaining angles are reversed, so the sequence starts at the same angle
                        // but runs the other way.
                        if (sweepAngle == -360) {
                            // NOTE: The first angle keeps its front position.
                            normalized[idx] = angleList.get_Item(idx);
                            idx++;
                        }

                        for (int i = idx; i < normalized.length; i++) {
                            normalized[i] = angleList.get_Item(j--);
                        }

                        return normalized;
                    }

                    return MiscUtils.toDoubleArray(angleList);
                }

                // No child is left for the arc, as when two-sided mode has a single child. The
                // step is then zero, and the list holds only the NaN entry, or nothing at all.
                sampleStep[0] = 0;
            }

            return MiscUtils.toDoubleArray(angleList);
        }

        // endregion

        // region Private Methods

        private static Segment2 buildArc(double[] angles, boolean twoSided) {
            // NOTE: Calculates rectangular arc bounds by a sequence of angle values (start, end, intermediate quadrant points)
            // on the default ellipse (with width = height = 1).
            Segment2 box = new Segment2(0, 0, 0, 0);
            {
                Vector2D previousPoint = new Vector2D(MathHelper.cos(toRadians(angles[0])), MathHelper.sin(toRadians(angles[0])));
                new Vector2D();

                for (int i = 1; i < angles.length; i++) {
                    Vector2D point = new Vector2D(MathHelper.cos(toRadians(angles[i])), MathHelper.sin(toRadians(angles[i])));

                    // Without two-sided mode the box starts from the first pair of points. In
                    // two-sided mode the box keeps growing from the initial box at the origin, so
                    // the center is included in the bounds.
                    if (i == 1 && !twoSided) {
                        box = new Segment2(previousPoint.getX(), previousPoint.getY(), point.getX(), point.getY());
                    } else {
                        Segment2.union(box, new Segment2(previousPoint.getX(), previousPoint.getY(), point.getX(), point.getY())).copyTo(box);
                    }

                    point.copyTo(previousPoint);
                }

                return box;
            }
        }

        /**
         * Lists the arc's start, each quadrant boundary it crosses, and its end; these are the
         * points that set the arc's bounding box. For example, start 300 with sweep 120 has end
         * 420. The loop adds 360, skips 90 because 90 plus 360 is not below 420, and the end
         * normalizes to 60, giving [300, 360, 60]. A full 360 sweep returns only the start.
         */
        private static double[] collectAngles(double start, double sweep) {
            if (sweep == 360) {
                return new double[]{start};
            }

            List<Double> angles = new List<Double>();
            double end;
            if (sweep > 0) {
                end = start + sweep;
            } else {
                start = normalizeDegrees(sweep + start, false);
                end = start - sweep;
            }

            angles.addItem(start);
            while (start < end) {
                double tmp = quadrantBound(normalizeDegrees(start, false));
                // Boundaries reached after wrapping past 360 get 360 added back so they compare
                // against the unwrapped end. Boundaries already in the list are skipped.
                if (tmp + (start > 360 ? 360 : 0) < normalizeDegrees(end, true) && !angles.containsItem(tmp)) {
                    angles.addItem(tmp);
                }

                start += 90;
            }

            end = normalizeDegrees(end, false);
            // The end is appended only when it is not already in the list, so it is never
            // duplicated.
            if (!angles.containsItem(end)) {
                angles.addItem(normalizeDegrees(end, false));
            }

            return MiscUtils.toDoubleArray(angles);
        }

        /**
         * Returns the quadrant boundary at or above the angle, with 0 kept as 0. For example, 45
         * gives 90 and 180 gives 180.
         */
        private static double quadrantBound(double angle) {
            if (angle == 0) {
                return angle;
            }

            if ((angle > 0) && (angle <= 90)) {
                return 90;
            }

            if ((angle > 90) && (angle <= 180)) {
                return 180;
            }

            if ((angle > 180) && (angle <= 270)) {
                return 270;
            }

            return 360;
        }

        // endregion
    }

    // endregion

    // region Private Fields

    private double angleStep;

    // endregion

    // region Overrides

    @Override
    public boolean isRadial() {
        return true;
    }

    // endregion

    // region Public Methods

    @Override
    public void applyRotation(LayoutNode4 node, double k) {
        // Scales the same two values, keys 29 and 30, that layoutShapes reads as the per-child
        // spacing and the first-child spacing.
        node.shrinkValues(k, 29, 30);
    }

    @Override
    public boolean layoutShapes(LayoutNode4 parentNode) {
        TextPathEffect settings = getSettings();

        List<LayoutNode4> children = parentNode.getFilteredChildren();

        int n = children.size();
        if (n == 0) {
            return true;
        }

        // The end-angle setting is used as the sweep, and zero means a full circle. A negative
        // start is wrapped once, so -30 becomes 330.
        double sweep = settings.getEndAngle() == 0 ? 360 : settings.getEndAngle();
        double start = settings.getStartAngle() < 0 ? 360 + settings.getStartAngle() : settings.getStartAngle();
        // The values under keys 61 and 15 serve as the target width and height into which both the
        // arc and the final bounds are fitted.
        double ov1w = parentNode.getCurrentValue(61);
        double ov1h = parentNode.getCurrentValue(15);

        ArcSampler sampler = new ArcSampler(ov1w, ov1h, start, sweep, settings.isFNode());
        double radialScale = sampler.getScale(), globalSpacing = parentNode.getCurrentValue(29);

        // sampleAngles reports the step through a one-element array, and the step is then stored
        // in the angleStep field.
        double[] angleStepRef = {angleStep};
        double[] angles = sampler.sampleAngles(n, settings.isFNode(), angleStepRef);
        angleStep = angleStepRef[0];
        Segment2[] shapes = (Segment2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(Segment2.class), n));
        double[] spacings = new double[n];
        boolean non2DShapes = true;
        Dimensions spacing;

        for (int i = 0; i < n; i++) {
            LayoutNode4 child = children.get_Item(i);
            // Stays true only if every child has a shape of type 35. It decides whether
            // hasCollision uses isOverlapping or isClose.
            non2DShapes &= child.getState().getShape() != null && child.getState().getShape().getShapeType() == 35;
            // A child's own resolved value under key 29 overrides the parent's spacing.
            spacings[i] = child.hasResolvedValue(29) ? child.getCurrentValue(29) : globalSpacing;

            spacing = getDimensions(child).copy();
            shapes[i] = new Segment2(directionVector(angles[i]).copy(), radialScale, spacing.getHeight(), spacing.getWidth());
        }

        if (settings.isFNode()) {
            LayoutNode4 first = children.get_Item(0);
            // In two-sided mode spacings[0] comes from key 30 instead, and hasCollision uses it
            // for every comparison against the center child.
            spacings[0] = first.hasResolvedValue(30) ? first.getCurrentValue(30) : parentNode.getCurrentValue(30);
        }


        if (n > 1) {
            boolean previousIntersect, currentIntersect;

            previousIntersect = hasCollision(shapes, spacings, non2DShapes);
            // Colliding boxes push the radius out by 2%; boxes that do not collide pull it in by
            // 2%.
            radialScale *= previousIntersect ? 1.02 : 0.98;

            // Loops while the union of the boxes still needs shrinking and the radius stays above
            // 0.00001. It stops as soon as the collision state flips, so the radius settles near
            // the point where the boxes just touch. For example, from 100 without a collision the
            // radius goes to 98, then 96.04, and so on.
            while ((radialScale > 0.00001) && needsShrink(scaleFactor(new Segment2(ArrayHelper2.boxing(shapes)), ov1w, ov1h))) {
                for (int i = 0; i < n; i++) {
                    spacing = getDimensions(children.get_Item(i)).copy();
                    shapes[i] = new Segment2(directionVector(angles[i]).copy(), radialScale, spacing.getHeight(), spacing.getWidth());
                }

                currentIntersect = hasCollision(shapes, spacings, non2DShapes);
                if (currentIntersect != previousIntersect) {
                    break;
                }

                radialScale *= currentIntersect ? 1.02 : 0.98;
            }
        }

        Segment2 layoutBounds = new Segment2(ArrayHelper2.boxing(shapes));
        SmartArtNode2 node = parentNode.getState();

        node.setMinWidth(layoutBounds.getWidth());
        node.setMinHeight(layoutBounds.getHeight());

        // diff moves the union's corner to the origin. scale is capped at 1 and gives how far the
        // children must shrink to fit the target size.
        Vector2D diff = new Vector2D(-layoutBounds.getX(), -layoutBounds.getY());
        double scale = MathHelper.min(1.0, scaleFactor(layoutBounds.copy(), ov1w, ov1h));

        for (int i = 0; i < n; i++) {
            LayoutNode4 child = children.get_Item(i);
            SmartArtNode2 childNode = child.getState();

            // Offsets that move the child from its current position onto its computed shape
            // corner, shifted by diff.
            double dLeft = shapes[i].getX() - childNode.getPosition().getX() + diff.getX(), dTop = shapes[i].getY() - childNode.getPosition().getY() + diff.getY();
            if (settings.getAlongPath()) {
                // When laid out along a path, each child is rotated to its angle plus 90.
                childNode.setAngle(normalizeDegrees(angles[i] + 90, false));
            }

            childNode.moveBy(dLeft, dTop);
            child.updateValue(61, childNode.getResolvedMinWidth() * scale);
            child.updateValue(15, childNode.getResolvedMinHeight() * scale);

            // sideK is the count of all children divided by the count of filtered children;
            // applyOffset divides its angle offset by it.
            applyOffset(child, angles[i], angleStep, radialScale, diff.copy(), (double) parentNode.getChildren4().size() / n);
        }

        for (int i = 0; i < n; i++) {
            LayoutNode4 child = children.get_Item(i);

            Segment2 dampInfo = shapes[i].copy();
            Segment2 stateDampAshiftInfo = child.getState().getBox().copy();
            double dWidth = dampInfo.getWidth() - stateDampAshiftInfo.getWidth(), dHeight = dampInfo.getHeight() - stateDampAshiftInfo.getHeight();

            // Centers the child's actual box inside its computed shape. For example, a shape 120
            // wide around a box 100 wide moves the child 10 to the right.
            if ((dWidth != 0) || (dHeight != 0)) {
                child.getState().moveBy(dWidth / 2, dHeight / 2);
            }
        }

        node.updateFromBounds();

        // If the layout had to be scaled, the spacings are reduced and committed, and false is
        // returned without alignment or anchor values.
        if (needsShrink(scale)) {
            parentNode.shrinkValues(scale, 29, 30);
            parentNode.commitPending();

            return false;
        }

        alignNode(parentNode, settings.getHorizontalAlignment(), settings.getVerticalAlignment());
        // Key 12 receives twice the final radius.
        parentNode.updateValue(12, radialScale * 2);

        Point2D2 origin = children.get_Item(0).getState().getBox().getCenter().copy();
        Vector2D offset = directionVector(angles[0]).copy();
        // Steps back from the first child's center along its direction by the radius to find the
        // arc's center. In two-sided mode that direction is zero, so the anchor is the center
        // child itself. The anchor is stored under state keys 6 and 7.
        Point2D2 anchor = new Point2D2(origin.getX() - offset.getX() * radialScale, origin.getY() - offset.getY() * radialScale);

        parentNode.getState().setValue(6, anchor.getX());
        parentNode.getState().setValue(7, anchor.getY());

        return true;
    }

    // endregion

    // region Properties

    public final double getAngleStep() {
        return angleStep;
    }

    // endregion

    // region Public Methods

    @Override
    public Vector2D getOffset(LayoutNode4 node) {
        SmartArtNode2 stateNode = node.getState();
        Vector2D offset = new Vector2D(stateNode.getValue(2), stateNode.getValue(3));

        // Falls back to the base offset when slots 2 and 3 hold a zero-length offset.
        if (offset.getLength() == 0) {
            return super.getOffset(node);
        }

        return offset;
    }

    // endregion

    // region Private Methods

    private void applyOffset(LayoutNode4 node, double anchorAngle, double angleStep, double anchorScale, Vector2D originDamp, double sideK) {
        SmartArtNode2 stateNode = node.getState();
        // Both options are in units of 1/100000. A radius scale of 50000 halves the radius, and an
        // angle offset of 100000 with sideK 1 shifts the child by one full angle step.
        int damp = node.getLayoutDefinition().getOptions().getRadiusScale();
        int dampA = node.getLayoutDefinition().getOptions().getAngleOffset();

        if ((damp != 0) || (dampA != 0)) {
            double angle, effectiveScale;
            Dimensions spacing = getDimensions(node).copy();

            effectiveScale = (damp != 0) ? ((double) damp) / 100000 : 1.0;
            angle = (dampA != 0) ? (anchorAngle + angleStep * (((double) dampA) / 100000 / sideK)) : anchorAngle;

            Segment2 offsetBox = new Segment2(directionVector(angle).copy(), anchorScale * effectiveScale, spacing.getHeight(), spacing.getWidth());

            // The stored values are relative to the child's current position, so getOffset can
            // return them as a displacement.
            node.getState().setValue(2, offsetBox.getX() + originDamp.getX() - stateNode.getPosition().getX());
            node.getState().setValue(3, offsetBox.getY() + originDamp.getY() - stateNode.getPosition().getY());
        }
    }

    /**
     * Checks every ordered pair of boxes in both directions, because each test uses the spacing of
     * its first box. In two-sided mode the center box is tested against all others with
     * spacings[0] and then left out of the pairwise pass. Returns on the first collision found.
     */
    private boolean hasCollision(Segment2[] shapes, double[] spacings, boolean is2DShapes) {
        int startIdx = 0;
        boolean isTwoSided = getSettings().isFNode();

        // Handle the case when the first node is laid out separately (two sided)
        if (isTwoSided) {
            double globalSpacing = spacings[0];
            Segment2 firstShape = shapes[0].copy();
            for (int i = 1; i < shapes.length; i++) {
                Segment2 currentShape = shapes[i].copy();
                boolean intersectionAdjanced = is2DShapes ? isOverlapping(firstShape.copy(), currentShape.copy(), globalSpacing) : isClose(firstShape.copy(), currentShape.copy(), globalSpacing);
                if (intersectionAdjanced) {
                    return true;
                }
            }
            startIdx = 1;
        }

        for (int i = startIdx; i < shapes.length; i++) {
            Segment2 currentShape = shapes[i].copy();
            for (int j = startIdx; j < shapes.length; j++) {
                Segment2 targetShape = shapes[j].copy();
                if (j != i) {
                    if (is2DShapes ? isOverlapping(currentShape.copy(), targetShape.copy(), spacings[i]) : isClose(currentShape.copy(), targetShape.copy(), spacings[i])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean isOverlapping(Segment2 a, Segment2 b, double spacing) {
        // Two square boxes, or any negative spacing, are treated as circles whose radius is half
        // the larger side. They collide when the gap between them is below the spacing.
        if ((a.getWidth() == a.getHeight() && b.getHeight() == b.getWidth()) || spacing < 0) {
            return gapBetween(a.getCenter().copy(), MathHelper.max(a.getWidth(), a.getHeight()) / 2, b.getCenter().copy(), MathHelper.max(b.getWidth(), b.getHeight()) / 2) - spacing < 0;
        }

        return isArcOverlapping(a.copy(), b.copy(), spacing);
    }

    private static boolean isArcOverlapping(Segment2 a, Segment2 b, double spacing) {
        double minDistance = Double.MAX_VALUE;

        // After halving, the width and height are used as the ellipse semi-axes around each
        // center.
        a.scale(0.5).copyTo(a);
        b.scale(0.5).copyTo(b);

        // Samples b's ellipse at each whole degree. Any sample inside a is an immediate collision.
        // Otherwise the nearest distance to a's ellipse is compared with the spacing.
        for (int i = 0; i < 360; i++) {
            double rad = i * 0.017453292519943295;
            double dx = b.getWidth() * MathHelper.cos(rad);
            double dy = b.getHeight() * MathHelper.sin(rad);

            Point2D2 contourPoint = new Point2D2(dx + b.getCenter().getX(), dy + b.getCenter().getY());
            if (GeometryHelper.contains(a.copy(), contourPoint.copy())) {
                return true;
            }

            Point2D2 bEllipsePos = new Point2D2();
            Point2D2[] bEllipsePosRef = {bEllipsePos};

            double ellipseDistance = GeometryHelper.distanceToEllipse(new Dimensions(a.getWidth(), a.getHeight()), new Point2D2(contourPoint.getX() - a.getCenter().getX(), contourPoint.getY() - a.getCenter().getY()), bEllipsePosRef);
            bEllipsePosRef[0].copyTo(bEllipsePos);

            if (ellipseDistance < minDistance) {
                minDistance = ellipseDistance;
            }
        }

        // NOTE: The shapes collide when the closest contour point lies within the spacing.
        return minDistance < spacing;
    }

    private static boolean isClose(Segment2 a, Segment2 b, double spacing) {
        // When the spacing exceeds half the largest side of both boxes, the ellipse sampling test
        // is used instead of the rectangle tests.
        if (MathHelper.max(MathHelper.max((a.getWidth()), (a.getHeight())), MathHelper.max((b.getWidth()), (b.getHeight()))) / 2 < spacing) {
            return isArcOverlapping(a.copy(), b.copy(), spacing);
        }

        if (spacing >= 0) {
            Segment2 intersection = Segment2.intersect(a, b).copy();
            if ((intersection.getWidth() != 0) && (intersection.getHeight() != 0)) {
                return true;
            } else if ((spacing > 0) && (minDistance(a.copy(), b.copy()) <= spacing)) {
                return true;
            }
        } else {
            // With a negative spacing, a is inflated by that spacing before the area test.
            Segment2 intersection = Segment2.intersect(a.inflate(spacing), b).copy();
            if ((intersection.getWidth() != 0) && (intersection.getHeight() != 0)) {
                return true;
            }
        }

        return false;
    }

    private static Dimensions getDimensions(LayoutNode4 node) {
        // NOTE: Default shape size.
        double defaultSize = GeometryHelper.toLayoutUnits(100.0);

        // A zero width (or height) under a SmartArtTextFitter solver falls back to a default of
        // 100 converted to layout units.
        double width = node.getState().getWidth29() == 0 && (ObjectCasts.isInstanceOf(node.getSolver(), SmartArtTextFitter.class)) ? defaultSize : node.getState().getResolvedMinWidth();
        double height = node.getState().getHeight21() == 0 && (ObjectCasts.isInstanceOf(node.getSolver(), SmartArtTextFitter.class)) ? defaultSize : node.getState().getResolvedMinHeight();

        return new Dimensions(width, height);
    }

    private static double gapBetween(Point2D2 a, double rA, Point2D2 b, double rB) {
        // For example, centers 10 apart with radii 4 and 3 give 3. A negative result means the
        // circles overlap.
        return GeometryHelper.distance(a.copy(), b.copy()) - (rA + rB);
    }

    /**
     * Starts from the shortest corner-to-corner distance. Then, for each corner of b, it casts b's
     * shift vectors to a's edges and keeps any shorter hit.
     */
    private static double minDistance(Segment2 a, Segment2 b) {
        Point2D2[] aRectP = a.getCorners();
        Point2D2[] bRectP = b.getCorners();

        double distance = Double.MAX_VALUE;
        Segment2 closestEdge = new Segment2();

        for (Point2D2 cr : aRectP) {
            for (Point2D2 cp : bRectP) {
                Segment2 tmpEdge = new Segment2(cr.copy(), cp.copy());
                if (distance > tmpEdge.getLength()) {
                    distance = tmpEdge.getLength();
                    tmpEdge.copyTo(closestEdge);
                }
            }
        }

        for (Point2D2 cp : bRectP) {
            double tmpDistance = minDistanceToPoint(b.copy(), cp.copy(), aRectP);
            if (tmpDistance < distance) {
                distance = tmpDistance;
            }
        }

        return distance;
    }

    private static double minDistanceToPoint(Segment2 points, Point2D2 center, Point2D2[] rectP) {
        List<ShiftVector> list = points.getShiftVectors(center.getX(), center.getY());
        Point2D2[] pointsP = (Point2D2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2D2.class), list.size()));

        for (int i = 0; i < list.size(); i++) {
            pointsP[i] = new Point2D2(center.getX() + list.get_Item(i).getDx(), center.getY() + list.get_Item(i).getDy());
        }

        double distance = Double.MAX_VALUE;
        Point2D2 point2 = rectP[0].copy();

        // Walks a's corners as a closed polygon, with the last edge returning to rectP[0]. Rays
        // that hit no edge are ignored, so the result stays Double.MAX_VALUE when nothing is hit.
        for (int i = 1; i <= rectP.length; i++) {
            Point2D2 point1 = ((i < rectP.length) ? rectP[i] : rectP[0]).copy();

            for (Point2D2 p : pointsP) {
                Point2D2 intersection = new Point2D2();
                Point2D2[] intersectionRef = {intersection};
                boolean doIntersect = GeometryHelper.intersectSegments(point1.copy(), point2.copy(), center.copy(), p.copy(), intersectionRef) == 1;

                intersectionRef[0].copyTo(intersection);
                if (doIntersect) {
                    double tDistance = GeometryHelper.distance(center.copy(), intersection.copy());
                    if (tDistance < distance) {
                        distance = tDistance;
                    }
                }
            }

            point1.copyTo(point2);
        }

        return distance;
    }

    private static double scaleFactor(Segment2 innerBox, double width, double height) {
        // Never above 1. For example, bounds of 400 by 200 against a target of 300 by 300 give
        // 0.75.
        return MathHelper.min(MathHelper.min(1.0, width / innerBox.getWidth()), MathHelper.min(1.0, height / innerBox.getHeight()));
    }

    private static double toRadians(double degrees) {
        return normalizeDegrees(degrees, false) * 0.017453292519943295;
    }

    /**
     * Takes the angle modulo 360 unless greaterThan360 is set, then adds 360 once to a negative
     * value. For example, -30 gives 330, and 420 gives 60, or stays 420 when greaterThan360 is
     * true.
     */
    private static double normalizeDegrees(double angle, boolean greaterThan360) {
        if (!greaterThan360) {
            angle %= 360;
        }

        if (angle < 0) {
            angle = 360 + angle;
        }

        return angle;
    }

    private static Vector2D directionVector(double angle) {
        // NaN marks the two-sided center child and maps to a zero vector.
        if (DoubleHelper.isNaN(angle)) {
            return new Vector2D();
        }

        double rad = toRadians(angle);
        return new Vector2D(MathHelper.cos(rad), MathHelper.sin(rad));
    }

    // endregion

    // region Private Properties

    private TextPathEffect getSettings() {
        return (TextPathEffect) getParameters();
    }

    // endregion
}
