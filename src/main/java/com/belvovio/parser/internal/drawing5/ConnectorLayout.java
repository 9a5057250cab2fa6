/*
 * Positions up to three children of a node: the first stays at the origin, the second goes beside
 * it, and when a connectable third exists the second is pushed past the third, which sits next to
 * the first. layoutNode reads a gap (value 30) and a ratio (value 0), gets each partner's position
 * from computeEndPoint, then shifts all three so no coordinate is negative. The position and
 * alignment codes come from the node's options, and computeCenterPoint adds a centering
 * correction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
 * Lays out up to three child nodes relative to the first one.
 */
class ConnectorLayout extends LayoutBase {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsShapeType(int shapeType) {
        // Matches the two value keys layoutNode reads: 30 for the gap and 0 for the ratio.
        return shapeType == 30 || shapeType == 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean layoutNode(LayoutNode4 node) {
        double l = node.getCurrentValue(30);
        double d = node.getCurrentValue(0);

        // Missing children are null; with no children, only the bounds are updated.
        LayoutNode4 source = node.getChildren4().size() > 0 ? (LayoutNode4) node.getChildren4().get_Item(0) : null;
        if (source != null) {
            LayoutNode4 destination = node.getChildren4().size() > 1 ? (LayoutNode4) node.getChildren4().get_Item(1) : null;
            LayoutNode4 middle = node.getChildren4().size() > 2 ? (LayoutNode4) node.getChildren4().get_Item(2) : null;

            Vector2D location = new Vector2D();
            Vector2D pt1 = computeEndPoint(source, destination, l, d, false).copy();
            // The middle child is computed with canUseMainShape set, so its cross axis comes from
            // the center point rather than the alignment code.
            Vector2D pt2 = computeEndPoint(source, middle, l, d, true).copy();
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;

            if (destination != null && isConnectable(destination)) {
                if (minX > pt1.getX())
                    minX = pt1.getX();
                if (minY > pt1.getY())
                    minY = pt1.getY();
            }

            if (middle != null && isConnectable(middle)) {
                if (destination != null) {
                    // The middle child sits between the anchor and the destination, so the
                    // destination moves further along the position axis by the middle child's size
                    // plus the gap; e.g. position 3, pt1.x 110, middle width 60 and gap 10 give
                    // 180.
                    switch (getConnectorFormat().getPosition()) {
                        case 1:
                            pt1 = new Vector2D(pt1.getX(), pt1.getY() + middle.getState().getHeight() + l);
                            break;
                        case 2:
                            pt1 = new Vector2D(pt1.getX(), pt1.getY() - middle.getState().getHeight() - l);
                            break;
                        case 3:
                            pt1 = new Vector2D(pt1.getX() + l + middle.getState().getWidth(), pt1.getY());
                            break;
                        case 4:
                            pt1 = new Vector2D(pt1.getX() - l - middle.getState().getWidth(), pt1.getY());
                            break;
                    }

                    if (minX > pt1.getX())
                        minX = pt1.getX();
                    if (minY > pt1.getY())
                        minY = pt1.getY();
                }

                if (minX > pt2.getX())
                    minX = pt2.getX();
                if (minY > pt2.getY())
                    minY = pt2.getY();
            }

            // The anchor's origin keeps both minimums at or below zero, so every offset comes out
            // non-negative.
            if (minX > location.getX())
                minX = location.getX();
            if (minY > location.getY())
                minY = location.getY();

            // E.g. position 4, alignment 0, ratio 0, destination width 50 and gap 10 make pt1
            // (-60, 0), so the anchor gets offset 60 and the destination 0.
            source.getState().setOffset(location.getX() - minX, location.getY() - minY);
            if (destination != null)
                destination.getState().setOffset(pt1.getX() - minX, pt1.getY() - minY);
            if (middle != null)
                middle.getState().setOffset(pt2.getX() - minX, pt2.getY() - minY);
        }

        node.getState().updateBounds();
        return true;
    }

