/*
 * Holds the channel counts and the lazily built curve sets, grid and matrix that subclasses fill
 * while reading a tag. Each getX creates its object on the first call and returns the cached one
 * after that. The matching peekX returns whatever exists so far, possibly null. Counts must be
 * read before the first curve getter runs, because each array's length is fixed when it is
 * created.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.imaging.core.shared.internal.clut.ClutTransform;
import com.belvovio.parser.internal.imaging.core.shared.internal.clut.ColorMatrix;

public abstract class CurveSetTag extends Tag {
    /**
     * Chooses which count sizes which curve set. With the default true, curvesB and curvesC get
     * countA slots and curvesA gets countB.
     */
    protected boolean useFirstCount = true;
    protected byte countA = 0;
    protected byte countB = 0;
    protected ToneCurve[] curvesA = null;
    protected ToneCurve[] curvesB = null;
    protected ToneCurve[] curvesC = null;
    /// use it for caching operation performance
    private ClutTransform grid = null;
    private ColorMatrix matrixCache = null;
    private long seedA = 0x3f3f3f3f;
    private long seedB = 0x3f3f3f3f;

    /**
     * The new array holds null slots that the reading subclass fills in afterward.
     */
    public final ToneCurve[] getCurvesA() {
        if (curvesA == null) {
            curvesA = new ToneCurve[!useFirstCount ? countA : countB];
        }

        return curvesA;
    }

    /**
     * rankID and formatID only matter on the first call; later calls return the cached grid
     * unchanged.
     */
    public final ClutTransform getGrid(byte rankID, byte formatID) {
        if (grid == null) {
            grid = ClutTransform.create(countA, countB, rankID, formatID);
        }

        return grid;
    }

    public final ToneCurve[] getCurvesB() {
        if (curvesB == null) {
            curvesB = new ToneCurve[useFirstCount ? countA : countB];
        }

        return curvesB;
    }

    public final ColorMatrix getMatrix(float[] initial) {
        if (matrixCache == null) {
            matrixCache = new ColorMatrix(initial);
        }

        return matrixCache;
    }

    public final ToneCurve[] getCurvesC() {
        if (curvesC == null) {
            curvesC = new ToneCurve[useFirstCount ? countA : countB];
        }

        return curvesC;
    }

    public void setRange(long start, long end) {
        this.seedA = start;
        this.seedB = end;
    }

    public boolean isPacked(){
        return false;
    }

    public final boolean usesFirstCount() {
        return useFirstCount;
    }

    public final byte getCountA() {
        return countA;
    }

    public final byte getCountB() {
        return countB;
    }

    public final ToneCurve[] peekCurvesA() {
        return curvesA;
    }

    public final ToneCurve[] peekCurvesB() {
        return curvesB;
    }

    public final ToneCurve[] peekCurvesC() {
        return curvesC;
    }

    public final ClutTransform peekGrid() {
        return grid;
    }

    public final ColorMatrix peekMatrix() {
        return matrixCache;
    }
}
