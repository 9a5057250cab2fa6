package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

/**
 * Tree node carrying a label, a body and an index, with left and right sides filled from other
 * nodes.
 */
public class ParseNode extends BitmapData2 {
    private String label;
    private BitmapData2 body;
    private int index;
    private BitmapData2 left;
    private BitmapData2 right;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final BitmapData2 getBody() {
        return body;
    }

    public final void setBody(BitmapData2 body) {
        this.body = body;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final BitmapData2 getLeft() {
        return left;
    }

    public final BitmapData2 getRight() {
        return right;
    }


    /**
     * Double dispatch: the visitor picks its handling from the ParseNode type.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }


    // Takes the other node's body as this node's right side.
    public final void copyRightFrom(ParseNode node) {
        right = node.getBody();
    }

    // Takes the other node's body as this node's left side.
    public final void copyLeftFrom(ParseNode node) {
        left = node.getBody();
    }
}
