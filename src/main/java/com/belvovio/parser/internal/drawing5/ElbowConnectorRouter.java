/*
 * Routes a connector between two shapes in a laid-out diagram tree and writes the result into the
 * connector node's state. It first finds the start and end shapes. It looks them up by configured
 * name, through the owning element, or by walking siblings with wrap-around. It then tries each
 * pair of configured start and end sides and keeps the candidate segment with the smallest length.
 * The route type decides how that segment becomes shape geometry: a bounds or block-arc shape, a
 * freeform path through sampled points, or an arc around a group pivot. ArrowMetrics, built from
 * numbered values on the node, carries head, tail, width, radius and shaft sizes into those
 * geometry helpers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Connector layout whose settings are always read as a ConnectorFormat; every routing decision
 * below branches on that format's mode, route type, sides and arrow flags.
 */
class ElbowConnectorRouter extends LayoutBase {
    @Override
    public boolean isCurved() {
        return false;
    }

    /**
     * Elbow mode is connector-format mode 1, the same value that selects the block-arc shape in
     * computeRouteSegment.
     */
    @Override
    public boolean isElbowMode() {
        return getConnectorFormat().getMode() == 1;
    }

    /**
     * Copies current values 61 and 15 into the state's width and height, then always reports
     * success.
     */
    @Override
    public boolean applyArrowHeads(ReferenceResolver node) {
        node.getState().setWidth(node.getCurrentValue(61));
        node.getState().setHeight(node.getCurrentValue(15));
        return true;
    }

    /**
     * Does nothing when either endpoint can't be found. Otherwise it routes, optionally trims the
     * route, builds arrow metrics, computes geometry for the route type, then sizes, centres and
     * translates the state together with its children.
     */
    @Override
    public void layoutConnector(ReferenceResolver node) {
        SmartArtNode2[] endpoints = findEndpointShapes(node);
        SmartArtNode2 start = endpoints[0];
        SmartArtNode2 end = endpoints[1];
        if (start == null || end == null) return;
        Segment2 route = findBestRoute(node, start, end);
        Segment2 geometry = route.toSegment();
        // Value 7 acts as a clearance. When it is non-zero and shorter than the route, both ends
        // are pulled toward getEnd(). Each direction is divided by half the length and scaled by
        // clearance/2. For example, length 10 and clearance 4 give a factor of 2/5, so an end 5
        // away ends up 2 away.
        double clearance = node.getCurrentValue(7);
        if (clearance != 0.0d && clearance < geometry.getLength()) {
            Point2D2 midpoint = geometry.getEnd().copy();
            Vector2D fromStart = new Vector2D(geometry.getStartX() - midpoint.getX(), geometry.getStartY() - midpoint.getY());
            Vector2D fromEnd = new Vector2D(geometry.getEndX() - midpoint.getX(), geometry.getEndY() - midpoint.getY());
            double halfLength = geometry.getLength() / 2.0d;
            Vector2D.divide(fromStart, halfLength).copyTo(fromStart);
            Vector2D.divide(fromEnd, halfLength).copyTo(fromEnd);
            double offset = clearance / 2.0d;
            geometry = new Segment2(midpoint.getX() + (fromStart.getX() * offset), midpoint.getY() + (fromStart.getY() * offset), midpoint.getX() + (fromEnd.getX() * offset), midpoint.getY() + (fromEnd.getY() * offset));
        } else {
            // With no usable clearance, the route length is stored in value 7. buildArrowMetrics
            // later reads value 7 to derive the shaft length, so this write must come before that
            // call.
            node.setCurrentValue(7, geometry.getLength());
        }
        // Constraints are applied after value 7 may have changed and before the state is read and
        // modified.
        applyConstraints(node);
        SmartArtNode2 output = node.getState();
        output.setAngle(0.0d);
        output.getShape().getLineFormat().setLineStyle((byte) -1);
        output.getShape().getLineFormat().setLineDash((byte) -1);
        ArrowMetrics metrics = buildArrowMetrics(node, geometry.toSegment());
        // The shape type is captured before the route helpers, which receive the shape, run. It is
        // restored afterwards unless it was -1.
        int sourceShapeType = (node.getState().getShape()).getShapeType();
        Segment2 routed = new Segment2();
        // Route types 0, 1, 2 and 3 each pick a builder. Any other value leaves routed as a fresh
        // Segment2.
        if (getConnectorFormat().getRouteType() == 0) {
            computeRouteSegment(node, metrics).copyTo(routed);
        } else if (getConnectorFormat().getRouteType() == 1) {
            computeRouteWithAnchors(node, metrics, start, end).copyTo(routed);
        } else if (getConnectorFormat().getRouteType() == 2 || getConnectorFormat().getRouteType() == 3) {
            // Types 2 and 3 build an arc around the connection point of the start shape's group
            // ancestor.
            computeRouteFromPoint(node, metrics, getConnectionPoint(findGroupAncestor(start.getNode()).getState()).copy().copy()).copyTo(routed);
        }
        if (sourceShapeType != -1) {
            (output.getShape()).setShapeType(sourceShapeType);
        }
        // Position uses the current width and height before they are overwritten below, shifting
        // by half the gap to the scaled size. Reordering these four assignments would change the
        // result.
        output.setX(routed.getX() + ((output.getWidth() - output.getScaledWidth()) / 2.0d));
        output.setY(routed.getY() + ((output.getHeight() - output.getScaledHeight()) / 2.0d));
        output.setWidth(routed.getWidth());
        output.setHeight(routed.getHeight());
        // Offset plus extent is treated as a fraction of the new size. For example, (0.1, 0) with
        // width 200 moves the state and its children 20 units in x.
        Vector2D offsetVec = Vector2D.add(node.getOffset(), node.getExtent()).copy();
        double translatedX = offsetVec.getX() * output.getWidth();
        double translatedY = offsetVec.getY() * output.getHeight();
        output.moveBy(translatedX, translatedY);
        output.moveChildrenBy(translatedX, translatedY);
    }

