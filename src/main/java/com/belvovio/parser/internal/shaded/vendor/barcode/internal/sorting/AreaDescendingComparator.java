/*
 * Orders ImageBounds by area from largest to smallest; compare casts both arguments to
 * ImageBounds.
 */
package com.belvovio.parser.internal.shaded.vendor.barcode.internal.sorting;

import com.belvovio.parser.internal.tiff.frame.ImageBounds;

import java.util.Comparator;

public class AreaDescendingComparator implements Comparator {

    public final int compareDescending(ImageBounds a, ImageBounds b) {
        // Positive when b is larger, so a sorts after b; areas 50 for a and 80 for b give 30.
        return (int) (b.getArea() - a.getArea());
    }

    @Override
    public int compare(Object a, Object b) {
        return compareDescending((ImageBounds) a, (ImageBounds) b);
    }
}