    /**
     * Gives the partner's position relative to the anchor, or (0, 0) unless both nodes are
     * non-null and connectable; the position code sets one axis, and the center point or the
     * alignment code sets the other.
     */
    private Vector2D computeEndPoint(LayoutNode4 source, LayoutNode4 destination, double offset, double ratio,
            boolean canUseMainShape) {
        double x = 0;
        double y = 0;

        if (source != null && destination != null && isConnectable(source) && isConnectable(destination)) {
            // positions 1 and 2 place the nodes above or below each other
            int dirType =
                    getConnectorFormat().getPosition() == 1
                            || getConnectorFormat().getPosition() == 2 ? 1 : 0;

            // Positions 1 and 3 place the partner below or to the right by the anchor's size plus
            // the gap, 2 and 4 above or to the left by the partner's size plus the gap; e.g.
            // position 1, anchor height 40 and gap 10 give y 50.
            switch (getConnectorFormat().getPosition()) {
                case 1:
                    y = source.getState().getHeight() + offset;
                    break;
                case 2:
                    y = -destination.getState().getHeight() - offset;
                    break;
                case 3:
                    x = source.getState().getWidth() + offset;
                    break;
                case 4:
                    x = -destination.getState().getWidth() - offset;
                    break;
                default:
                    break;
            }

            if (canUseMainShape) {
                Vector2D cp = computeCenterPoint(source, destination).copy();
                if (dirType != 0)
                    x = cp.getX();
                else
                    y = cp.getY();
            } else {
                // Codes 0 and 1 write y and codes 2 and 3 write x whatever the position code; e.g.
                // code 1 with anchor height 40, partner height 20 and ratio 0 gives y 20, lining
                // up the bottom edges.
                switch (getConnectorFormat().getAlignment()) {
                    case 1:
                        y = source.getState().getHeight() - (destination.getState().getHeight() + source.getState()
                                .getHeight()
                                * ratio);
                        break;
                    case 0:
                        y = source.getState().getHeight() * ratio;
                        break;
                    case 3:
                        x = -(destination.getState().getWidth() - source.getState().getWidth())
                                - source.getState().getWidth() * ratio;
                        break;
                    case 2:
                        x = source.getState().getWidth() * ratio;
                        break;
                    // If the center point is zero, the bounding box of the partner's points is
                    // centered in the anchor, corrected by the distance of the partner's x or y
                    // from that box's edge.
                    case 4: {
                        Vector2D cp = computeCenterPoint(source, destination).copy();
                        if (cp.getLength() > 0) {
                            if (dirType != 0)
                                x = cp.getX();
                            else
                                y = cp.getY();
                        } else {
                            Segment2 segment = new Segment2(ArrayHelper2.toArray(destination.getState().getPoints()));
                            if (dirType != 0)
                                x = destination.getState().getX() - segment.getLeft()
                                        + (source.getState().getWidth() - segment.getWidth()) / 2.0;
                            else
                                y = destination.getState().getY() - segment.getTop()
                                        + (source.getState().getHeight() - segment.getHeight()) / 2.0;
                        }
                        break;
                    }
                    // The fallback centers the plain sizes: anchor width 100 and partner width 60
                    // give x 20.
                    case 5: {
                        Vector2D cp = computeCenterPoint(source, destination).copy();
                        if (cp.getLength() > 0) {
                            if (dirType != 0)
                                x = cp.getX();
                            else
                                y = cp.getY();
                        } else {
                            if (dirType != 0)
                                x = (source.getState().getWidth() - destination.getState().getWidth()) / 2.0;
                            else
                                y = (source.getState().getHeight() - destination.getState().getHeight()) / 2.0;
                        }
                        break;
                    }
                }
            }
        }

        return new Vector2D(x, y);
    }

    /**
     * When the partner's solver casts to a non-null ItemArranger and its parameter 4 or 5 is
     * nonzero, returns half the anchor's size minus those parameters, e.g. an anchor of 100 by 40
     * with 30 and 0 gives (20, 20); otherwise it returns the zero vector, which sends alignment
     * codes 4 and 5 to their fallbacks.
     */
    private static Vector2D computeCenterPoint(LayoutNode4 node1, LayoutNode4 result) {
        ItemArranger centralism = ObjectCasts.castTo(result.getSolver(), ItemArranger.class);
        double cx = result.getState().getParameter(4);
        double cy = result.getState().getParameter(5);
        if (centralism != null && (cx != 0 || cy != 0))
            return new Vector2D(node1.getState().getWidth() / 2.0 - cx, node1.getState().getHeight() / 2.0 - cy);
        return new Vector2D();
    }

    /**
     * A node takes part in the layout when it is renderable or has children.
     */
    protected static boolean isConnectable(LayoutNode4 node) {
        if (node.isRenderable())
            return true;
        return node.getChildren4().size() > 0;
    }

    /**
     * Any options object other than a ShapeTextAlignment fails here with ClassCastException.
     */
    private ShapeTextAlignment getConnectorFormat() {
        return (ShapeTextAlignment) getOptions();
    }
}