    @Override
    public Vector2D createHandleOffset(ReferenceResolver node) {
        return new Vector2D();
    }

    /**
     * Runs the same endpoint search and side selection as layoutConnector but builds no geometry.
     * It returns NaN when either endpoint is missing.
     */
    public final double measureRouteLength(ReferenceResolver node) {
        SmartArtNode2[] endpoints = findEndpointShapes(node);
        SmartArtNode2 start = endpoints[0];
        SmartArtNode2 end = endpoints[1];
        if (start == null || end == null) return Double.NaN;
        return findBestRoute(node, start, end).getLength();
    }

    /**
     * Mode 1 builds a block-arc shape; other modes build a bounds shape and mark arrow options. A
     * start arrow sets option B to 5 and an end arrow sets option A to 5. In both cases the
     * state's angle becomes the geometry angle plus the state rotation, normalized.
     */
    private Segment2 computeRouteSegment(ReferenceResolver node, ArrowMetrics metrics) {
        Segment2 segment = new Segment2();
        if (getConnectorFormat().getMode() == 1) {
            ShapeGeometryHelper.buildBlockArcShape(node.getState().getShape(), metrics).copyTo(segment);
        } else {
            ShapeGeometryHelper.buildBoundsShape(node.getState().getShape(), metrics).copyTo(segment);
            if (getConnectorFormat().hasStartArrow()) {
                node.getState().setOptionB((byte) 5);
            }
            if (getConnectorFormat().hasEndArrow()) {
                node.getState().setOptionA((byte) 5);
            }
        }
        node.getState().setAngle(GeometryHelper.normalizeAngle(metrics.getGeometry().getAngle() + node.getState().getRotation()));
        return segment;
    }

