/*
 * Builds a grid of linked border nodes from cell rectangles, then hands pairs of neighbouring
 * nodes to a BorderPainter that draws into a DrawingGroup. Each added segment is shrunk by its
 * shadow widths. Nodes are then found or created at its corners by walking forward from the cursor
 * fields, and its borders are merged into the nodes it passes. The fields current, next, shadow
 * and last carry this cursor state between calls, so the cursor decides where each new rectangle
 * joins the grid. layout or createLayout prepares every node, resolves horizontal, vertical and
 * corner pairs in that order, and then resets all state.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import java.util.ArrayList;

final class BorderLayout {
    /**
     * One painter shared by all three resolve passes; init is called once per pair, with the
     * context to draw into.
     */
    private BorderPainter resolver;
    /**
     * The first node created since the last reset; every traversal starts here, and hasNodes tests
     * only this field.
     */
    private BorderNode head;
    /**
     * Cursor state kept between segment calls: current is the node at the left edge of the segment
     * being added, next the node after it along the row, shadow the node below current, and last
     * the node that moveToNext jumps to.
     */
    private BorderNode current;
    private BorderNode next;
    private BorderNode shadow;
    private BorderNode last;
    /**
     * Handed to the painter as the flag layoutMode == 0; the value 2 also turns on
     * normalizeWidths.
     */
    private int layoutMode;
    /**
     * Records every node made by newNode or by a split; reset clears it.
     */
    private ArrayList<BorderNode> nodes;

    BorderLayout(int layoutMode) {
        this.layoutMode = layoutMode;
        this.resolver = new BorderPainter();
        this.nodes = new ArrayList<BorderNode>();
    }

    /**
     * Moves the cursor to last and clears shadow, so the next setShadowNode creates a fresh node
     * below. Does nothing before the first segment, while current is null.
     */
    final void moveToNext() {
        if (this.current == null) {
            return;
        }
        this.current = this.last;
        this.next = this.current.getNext();
        this.shadow = null;
    }

    /**
     * insertSegment places the top and left edges of the rectangle; linkBorderNode then creates
     * the bottom-right node and moves the cursors onto it.
     */
    final void addBorderSegment(RectF rectF, Border leftBorder, Border rightBorder, Border topBorder, Border bottomBorder) {
        this.insertSegment(rectF, leftBorder, rightBorder, topBorder, bottomBorder);
        this.linkBorderNode(rightBorder, bottomBorder);
    }

    private void insertSegment(RectF rectF, Border leftBorder, Border rightBorder, Border topBorder, Border bottomBorder) {
        // Later steps use the rectangle minus its shadow strips, so the nodes sit on the visible
        // box.
        RectF rectF2 = BorderLayout.shrinkForShadow(rectF, leftBorder, rightBorder, topBorder, bottomBorder);
        long l = FixedPoint.pack(rectF2.getX(), rectF2.getY());
        this.initHead(l);
        // A new row starts only when this rectangle lies lower than the current row.
        this.splitAtPosition(l);
        rectF2.getY();
        this.current.getPosition();
        // Creates a top-right node on the current row only if the cursor has no next node yet.
        this.addBorderSegmentWithMargin0(rectF2.getRight(), topBorder);
        // Moves current to the node at the rectangle's left x, splitting a node when none lies
        // within 0.005.
        this.placeCursor(rectF2.getX());
        // Merges topBorder into the nodes up to the right edge and leaves next on the right-edge
        // node.
        this.fillBorder(rectF2.getRight(), topBorder);
        // Creates or updates the node below current at the shrunk height, carrying the left
        // border.
        this.setShadowNode(rectF2.getHeight(), leftBorder);
    }

    private void linkBorderNode(Border rightBorder, Border bottomBorder) {
        // Built before the cursors move, because it takes its x from next and its y from shadow.
        BorderNode borderNode = this.createBorderNode(bottomBorder, rightBorder);
        // createBorderNode linked the new node after the old next, so current.getNext() returns
        // it: next and shadow both end up on the new node.
        this.current = this.next;
        this.next = this.current.getNext();
        this.shadow = borderNode;
    }

    /**
     * Works like addBorderSegment, but also sets a top border and margin on the left-edge node and
     * a bottom border on the shadow node. These must follow insertSegment, since that call is what
     * selects or creates the nodes held in current and shadow.
     */
    final void addBorderSegmentWithMargin(RectF rectF, Border leftBorder, Border rightBorder, Border topBorder, Border bottomBorder, Border borderTop, Border borderBottom, int margin) {
        this.insertSegment(rectF, leftBorder, rightBorder, topBorder, bottomBorder);
        this.current.setTopBorder(borderTop);
        this.current.setMargin(margin);
        this.shadow.setBottomBorder(borderBottom);
        this.linkBorderNode(rightBorder, bottomBorder);
    }

    /**
     * Example: x 10, y 20, width 100, height 50, with a left shadow of 2 and a bottom shadow of 3,
     * gives x 12, y 20, width 98, height 47. Left and top shadows move the origin; right and
     * bottom shadows only shrink the size.
     */
    private static RectF shrinkForShadow(RectF rectF, Border leftBorder, Border rightBorder, Border topBorder, Border bottomBorder) {
        float f = rectF.getX();
        float f2 = rectF.getY();
        float f3 = rectF.getWidth();
        float f4 = rectF.getHeight();
        if (leftBorder.getShadow()) {
            f += leftBorder.getShadowWidth();
            f3 -= leftBorder.getShadowWidth();
        }
        if (rightBorder.getShadow()) {
            f3 -= rightBorder.getShadowWidth();
        }
        if (topBorder.getShadow()) {
            f2 += topBorder.getShadowWidth();
            f4 -= topBorder.getShadowWidth();
        }
        if (bottomBorder.getShadow()) {
            f4 -= bottomBorder.getShadowWidth();
        }
        return new RectF(f, f2, f3, f4);
    }

    private void initHead(long l) {
        // Only the first segment after construction or reset creates the head; later calls keep
        // the existing cursor.
        if (this.current == null) {
            this.current = this.newNode();
            this.current.setPosition(l);
            this.head = this.current;
        }
    }

    private void splitAtPosition(long l) {
        // A new row needs a y gap above 0.005. For example, y 20.003 against a row at y 20 stays
        // on the same row.
        int n = FixedPoint.unpackY(l) - FixedPoint.unpackY(this.current.getPosition()) > 0.005f ? 1 : 0;
        if (n == 0) {
            return;
        }
        this.last = this.newNode();
        this.last.setPosition(l);
        // The new row node is linked as the successor of current before moveToNext makes it
        // current.
        this.current.setNext(this.last);
        this.last.setPrev(this.current);
        this.last.setShadowBorder(Border.NONE);
        this.moveToNext();
    }

    private void addBorderSegmentWithMargin0(float f, Border border) {
        // When next already exists, it is reused as the top-right node, and fillBorder applies
        // topBorder later.
        if (this.next == null) {
            this.next = this.newNode();
            this.next.setPosition(FixedPoint.pack(f, FixedPoint.unpackY(this.current.getPosition())));
            this.next.setBorder(border);
            this.current.attachToShadow(this.next);
            this.next.linkShadow(this.current);
        }
    }

    private void placeCursor(float f) {
        // The low 32 bits of a packed position hold the x coordinate as float bits.
        BorderNode borderNode = this.current;
        // Stops at the first node that is not clearly left of x, or at the tail. Example: from a
        // node at 0 with a successor at 50, x = 30 stops on 50; that node is neither within
        // tolerance nor left of 30, so it is split.
        while (f - Float.intBitsToFloat((int) borderNode.getPosition()) > 0.005f && !borderNode.isTail()) {
            borderNode = borderNode.getNext();
        }
        BorderNode borderNode2;
        // Within 0.005, the existing node is reused as the left edge and its successor becomes
        // next.
        if (Math.abs(f - Float.intBitsToFloat((int) borderNode.getPosition())) < 0.005f) {
            borderNode2 = borderNode;
            borderNode = borderNode.getNext();
        } else if (f > Float.intBitsToFloat((int) borderNode.getPosition())) {
            borderNode2 = borderNode.splitAtEnd(f);
            ListHelper.add(this.nodes, borderNode2);
            borderNode2.setBorder(Border.NONE);
            borderNode = null;
        } else if (borderNode.isFixed()) {
            // For a fixed node, the node that was split loses its border. Otherwise the new node
            // copies the border of the node it came from.
            borderNode2 = borderNode.splitAt(f);
            ListHelper.add(this.nodes, borderNode2);
            borderNode.setBorder(Border.NONE);
        } else {
            borderNode2 = borderNode.splitAt(f);
            ListHelper.add(this.nodes, borderNode2);
            borderNode2.setBorder(borderNode.getBorder());
        }
        this.current = borderNode2;
        this.next = borderNode;
    }

    private void fillBorder(float f, Border border) {
        BorderNode borderNode = this.next;
        BorderNode borderNode2 = this.current;
        // Each node more than 0.005 left of the right edge gets topBorder merged in; the second
        // variable trails one step behind for the end split.
        while (borderNode != null && f - Float.intBitsToFloat((int) borderNode.getPosition()) > 0.005f) {
            borderNode.setBorder(Border.merge(borderNode.getBorder(), border));
            borderNode2 = borderNode;
            borderNode = borderNode.getNext();
        }
        BorderNode borderNode3;
        if (borderNode == null) {
            // The walk ran off the row, so a new end node carrying only topBorder is added after
            // the last node visited.
            borderNode3 = borderNode2.splitAtEnd(f);
            ListHelper.add(this.nodes, borderNode3);
            borderNode3.setBorder(border);
        } else if (Math.abs(f - Float.intBitsToFloat((int) borderNode.getPosition())) < 0.005f) {
            borderNode3 = borderNode;
            borderNode.setBorder(Border.merge(borderNode.getBorder(), border));
        } else {
            // The right edge falls between two nodes: a node is split off there and takes the
            // following node's border merged with topBorder.
            borderNode3 = borderNode2.splitAtEnd(f);
            ListHelper.add(this.nodes, borderNode3);
            borderNode3.setBorder(Border.merge(borderNode.getBorder(), border));
        }
        this.next = borderNode3;
    }

    private void setShadowNode(float f, Border border) {
        // The first segment on a row creates the node below current and records it as last for
        // moveToNext. Later segments merge their left border into it.
        if (this.shadow == null) {
            this.shadow = this.newNode();
            // Same x as current, with y moved down by the rectangle height.
            this.shadow.setPosition(FixedPoint.pack(Float.intBitsToFloat((int) this.current.getPosition()), FixedPoint.unpackY(this.current.getPosition()) + f));
            this.shadow.setShadowBorder(border);
            this.current.setNext(this.shadow);
            this.shadow.setPrev(this.current);
            this.last = this.shadow;
        } else {
            this.shadow.setShadowBorder(Border.merge(this.shadow.getShadowBorder(), border));
        }
    }

    /**
     * Creates the bottom-right node at next's x and shadow's y, links it after next along the row,
     * and joins it to shadow through the shadow links.
     */
    private BorderNode createBorderNode(Border border, Border border2) {
        BorderNode result = this.newNode();
        result.setPosition(FixedPoint.pack(Float.intBitsToFloat((int) this.next.getPosition()), FixedPoint.unpackY(this.shadow.getPosition())));
        result.setBorder(border);
        result.setShadowBorder(border2);
        this.next.setNext(result);
        result.setPrev(this.next);
        this.shadow.attachToShadow(result);
        result.linkShadow(this.shadow);
        return result;
    }

    /**
     * Draws into the caller's group. With no nodes, nothing happens and the state is left
     * untouched.
     */
    final void layout(DrawingGroup drawingGroup) {
        if (!this.hasNodes()) {
            return;
        }
        LayoutContext2 layoutContext2 = new LayoutContext2(drawingGroup, new LayoutSettings());
        this.layoutAndResolve(layoutContext2);
    }

    /**
     * The order matters: every node is prepared before any pair is resolved, and reset runs last,
     * so the layout is empty until new segments are added.
     */
    final void layoutAndResolve(LayoutContext2 layoutContext2) {
        if (!this.hasNodes()) {
            return;
        }
        this.prepareLayout();
        this.resolveAdjacentPairs(layoutContext2);
        this.resolveVerticalPairs(layoutContext2);
        this.resolveCorners(layoutContext2);
        this.reset();
    }

    /**
     * Returns null when no segments were added, and otherwise a new group holding the drawing.
     * Like layoutAndResolve, it clears the layout afterwards.
     */
    final DrawingGroup createLayout() {
        DrawingGroup result = null;
        if (this.hasNodes()) {
            result = new DrawingGroup();
            LayoutContext2 layoutContext2 = new LayoutContext2(result, new LayoutSettings());
            this.prepareLayout();
            this.resolveAdjacentPairs(layoutContext2);
            this.resolveVerticalPairs(layoutContext2);
            this.resolveCorners(layoutContext2);
            this.reset();
        }
        return result;
    }

    /**
     * Moves every node reachable from head by f2 vertically; the x offset passed to shiftBy is
     * always 0.
     */
    final void shiftAll(float f, float f2) {
        BorderNode borderNode = this.head;
        while (borderNode != null) {
            BorderNode borderNode2 = borderNode;
            while (borderNode2 != null) {
                borderNode2.shiftBy(0.0f, f2);
                borderNode2 = borderNode2.getNext();
            }
            borderNode = BorderLayout.nextLine(borderNode);
        }
    }

    /**
     * Walks forward from the given node until one has a predecessor, and returns that
     * predecessor's lead node. If no node on the walk has one, it returns null, which ends the
     * outer loops.
     */
    private static BorderNode nextLine(BorderNode borderNode) {
        borderNode.isFixed();
        BorderNode borderNode2 = borderNode;
        BorderNode borderNode3;
        do {
            borderNode3 = borderNode2.getPrev();
            borderNode2 = borderNode2.getNext();
        } while (borderNode3 == null && borderNode2 != null);
        if (borderNode3 == null) {
            return null;
        }
        return borderNode3.getLeadNode();
    }

    private void prepareLayout() {
        // Runs before prepareNode, so nodes are prepared at their normalized x positions.
        this.normalizeWidths();
        BorderNode borderNode = this.head;
        while (borderNode != null) {
            BorderNode borderNode2 = borderNode;
            while (borderNode2 != null) {
                borderNode2.prepareNode();
                borderNode2 = borderNode2.getNext();
            }
            borderNode = BorderLayout.nextLine(borderNode);
        }
    }

    /**
     * Mode 2 only: every visited node gets the smallest x found, and its next node gets that x
     * plus the largest width. Example: a node at 10 with next at 60, then one at 5 with next at
     * 45, gives min 5 and width 50, so both span 5 to 55. Each visited node needs a next node.
     */
    private void normalizeWidths() {
        if (this.layoutMode != 2) {
            return;
        }
        float f = 2.1474836E9f;
        float f2 = -2.1474836E9f;
        for (BorderNode borderNode = this.head; borderNode != null; borderNode = borderNode.getPrev()) {
            f = Math.min(f, Float.intBitsToFloat((int) borderNode.getPosition()));
            f2 = Math.max(f2, Float.intBitsToFloat((int) borderNode.getNext().getPosition()) - f);
            borderNode.getNext().getNext();
        }
        for (BorderNode borderNode = this.head; borderNode != null; borderNode = borderNode.getPrev()) {
            borderNode.setPosition(FixedPoint.pack(f, FixedPoint.unpackY(borderNode.getPosition())));
            borderNode.getNext().setPosition(FixedPoint.pack(f + f2, FixedPoint.unpackY(borderNode.getPosition())));
        }
    }

    /**
     * Clearing head makes hasNodes false and lets initHead start a fresh grid.
     */
    private void reset() {
        this.nodes.clear();
        this.head = null;
        this.current = null;
        this.next = null;
        this.shadow = null;
        this.last = null;
    }

    /**
     * For each node that is not degenerate, walks back along getPrev and paints the pair of anchor
     * and earlier node. An anchor with an invisible left border is replaced by the earlier node
     * without painting. A collapsed earlier node is passed over and the anchor kept, so the anchor
     * pairs with the next node that is not collapsed.
     */
    private void resolveAdjacentPairs(LayoutContext2 layoutContext2) {
        BorderNode borderNode = this.head;
        while (borderNode != null) {
            BorderNode borderNode2 = borderNode;
            while (borderNode2 != null) {
                int n = !borderNode2.isDegenerate() ? 1 : 0;
                if (n != 0) {
                    BorderNode borderNode3 = borderNode2;
                    BorderNode borderNode4 = borderNode2.getPrev();
                    while (borderNode4 != null) {
                        if (!borderNode3.getLeftBorder().isVisible()) {
                            borderNode3 = borderNode4;
                        } else if (!borderNode4.isCollapsed()) {
                            this.resolver.init(borderNode3, borderNode4, this.layoutMode == 0, layoutContext2);
                            borderNode3 = borderNode4;
                        }
                        borderNode4 = borderNode4.getPrev();
                    }
                }
                borderNode2 = borderNode2.getNext();
            }
            borderNode = BorderLayout.nextLine(borderNode);
        }
    }

    /**
     * Pairs nodes along each row through getNext, using the start border and passing over skipped
     * nodes, with the same anchor rule as the horizontal pass.
     */
    private void resolveVerticalPairs(LayoutContext2 layoutContext2) {
        BorderNode borderNode = this.head;
        while (borderNode != null) {
            BorderNode borderNode2 = borderNode;
            BorderNode borderNode3 = borderNode.getNext();
            while (borderNode3 != null) {
                if (!borderNode2.getStartBorder().isVisible()) {
                    borderNode2 = borderNode3;
                } else if (!borderNode3.isSkipped()) {
                    this.resolver.init(borderNode2, borderNode3, this.layoutMode == 0, layoutContext2);
                    borderNode2 = borderNode3;
                }
                borderNode3 = borderNode3.getNext();
            }
            borderNode = BorderLayout.nextLine(borderNode);
        }
    }

    /**
     * Paints each node with its top and bottom neighbour nodes, for each side where the border
     * exists and is visible and the neighbour node exists.
     */
    private void resolveCorners(LayoutContext2 layoutContext2) {
        BorderNode borderNode = this.head;
        while (borderNode != null) {
            BorderNode borderNode2 = borderNode;
            BorderNode borderNode3 = borderNode;
            while (borderNode3 != null) {
                if (borderNode3.getTopBorder() != null && borderNode3.getTopBorder().isVisible() && borderNode3.getTopNode() != null) {
                    this.resolver.init(borderNode3, borderNode3.getTopNode(), this.layoutMode == 0, layoutContext2);
                }
                if (borderNode3.getBottomBorder() != null && borderNode3.getBottomBorder().isVisible() && borderNode3.getBottomNode() != null) {
                    this.resolver.init(borderNode3, borderNode3.getBottomNode(), this.layoutMode == 0, layoutContext2);
                }
                borderNode3 = borderNode3.getNext();
            }
            borderNode = BorderLayout.nextLine(borderNode);
        }
    }

    /**
     * Every node is created here or by a split, so the nodes list sees them all.
     */
    private BorderNode newNode() {
        BorderNode result = new BorderNode();
        ListHelper.add(this.nodes, result);
        return result;
    }

    final boolean hasNodes() {
        if (this.head != null) {
            return true;
        }
        return false;
    }
}
