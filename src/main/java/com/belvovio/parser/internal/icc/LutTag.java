package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.colorlookup.ColorLookupTable;
import com.belvovio.parser.internal.c.a.b.internal.colorlookup.ColorMatrix;

/**
 * The base class for the combine tags.
 */
public abstract class LutTag extends Tag {
    /**
     * The flag that we are using common Curve tags for both input and output tables.
     */
    protected boolean useSharedCount = true;
    /**
     * The input channels count
     */
    protected byte countA = 0;
    /**
     * The output channels count
     */
    protected byte countB = 0;
    /**
     * Output tables
     */
    protected Curve[] curvesR = null;
    /**
     * Common input/output tables channel G
     */
    protected Curve[] curvesG = null;
    /**
     * Common input/output tables channel B
     */
    protected Curve[] curvesB = null;

    private ColorLookupTable clut = null;
    private ColorMatrix matrix = null;
    private long rangeStart = 1061109567L;
    private long rangeEnd = 1061109567L;

    /**
     * Output tables
     */
    public final Curve[] getCurvesR() {
        if (curvesR == null) {
            // Sized from the counts at the time of the first call. Later count changes do not
            // resize it.
            curvesR = new Curve[!useSharedCount ? countA : countB];
        }
        return curvesR;
    }

    /**
     * The CLUT grid
     */
    public final ColorLookupTable getClut(byte gridPointCount, byte valueSize) {
        if (clut == null) {
            // Created once. Arguments from later calls are ignored.
            clut = ColorLookupTable.create(countA, countB, gridPointCount, valueSize);
        }
        return clut;
    }

    /**
     * Input/output tables (the same tables are used for A and B)
     */
    public final Curve[] getCurvesG() {
        if (curvesG == null) {
            curvesG = new Curve[useSharedCount ? countA : countB];
        }
        return curvesG;
    }

    /**
     * Sets the tag data range
     *
     * @param rangeStart The range start
     * @param rangeEnd   The range end
     */
    public void setRange(final long rangeStart, final long rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * The 3x3 matrix with offset
     */
    public final ColorMatrix getMatrix(float[] values) {
        if (matrix == null) {
            // Created once from the first values passed. Later values are ignored.
            matrix = new ColorMatrix(values);
        }
        return matrix;
    }

    /**
     * Input/output tables (the same tables are used for A and B)
     */
    public final Curve[] getCurvesB() {
        if (curvesB == null) {
            curvesB = new Curve[useSharedCount ? countA : countB];
        }
        return curvesB;
    }

    public final boolean usesSharedCount() {
        return useSharedCount;
    }

    public final byte getCountA() {
        return countA;
    }

    public final byte getCountB() {
        return countB;
    }

    /**
     * The peek getters return the current field without creating anything, so they may return
     * null.
     */
    public final Curve[] peekCurvesR() {
        return this.curvesR;
    }

    public final Curve[] peekCurvesG() {
        return this.curvesG;
    }

    public final Curve[] peekCurvesB() {
        return this.curvesB;
    }

    public final ColorLookupTable peekClut() {
        return this.clut;
    }

    public final ColorMatrix peekMatrix() {
        return this.matrix;
    }

    public boolean isLinear() {
        return false;
    }
}
