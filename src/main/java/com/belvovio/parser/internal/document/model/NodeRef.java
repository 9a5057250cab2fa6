/*
 * Points at a Node2, such as a CellRef or CodeNode, paired with an int index. BlockHeader holds
 * one as its frame, and neither value is checked.
 */
package com.belvovio.parser.internal.document.model;

public final class NodeRef extends ObjectBase {
    private Node2 node;
    private int index;

    public final Node2 getNode() {
        return this.node;
    }

    public final void setNode(Node2 value) {
        this.node = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
