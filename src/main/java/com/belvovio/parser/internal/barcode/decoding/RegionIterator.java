/*
 * Splits a bitmap into full-width horizontal scan lines spaced a fixed number of rows apart and
 * walks them by index. The constructor builds every line up front. hasNext moves the index
 * forward, and getCurrent and next read the line at that index.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.generic.ObjectList;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.GridConstants;

/**
 * Iterates over horizontal lines of a bitmap taken at a fixed step
 */
public class RegionIterator implements CLSCompliant {

    private final int step;
    private final ObjectList<RunLengthSource> regions;
    private int index = -1;

    public RegionIterator(final ByteBitmap2 bmp, int step) {
        // A step outside the KIND_D to KIND_C range falls back to KIND_A.
        this.step = step >= GridConstants.KIND_D && step <= GridConstants.KIND_C ? step
                : GridConstants.KIND_A;
        this.regions = new ObjectList<>();
        // Rows start at 1, not 0: with height 10 and a step of 3, the lines are rows 1, 4 and 7.
        for (int i1 = 1; i1 < bmp.height; i1 += this.step) {
            this.regions
                    .add(new RunLengthSource(0, i1, bmp.width, i1, bmp));
        }
        this.index = 0;
    }

    /**
     * Current element
     */
    @Override
    public ScanLine getCurrent() {
        try {
            // An out-of-range index makes the list access throw, and that exception is turned into
            // a null result.
            return this.regions.get(this.index);
        } catch (RuntimeException __dummyCatchVar0) {
            return null;
        }
    }

    /**
     * Remove current element. Not implemented
     */
    @Override
    public void remove() {
        throw new NotImplementedException2();
    }

    public RegionIterator(final ByteBitmap2 bmp) {
        this(bmp, GridConstants.KIND_A);
    }

    /**
     * Move to next element
     *
     * @return Result of moving
     */
    @Override
    public boolean hasNext() {
        // The index is pre-incremented, so each call moves forward one line before the range
        // check.
        return ++this.index < this.regions.size();
    }

    /**
     * Move iterator to initial position
     */
    @Override
    public void reset() {
        this.index = 0;
    }

    /**
     * No resources to release
     */
    @Override
    public void dispose() {
    }

    @Override
    public Object next() {
        return this.getCurrent();
    }
}
