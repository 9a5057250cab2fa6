/*
 * Maps a grid coordinate through a ClampedTransform to integer pixel coordinates returned in
 * one-element arrays, and orders two such values.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.text.sst.PointF2;

public class PointRounder {
    /**
     * Both outputs start as the transformed x and y truncated by an int cast. Each is replaced by
     * its MathUtil.floor value only when that value lies above the point and within 0.4999 of it.
     */
    public static void computeRoundedPoint(final ClampedTransform umstT, final float mapped_i, final float mapped_j, final int[] bar_i, final int[] bar_j) {
        final PointF2 p = umstT.transformPoint(mapped_i, mapped_j);
        bar_i[0] = (int) p.getX();
        int fi = (int) MathUtil.floor(p.getX());
        bar_j[0] = (int) p.getY();
        int fj = (int) MathUtil.floor(p.getY());
        final double absFlDi = (fi > p.getX()) ? (fi - p.getX()) : (p.getX() - fi);
        if (fi > p.getX() && absFlDi <= 0.4999) {
            bar_i[0] = fi;
        }
        final double absFlDj = (fj > p.getY()) ? (fj - p.getY()) : (p.getY() - fj);
        if (fj > p.getY() && absFlDj <= 0.4999) {
            bar_j[0] = fj;
        }
    }

    /**
     * Leaves fi[0] <= ci[0]; equal values stay in place.
     */
    public static void swap(final int[] fi, final int[] ci) {
        if (fi[0] > ci[0]) {
            final int temp = fi[0];
            fi[0] = ci[0];
            ci[0] = temp;
        }
    }
}
