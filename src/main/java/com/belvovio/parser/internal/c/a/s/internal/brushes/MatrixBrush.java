/*
 * Gives brushes a transform matrix, created lazily, and an integer count that defaults to 0.
 * Subclasses pass their brush type code through to Brush2.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

public abstract class MatrixBrush extends Brush2 {
    private Matrix2 matrixCache;
    private int count = 0;

    protected MatrixBrush(int type) {
        super(type);
    }

    /**
     * If the field is null, a new Matrix2 is created and kept here. Passing null to setMatrixCache
     * therefore makes the next call create a fresh matrix.
     */
    public final Matrix2 getMatrixCache() {
        if (matrixCache == null) {
            matrixCache = new Matrix2();
        }
        return matrixCache;
    }

    public final void setMatrixCache(Matrix2 value) {
        matrixCache = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