    /**
     * Samples connection points between the two shapes and needs at least two of them, because the
     * first and last edges are read. The first and last points are moved along their edge
     * direction by the arc start and arc end sizes. Each move is capped at that edge's length.
     */
    private Segment2 computeRouteWithAnchors(ReferenceResolver node, ArrowMetrics metrics, SmartArtNode2 start, SmartArtNode2 end) {
        Segment2 geometry = metrics.getGeometry().toSegment();
        Point2D2[] points = ShapeGeometryHelper.computeConnectionPoints(node, geometry.toSegment(), start, end, getConnectorFormat().getSampleCount());
        double startAngle = metrics.getArcStart();
        double endAngle = metrics.getArcEnd();
        Segment2 startEdge = new Segment2(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
        Vector2D startDirection = startEdge.getDirection().copy();
        points[0] = new Point2D2(points[0].getX() - (startDirection.getX() * MathHelper.min(startAngle, startEdge.getLength())), points[0].getY() - (startDirection.getY() * MathHelper.min(startAngle, startEdge.getLength())));
        int last = points.length - 1;
        Segment2 endEdge = new Segment2(points[last].getX(), points[last].getY(), points[last - 1].getX(), points[last - 1].getY());
        Vector2D endDirection = endEdge.getDirection().copy();
        points[last] = new Point2D2(points[last].getX() - (endDirection.getX() * MathHelper.min(endAngle, endEdge.getLength())), points[last].getY() - (endDirection.getY() * MathHelper.min(endAngle, endEdge.getLength())));
        if (getConnectorFormat().hasStartArrow()) {
            node.getState().setOptionB((byte) 5);
        }
        if (getConnectorFormat().hasEndArrow()) {
            node.getState().setOptionA((byte) 5);
        }
        // The freeform path is written relative to the geometry's x and y, and the bounds of the
        // adjusted points become the route segment.
        ShapeGeometryHelper.writeFreeformPath(node.getState().getShape(), new Point2D2(geometry.getX(), geometry.getY()), points);
        return ShapeGeometryHelper.boundsOfPoints(points);
    }

    /**
     * Arc size is value 12 when resolved, otherwise the metrics geometry length. Route type 3 is
     * passed to ArcSegment as its boolean flag.
     */
    private Segment2 computeRouteFromPoint(ReferenceResolver node, ArrowMetrics metrics, Point2D2 center) {
        double arcSize = node.hasResolvedValue(12) ? node.getCurrentValue(12) : metrics.getGeometry().getLength();
        ArcSegment arc = new ArcSegment(arcSize, metrics.getGeometry().toSegment(), metrics.getArcStart(), metrics.getArcEnd(), getConnectorFormat().getRouteType() == 3, center.copy());
        Segment2 output = new Segment2();
        if (getConnectorFormat().getMode() == 0) {
            ShapeGeometryHelper.applyTwoAdjustments(node.getState().getShape(), arc.copy()).copyTo(output);
            // In mode 0 the arrow-to-option mapping flips for clockwise arcs. Clockwise, an end
            // arrow sets option B and a start arrow sets option A; counter-clockwise it matches
            // computeRouteSegment.
            if (arc.isClockwise() ? getConnectorFormat().hasEndArrow() : getConnectorFormat().hasStartArrow()) {
                node.getState().setOptionB((byte) 5);
            }
            if (arc.isClockwise() ? getConnectorFormat().hasStartArrow() : getConnectorFormat().hasEndArrow()) {
                node.getState().setOptionA((byte) 5);
            }
        } else {
            ShapeGeometryHelper.applyArcAdjustments(node.getState().getShape(), arc.copy(), metrics).copyTo(output);
        }
        return output;
    }

    /**
     * Tries every start side against every end side and keeps a candidate only when it is strictly
     * shorter than the current winner. Ties keep the earlier pair. If no candidate beats the
     * sentinel segment, the sentinel itself is returned.
     */
    private Segment2 findBestRoute(ReferenceResolver node, SmartArtNode2 start, SmartArtNode2 end) {
        Segment2 winner = new Segment2(0.0d, 0.0d, Double.MAX_VALUE, Double.MAX_VALUE);
        for (int startSide : getConnectorFormat().getStartSides()) {
            for (int endSide : getConnectorFormat().getEndSides()) {
                Segment2 candidate = routeForSides(node, start, end, startSide, endSide).toSegment();
                if (candidate.getLength() < winner.getLength()) {
                    candidate.copyTo(winner);
                }
            }
        }
        return winner;
    }

    /**
     * The pair of sides 10 and 10 is handled by intersecting a circle around the group pivot with
     * both boxes. Any other pair joins the two shapes' side anchors directly.
     */
    private Segment2 routeForSides(ReferenceResolver node, SmartArtNode2 start, SmartArtNode2 end, int startSide, int endSide) {
        if (startSide == 10 && endSide == 10) {
            // Both ends attach where a circle around the group's pivot crosses the shapes.
            SmartArtNode2 ancestorState = findGroupAncestor(start.getNode()).getState();
            Segment2 ancestorBox = ancestorState.getBox().toSegment();
            Point2D2 ancestorPivot = getConnectionPoint(ancestorState).copy();
            // The circle's diameter is value 12 when resolved, otherwise the group ancestor box
            // length. Its sign is dropped when it is halved into a radius.
            double arcDiameter = node.hasResolvedValue(12) ? node.getCurrentValue(12) : ancestorBox.getLength();
            Segment2 startBox = start.getBox().toSegment();
            Segment2 endBox = end.getBox().toSegment();
            Segment2 startVector = new Segment2(ancestorPivot.copy(), startBox.getEnd().copy());
            double startAngle = startVector.getAngle();
            // The sweep runs from the start box's getEnd() to the end box's getEnd() as seen from
            // the pivot, wrapped into positive degrees. For example, angles of 300 and 30 give
            // -270, then 90.
            double sweepAngle = new Segment2(ancestorPivot.copy(), endBox.getEnd().copy()).getAngle() - startAngle;
            if (sweepAngle < 0.0d) {
                sweepAngle += 360.0d;
            }
            // Adding 360 minus the start angle rotates every angle so the start sits at 0. For
            // example, with a start of 300, a point at 330 maps to (330 + 60) % 360 = 30, which
            // lies inside a 90-degree sweep.
            double shiftedStartAngle = 360.0d - startAngle;
            double positiveSweep = sweepAngle % 360.0d;
            double radius = MathHelper.abs(arcDiameter) / 2.0d;
            List<Point2D2> startPoints = collectIntersections(ancestorPivot.copy(), radius, startBox.toSegment());
            List<Point2D2> endPoints = collectIntersections(ancestorPivot.copy(), radius, endBox.toSegment());
            // Side 4 anchors are the defaults. They are used when the spec flags below are set or
            // when no intersection falls inside the sweep.
            Point2D2 targetStart = anchorPointOnSide(node, start, 4, endBox.getEnd().copy()).copy();
            Point2D2 targetEnd = anchorPointOnSide(node, end, 4, startBox.getEnd().copy()).copy();
            // Intersections are only considered when flags A and B on both shapes' specs are zero.
            if (start.getNode().getDefinition().getSpec().getFlagA() == 0 && start.getNode().getDefinition().getSpec().getFlagB() == 0 && end.getNode().getDefinition().getSpec().getFlagA() == 0 && end.getNode().getDefinition().getSpec().getFlagB() == 0) {
                // The small negative tolerance lets angles that round to just below 0 or just
                // above the sweep still count as inside.
                float angleEpsilon = -1.0E-5F;
                // Only the first intersection inside the sweep is used.
                for (Point2D2 point : startPoints) {
                    double angle = (new Segment2(ancestorPivot.copy(), point.copy()).getAngle() + shiftedStartAngle) % 360.0d;
                    if (positiveSweep - angle > angleEpsilon && angle >= angleEpsilon) {
                        // This copies the intersection into the target. The returned segment is
                        // built only from targetStart and targetEnd.
                        point.copyTo(targetStart);
                        break;
                    }
                }
                for (Point2D2 point : endPoints) {
                    double angle = (new Segment2(ancestorPivot.copy(), point.copy()).getAngle() + shiftedStartAngle) % 360.0d;
                    if (positiveSweep - angle > angleEpsilon && angle >= angleEpsilon) {
                        point.copyTo(targetEnd);
                        break;
                    }
                }
            }
            return new Segment2(targetStart.getX(), targetStart.getY(), targetEnd.getX(), targetEnd.getY());
        }
        // For ordinary sides, each anchor is aimed at a point on the other shape. Only side 0 uses
        // that target; other sides return fixed box points. The start anchor aims at the end
        // anchor, and the end anchor aims at a start point that was itself aimed at the end box's
        // getEnd().
        Point2D2 startSidePoint = anchorPointOnSide(node, start, startSide, end.getBox().getEnd().copy()).copy();
        Point2D2 startAnchor = anchorPointOnSide(node, start, startSide, anchorPointOnSide(node, end, endSide, start.getBox().getEnd().copy()).copy().copy()).copy();
        Point2D2 endAnchor = anchorPointOnSide(node, end, endSide, startSidePoint.copy()).copy();
        return new Segment2(startAnchor.getX(), startAnchor.getY(), endAnchor.getX(), endAnchor.getY());
    }

    /**
     * Side 0 is the only side that uses the target point. It projects onto an ellipse for shape
     * type 35 and otherwise clips to the box. Sides 1 to 9 are fixed points built from the box's
     * X, X2, Y, Y2 and getEnd(). Unknown sides give a default Point2D2.
     */
    private Point2D2 anchorPointOnSide(ReferenceResolver node, SmartArtNode2 shape, int side, Point2D2 fallback) {
        Segment2 bounds = shape.getBox().toSegment();
        switch (side) {
            case 0:
                return shape.getShape() != null && shape.getShape().getShapeType() == 35 ? GeometryHelper.projectOntoEllipse(bounds.toSegment(), fallback.copy()) : GeometryHelper.clipPointToRect(bounds.toSegment(), fallback.copy());
            case 1:
                return new Point2D2(bounds.getEnd().getX(), bounds.getY2());
            case 2:
                return new Point2D2(bounds.getX(), bounds.getY2());
            case 3:
                return new Point2D2(bounds.getX2(), bounds.getY2());
            case 4:
                return bounds.getEnd();
            case 5:
                return new Point2D2(bounds.getX(), bounds.getEnd().getY());
            case 6:
                return new Point2D2(bounds.getX2(), bounds.getEnd().getY());
            case 7:
                return new Point2D2(bounds.getEnd().getX(), bounds.getY());
            case 8:
                return new Point2D2(bounds.getX(), bounds.getY());
            case 9:
                return new Point2D2(bounds.getX2(), bounds.getY());
            default:
                return new Point2D2();
        }
    }

    /**
     * The start shape is searched in order: by configured name, then through the owner when the
     * element kind is 5, then by walking previous siblings. The end shape is searched by name,
     * then by walking next siblings. Either result stays null if every search fails.
     */
    private SmartArtNode2[] findEndpointShapes(ReferenceResolver node) {
        SmartArtNode2 start = null;
        SmartArtNode2 end = null;
        if (!StringHelper.isNullOrEmpty(getConnectorFormat().getStartShapeName())) {
            ReferenceResolver named = findConnectedShape(node, getConnectorFormat().getStartShapeName());
            if (named != null) {
                start = named.getState();
            }
        }
        if (start == null && (node.getElement()).getKind() == 5) {
            if ((node.getElement()).getOwner().getKind() == 3) {
                start = node.getRoot().getState();
            } else {
                // When the owner's kind isn't 3, the start is the root's resolved value at the
                // owner's index rather than the root itself.
                start = node.getRoot().getResolvedValue((node.getElement()).getOwner().getIndex()).getState();
            }
        }
        if (start == null) {
            // Walk backwards through the siblings, wrapping around to the last child.
            SmartArtTreeNode expectedType = node.getElement().getContainer();
            ReferenceResolver current = node.getPreviousSibling();
            // Wrap-around needs a parent. Without one, a node with no previous sibling gets no
            // sibling search at all.
            if (current == null && node.getParent() != null) {
                current = node.getParent().getChildren().get_Item(node.getParent().getChildren().size() - 1);
            }
            while (current != null && current != node) {
                // A sibling qualifies only if its element is exactly the node's container and it
                // has at least one attribute.
                if (current.getElement() == expectedType && current.getAttributes().size() > 0) {
                    start = current.getState();
                    break;
                }
                current = current.getPreviousSibling();
                if (current == null && node.getParent() != null) {
                    current = node.getParent().getChildren().get_Item(node.getParent().getChildren().size() - 1);
                }
            }
        }
        if (!StringHelper.isNullOrEmpty(getConnectorFormat().getEndShapeName())) {
            ReferenceResolver named = findShapeByName(node, getConnectorFormat().getEndShapeName());
            if (named != null) {
                end = named.getState();
            }
        }
        if (end == null) {
            // Walk forwards through the siblings, wrapping around to the first child.
            ReferenceResolver current = node.getNextSibling();
            if (current == null && node.getParent() != null) {
                current = node.getParent().getChildren().get_Item(0);
            }
            while (current != null && current != node) {
                // Each later sibling is searched depth-first for a node that holds text, so the
                // end can be a descendant rather than the sibling itself.
                ReferenceResolver found = findNodeWithText(current);
                if (found != null) {
                    end = found.getState();
                    break;
                }
                current = current.getNextSibling();
                if (current == null && node.getParent() != null) {
                    current = node.getParent().getChildren().get_Item(0);
                }
            }
        }
        return new SmartArtNode2[]{start, end};
    }

    /**
     * Searches in three stages and returns the first hit. It starts at the node with the node's
     * type, then walks next siblings with wrap-around accepting any type, and finally searches
     * from the root with the node's type.
     */
    private ReferenceResolver findShapeByName(ReferenceResolver node, String name) {
        SmartArtTreeNode expectedType = node.getElement().getNodeType();
        ReferenceResolver match = node.findNodeByNameAndType(name, expectedType);
        if (match != null) {
            return match;
        }
        ReferenceResolver current = node.getNextSibling();
        while (current != null && current != node) {
            ReferenceResolver found = current.findNodeByNameAndType(name, (SmartArtTreeNode) null);
            if (found != null) {
                return found;
            }
            current = current.getNextSibling();
            if (current == null && node.getParent() != null) {
                current = node.getParent().getChildren().get_Item(0);
            }
        }
        return node.getRoot().findNodeByNameAndType(name, expectedType);
    }

    /**
     * Searches from the node using the container type. For element kind 6 it falls back to
     * previous siblings with any type and without wrap-around. For other kinds it checks each
     * ancestor, then scans ancestors' children by name at the container's exact depth.
     */
    private ReferenceResolver findConnectedShape(ReferenceResolver node, String name) {
        SmartArtTreeNode expectedType = node.getElement().getContainer();
        ReferenceResolver match = node.findNodeByNameAndType(name, expectedType);
        if (match != null) {
            return match;
        }
        if ((node.getElement()).getKind() == 6) {
            for (ReferenceResolver current = node.getPreviousSibling(); current != null; current = current.getPreviousSibling()) {
                ReferenceResolver found = current.findNodeByNameAndType(name, (SmartArtTreeNode) null);
                if (found != null) {
                    return found;
                }
            }
        } else {
            for (ReferenceResolver current = node.getParent(); current != null; current = current.getParent()) {
                ReferenceResolver found = current.findNodeByNameAndType(name, expectedType);
                if (found != null) {
                    return found;
                }
            }
            int currentDepth = expectedType.getDepth();
            // Climbing stops once an ancestor's element depth falls below the container depth
            // minus one.
            for (ReferenceResolver current = node.getParent(); current != null && currentDepth - 1 <= current.getElement().getDepth(); current = current.getParent()) {
                for (ReferenceResolver child : current.getChildren()) {
                    if (StringHelper.equals(child.getContext().getName(), name) && currentDepth == child.getElement().getDepth()) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search. It returns the first node whose solver is a SmartArtTextFitter
     * and that has at least one attribute.
     */
    private ReferenceResolver findNodeWithText(ReferenceResolver node) {
        if (ObjectCasts.isInstanceOf(node.getSolver(), SmartArtTextFitter.class) && node.getAttributes().size() > 0) {
            return node;
        }
        for (ReferenceResolver child : node.getChildren()) {
            ReferenceResolver found = findNodeWithText(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Tests the circle against point pairs taken from the box's corners. The last pass wraps to
     * corners[0]. Each pair is tested in both orders so a second crossing on the same pair can
     * also be collected.
     */
    private List<Point2D2> collectIntersections(Point2D2 center, double radius, Segment2 box) {
        List<Point2D2> points = new List<>();
        Point2D2[] corners = box.getPoints();
        Point2D2 previous = corners[0].copy();
        int index = 1;
        while (index <= corners.length) {
            Point2D2 current = (index < corners.length ? corners[index] : corners[0]).copy();
            Point2D2 intersection = new Point2D2();
            // intersectCircleSegment reports its point through this one-element array, which
            // starts out holding the same object that is added on a hit.
            Point2D2[] ref = {intersection};
            boolean firstHit = GeometryHelper.intersectCircleSegment(center.copy(), radius, previous.copy(), current.copy(), ref);
            ref[0].copyFrom(intersection);
            if (firstHit) {
                points.addItem(intersection.copy());
            }
            ref[0] = intersection;
            boolean secondHit = GeometryHelper.intersectCircleSegment(center.copy(), radius, current.copy(), previous.copy(), ref);
            ref[0].copyFrom(intersection);
            if (secondHit) {
                points.addItem(intersection.copy());
            }
            index++;
            current.copyFrom(previous);
        }
        return points;
    }

    /**
     * Head and tail sizes default to 22% and 25% of the box length. For example, a length of 100
     * gives 22 and 25.
     */
    private ArrowMetrics buildArrowMetrics(ReferenceResolver node, Segment2 box) {
        ArrowMetrics metrics = new ArrowMetrics(box.toSegment());
        double headSize = node.hasResolvedValue(3) ? node.getCurrentValue(3) : box.getLength() * 0.22d;
        double tailSize = node.hasResolvedValue(14) ? node.getCurrentValue(14) : box.getLength() * 0.25d;
        // Half-width is half of value 31 when resolved, otherwise 0.3 times value 15. The result
        // is written back into value 31 before constraints are applied.
        metrics.setHalfWidth(node.hasResolvedValue(31) ? node.getCurrentValue(31) / 2.0d : node.getCurrentValue(15) * 0.3d);
        node.setCurrentValue(31, metrics.getHalfWidth());
        applyConstraints(node);
        if (node.hasResolvedValue(16)) {
            // The radius is never smaller than the half-width. Route type 3 adds the radius's
            // excess over the half-width once more. For example, half-width 2 and value 16 of 10
            // give 5, then 8.
            metrics.setRadius(MathHelper.max(metrics.getHalfWidth(), node.getCurrentValue(16) / 2.0d));
            if (getConnectorFormat().getRouteType() == 3) {
                metrics.setRadius(metrics.getRadius() + (metrics.getRadius() - metrics.getHalfWidth()));
            }
        } else {
            metrics.setRadius(MathHelper.max(metrics.getHalfWidth(), node.getCurrentValue(15) * (getConnectorFormat().getRouteType() == 0 ? 0.5d : 0.75d)));
        }
        if (node.hasResolvedValue(62)) {
            metrics.setShaftLength(node.getCurrentValue(62));
        } else {
            // Without value 62, the shaft is half of the smaller of value 15 and the room left in
            // value 7 after head and tail, floored at 0. For example, 100 - 22 - 25 = 53 against
            // 40 gives 20. Route type 3 takes value 15 directly, and an effective 0 falls back to
            // the room.
            double midpointConstraint = MathHelper.max(0.0d, (node.getCurrentValue(7) - headSize) - tailSize);
            double capLength = node.getCurrentValue(15);
            double effectiveLength = getConnectorFormat().getRouteType() == 3 ? capLength : MathHelper.min(midpointConstraint, capLength);
            metrics.setShaftLength((effectiveLength != 0.0d ? effectiveLength : midpointConstraint) * 0.5d);
        }
        metrics.setStartArrow(getConnectorFormat().hasStartArrow());
        metrics.setEndArrow(getConnectorFormat().hasEndArrow());
        metrics.setHeadLength(headSize);
        metrics.setTailLength(tailSize);
        return metrics;
    }

    private Point2D2 getConnectionPoint(SmartArtNode2 state) {
        Segment2 bounds = state.getBox().toSegment();
        // Values 6 and 7 give the point's coordinates. A stored 0 is treated as unset and replaced
        // by the box's getEnd() coordinate, so an explicit 0 can't be expressed.
        double x = state.getValue(6);
        if (x == 0.0d) {
            x = bounds.getEnd().getX();
        }
        double y = state.getValue(7);
        if (y == 0.0d) {
            y = bounds.getEnd().getY();
        }
        return new Point2D2(x, y);
    }

    /**
     * Returns the nearest ancestor whose solver is a RadialLayout2. If none is found it returns
     * the root, even when the node itself is the root.
     */
    private ReferenceResolver findGroupAncestor(ReferenceResolver node) {
        for (ReferenceResolver current = node.getParent(); current != null; current = current.getParent()) {
            if (ObjectCasts.isInstanceOf(current.getSolver(), RadialLayout2.class)) return current;
        }
        return node.getRoot();
    }

    /**
     * A settings object that isn't a ConnectorFormat makes this cast throw ClassCastException.
     */
    private ConnectorFormat getConnectorFormat() {
        return (ConnectorFormat) getSettings();
    }
}
