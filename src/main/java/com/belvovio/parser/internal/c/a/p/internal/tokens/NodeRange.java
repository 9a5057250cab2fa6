package com.belvovio.parser.internal.c.a.p.internal.tokens;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.common.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

/**
 * Represents the region between two html nodes.
 */
public class NodeRange extends CloneableBase {

    /**
     * Either end may be null, for example when only the start is given.
     */
    private Node start;
    private Node end;

    /**
     * Initializes a new instance of NodeRange.
     */
    public NodeRange() {
    }

    /**
     * Initializes a new instance of NodeRange.
     *
     * @param start The node that denotes the start of the range.
     */
    public NodeRange(Node start) {
        this.start = start;
        this.end = null;
    }

    /**
     * Initializes a new instance of NodeRange.
     *
     * @param start The node that denotes the start of the range.
     * @param end The node that denotes the end of the range.
     */
    public NodeRange(Node start, Node end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Denotes if both ranges represent equal areas in the markup.
     *
     * @param a The first range to compare.
     * @param b The second range to compare.
     * @return True if both denote the same part of the markup.
     */
    public static boolean areEqual(NodeRange a, NodeRange b) {
        // a must not be null; b may be null, in which case the result is false.
        return a.equals(b);
    }

    /**
     * Gets the node that denotes the start of the range.
     *
     * @return The node that denotes the start.
     */
    public Node getStart() {
        return start;
    }

    /**
     * Gets the node that denotes the end of the range.
     *
     * @return The node that denotes the end.
     */
    public Node getEnd() {
        return end;
    }

    /**
     * Copies the range to the given target.
     *
     * @param target The target to fill.
     */
    public void copyTo(NodeRange target) {
        // Copies the node references only, so both ranges share the same nodes.
        target.start = this.start;
        target.end = this.end;
    }

    /**
     * Creates a copy of the current range.
     *
     * @return The fresh duplicate.
     */
    public NodeRange duplicate() {
        NodeRange range = new NodeRange();
        copyTo(range);
        return range;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean isEqualTo(NodeRange other) {
        // Two ranges are equal when both ends match by ObjectHelper.areEqual, so null ends compare
        // equal to each other.
        return ObjectHelper.areEqual(other.start, this.start) && ObjectHelper.areEqual(other.end, this.end);
    }

    /**
     * hashCode is not overridden alongside equals.
     */
    @Override
    public boolean equals(Object obj) {

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof NodeRange)) {
            return false;
        }

        return this.isEqualTo((NodeRange) obj);
    }

    /**
     * Both clone spellings return the same result as duplicate.
     */
    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when the target is not a NodeRange.
        copyTo((NodeRange) obj);
    }
}
