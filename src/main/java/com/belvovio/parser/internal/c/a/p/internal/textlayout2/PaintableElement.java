/*
 * Abstract Brush3 that adds an edges Matrix2 and an int depth, which is 0 by default.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

public abstract class PaintableElement extends Brush3 {
    private Matrix2 edges;
    private int depth = 0;

    protected PaintableElement(int kind) {
        super(kind);
    }

    protected PaintableElement(int height, int kind) {
        this(kind);
        setDepth(height);
    }

    /**
     * The matrix is created on first read, so getEdges never returns null, even after
     * setEdges(null).
     */
    public Matrix2 getEdges() {
        if (edges == null)
            edges = new Matrix2();

        return edges;
    }

    public void setEdges(Matrix2 value) {
        edges = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }
}
