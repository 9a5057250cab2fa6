/*
 * Records a chain of image transforms as RegionMetrics entries and maps pixel coordinates through
 * that chain. Each entry is read by its flags: found set means a scale by centerX and centerY;
 * otherwise a threshold of zero means a shift by width and height; otherwise threshold is a
 * rotation angle about the pivot (width, height). mapForward replays a slice of the list in order,
 * and mapBackward undoes every entry from last to first.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.core.DecimalUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * List of translations, rotations and scalings applied to an image; maps points through them.
 */
public class DatabarProcessorBase extends ObjectList<RegionMetrics> {
    /**
     * Walks the list from last to first and applies the inverse of each step: divide for a scale,
     * subtract for a shift, and rotate by the negated angle. Example: after a scale of 2 and then
     * a shift of (10, 5), the point (16, 13) becomes (6, 8) and then (3, 4); the casts truncate
     * toward zero.
     */
    public static IntPoint mapBackward(int x, int y, ObjectList<RegionMetrics> metricses) {
        for (int i = metricses.size() - 1; i >= 0; --i) {
            RegionMetrics metrics = metricses.getItem(i);
            if (metrics.found) {
                x = (int) (x / metrics.centerX);
                y = (int) (y / metrics.centerY);
            } else if (metrics.threshold == 0) {
                x -= metrics.width;
                y -= metrics.height;
            } else {
                double angle = Math.PI * DecimalUtil.toRadians(metrics.threshold) / 180.0d;

                IntPoint np = rotatePoint(x, y, new PointF2(metrics.width, metrics.height), -angle, angle > 0).copy();
                x = np.getX();
                y = np.getY();
            }
        }

        return new IntPoint(x, y);
    }

    /**
     * Applies entries from algoStartIdx up to but not including algoEndIdx, so a caller can map
     * through part of the chain. With the same scale and shift, (3, 4) becomes (6, 8) and then
     * (16, 13).
     */
    public static IntPoint mapForward(int x, int y, ObjectList<RegionMetrics> algos, int algoStartIdx,
                                         int algoEndIdx) {
        for (int i = algoStartIdx; i < algoEndIdx; ++i) {
            RegionMetrics metrics = algos.getItem(i);
            if (metrics.found) {
                x = (int) (x * metrics.centerX);
                y = (int) (y * metrics.centerY);
            } else if (metrics.threshold == 0) {
                x += metrics.width;
                y += metrics.height;
            } else {
                double angle = Math.PI * DecimalUtil.toRadians(metrics.threshold) / 180.0d;
                IntPoint np = rotatePoint(x, y, new PointF2(metrics.width, metrics.height), angle, angle > 0).copy();
                x = np.getX();
                y = np.getY();
            }
        }

        return new IntPoint(x, y);
    }

    /**
     * Turns the offset from rotPoint by the matrix rows (cos, sin) and (-sin, cos) when rotClock
     * is set, and by (cos, -sin) and (sin, cos) otherwise, then adds the pivot back plus 0.5
     * before conversion. Example: rotClock false, angle pi/2, pivot (0, 0) and point (1, 0) give
     * (0, 1) before the 0.5.
     */
    public static IntPoint rotatePoint(int x, int y, PointF2 rotPoint, double angle, boolean rotClock) {
        IntPoint p = new IntPoint(x, y);
        float m11, m12, m21, m22;
        if (rotClock) {
            m11 = Double.valueOf(Math.cos(angle)).floatValue();
            m12 = Double.valueOf(Math.sin(angle)).floatValue();
            m21 = (float) -Math.sin(angle);
            m22 = Double.valueOf(Math.cos(angle)).floatValue();
        } else {
            m11 = Double.valueOf(Math.cos(angle)).floatValue();
            m12 = (float) -Math.sin(angle);
            m21 = Double.valueOf(Math.sin(angle)).floatValue();
            m22 = Double.valueOf(Math.cos(angle)).floatValue();
        }

        float diffx = (float) (p.getX() - rotPoint.getX());
        float diffy = (float) (p.getY() - rotPoint.getY());

        float x_m = m11 * diffx + m12 * diffy;
        float y_m = m21 * diffx + m22 * diffy;
        int qx = TypeUtils.convertTo(x_m + 0.5f + rotPoint.getX(), 13);
        int qy = TypeUtils.convertTo(y_m + 0.5f + rotPoint.getY(), 13);

        IntPoint q = new IntPoint(qx, qy);

        return q;
    }

    public void checkRange(int w, int h) {
        RegionMetrics metrics = new RegionMetrics();
        metrics.width = w;
        metrics.height = h;
        metrics.threshold = 0;
        this.append(metrics);
    }

    public void addRotation(int w, int h, float angle) {
        // A zero angle is dropped because an entry whose threshold is 0 would be read back as a
        // shift by (w, h).
        if (angle == 0) return;

        RegionMetrics metrics = new RegionMetrics();
        metrics.width = w;
        metrics.height = h;
        metrics.threshold = angle;
        this.append(metrics);
    }

    /**
     * The found flag marks this entry as a scale, and it is tested before threshold, so the zeroed
     * width and height are never applied as a shift.
     */
    public void addScale(float stRtio, float scaRatio) {
        RegionMetrics metrics = new RegionMetrics();
        metrics.centerX = stRtio;
        metrics.centerY = scaRatio;
        metrics.found = true;
        metrics.threshold = 0;
        metrics.width = 0;
        metrics.height = 0;
        this.append(metrics);
    }
}
