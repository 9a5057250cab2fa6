/*
 * Holds the answer of a float measurement: the position available to text, the left and right
 * floats that bound it, two flags and the margin that float heights are measured from. The edge
 * getters turn float heights into offsets by subtracting that margin. isNoWrap walks up from the
 * float nodes on its first call and caches the answer.
 */
package com.belvovio.parser.internal.layout.floats;

import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.linebreak.LayoutWalker;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;

/**
 * Represents layout slot (it's the result of float measuring)
 */
public class LayoutSlot {


    public LayoutSlot(int position2, FloatItem leftNode2, FloatItem rightNode2, boolean lastLine2, int start) {
        rightNode = rightNode2;
        leftNode = leftNode2;
        position = position2;
        lastLine = lastLine2;
        // start is the frame offset computePlacement searched from; it becomes the margin
        // subtracted from float heights.
        margin = start;
    }
    public LayoutSlot(int position2) {
        position = position2;
    }

    /**
     * FloatPlacer passes its stopped flag, stored as leftSide, and whether a scope is open, stored
     * as lastLine.
     */
    public LayoutSlot(int position2, boolean stopped, boolean b) {
        position = position2;
        leftSide = stopped;
        lastLine = b;
    }

    /// <summary>
    /// Gets a value indicating whether there is float
    /// </summary>
    public boolean hasFloat() {
        return leftNode != null || rightNode != null;
    }
    private FloatItem leftNode = null;
    private FloatItem rightNode = null;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    private boolean leftSide = false;

    public boolean isLeftSide() {
        return leftSide;
    }
    private boolean lastLine = false;
    public boolean isLastLine() {
        return lastLine;
    }
    /**
     * True when node or any ancestor is a LayoutWalker whose element type is 93.
     */
    private static boolean hasNoWrapAncestor(LineNode node) {
        if (node == null) return false;
        LayoutWalker box = TypeHelper.tryCast(node, LayoutWalker.class);
        if (box != null && ((LayoutElement)box.getElement()).getElementType() == 93)
            return true;
        return hasNoWrapAncestor(node.getParent());
    }

    private boolean noWrapComputed = false;
    private boolean noWrapCached = false;
    /**
     * Checks (once) whether either float node has a matching ancestor.
     */
    public boolean isNoWrap() {
        // leftNode and rightNode have no setters, so the answer computed on the first call holds
        // for the slot's life.
        if (!noWrapComputed) {
            this.noWrapCached = (leftNode != null && hasNoWrapAncestor(leftNode.getNode())) ||
                    (rightNode != null && hasNoWrapAncestor(rightNode.getNode()));
            noWrapComputed = true;
        }
        return this.noWrapCached;
    }
    public boolean hasLeftNode() {
        return leftNode != null;
    }
    public boolean hasRightNode() {
        return rightNode != null;
    }
    /**
     * A missing side contributes 0 to the combination.
     */
    public int getMinEdge() {
        return l13p.lf(getLeftOffset(), getRightOffset());
    }
    /**
     * Only present sides count, and 0 comes back when there is no float.
     */
    public int getMaxEdge() {
        if (hasLeftNode() && hasRightNode())
            return l13p.lt(getLeftOffset(), getRightOffset());
        if (hasLeftNode())
            return getLeftOffset();
        if (hasRightNode())
            return getRightOffset();
        return 0;
    }
    private int margin = 0;
    public int getLeftOffset() {
        // A left float of height 250 with margin 181 gives an offset of 69.
        return leftNode != null ? leftNode.getHeight() - margin : 0;
    }

    public int getRightOffset() {
        return rightNode != null ? rightNode.getHeight() - margin : 0;
    }

}
