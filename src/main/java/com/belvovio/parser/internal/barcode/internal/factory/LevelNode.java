/*
 * A node with a depth, an array of widths and an optional parent. getMaxDepth compares the node's
 * depth only with its direct parent's depth.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.barcode.core.MathUtil;

public class LevelNode {
    private LevelNode parent;
    private int depth;
    private int[] widths;

    public LevelNode() {
    }

    public LevelNode(int depth) {
        setDepth(depth);
    }

    public LevelNode getParent() {
        return parent;
    }

    public void setParent(LevelNode value) {
        parent = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int[] getWidths() {
        return widths;
    }

    public void setWidths(int[] value) {
        widths = value;
    }

    public int getMaxDepth() {
        // Without a parent, the comparison is with 0: depth -1 gives 0, while depth 2 under a
        // parent of depth 5 gives 5.
        return MathUtil.max(getDepth(), (getParent() != null) ? getParent().getDepth() : 0);
    }
}
