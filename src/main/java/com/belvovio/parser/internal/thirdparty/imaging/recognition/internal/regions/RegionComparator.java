/*
 * Orders BoundsState values by an approximate size: half the sum of the horizontal span (middle x
 * minus end x) and the vertical span (outer y minus inner y). compare casts both arguments, so it
 * only works on BoundsState elements.
 */
package com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions;

import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;

import java.util.Comparator;

public class RegionComparator implements Comparator {
    public int CompareSize(BoundsState region1, BoundsState region2) {
        int size1 = ((region1.middle.getX() - region1.end.getX()) + (region1.outer.getY() - region1.inner.getY())) / 2;
        int size2 = ((region2.middle.getX() - region2.end.getX()) + (region2.outer.getY() - region2.inner.getY())) / 2;
        // Returns the size difference, so a bounds 20 wide and 10 tall (size 15) sorts before one
        // of size 16.
        return size1 - size2;
    }

    @Override
    public int compare(Object x, Object y) {
        return CompareSize((BoundsState) x, (BoundsState) y);
    }
}
