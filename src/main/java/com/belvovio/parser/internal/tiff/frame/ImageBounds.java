/*
 * Collects points through addPoint into an axis-aligned bounding box. Next to the four extreme
 * coordinates it keeps, for each edge, the points at both ends of that edge. Fields start at
 * sentinels (Integer.MAX_VALUE for minimums, -1 for maximums) so the first point replaces them.
 * toBounds, getArea and getRotatedCorners derive their results from the four extremes; trimRight
 * can pull the right edge inwards.
 */
package com.belvovio.parser.internal.tiff.frame;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.cache.lookup.base.internal.geometry.IntRectangle;

public class ImageBounds {

    /**
     * Minimum X
     */
    public int minX = Integer.MAX_VALUE;
    /**
     * Minimum Y
     */
    public int minY = Integer.MAX_VALUE;
    /**
     * Maximum X
     */
    public int maxX = -1;
    /**
     * Maximum Y
     */
    public int maxY = -1;

    /**
     * Each point is named by its extreme axis and then its tie-break, e.g. minXMinY is the point
     * with the smallest x and, among those, the smallest y.
     */
    public IntPoint minXMinY = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
    public IntPoint maxXMinY = new IntPoint(-1, Integer.MAX_VALUE);
    public IntPoint minYMinX = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
    public IntPoint maxYMinX = new IntPoint(Integer.MAX_VALUE, -1);

    public IntPoint minXMaxY = new IntPoint(Integer.MAX_VALUE, -1);
    public IntPoint maxXMaxY = new IntPoint(-1, -1);
    public IntPoint minYMaxX = new IntPoint(-1, Integer.MAX_VALUE);
    public IntPoint maxYMaxX = new IntPoint(-1, -1);

    public Quadrilateral corners;

    /**
     * Bounds state
     */
    private boolean valid;

    public final boolean isValid() {
        return valid;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Width and height are the coordinate differences, not pixel counts, e.g. x from 3 to 10 and y
     * from 5 to 9 give (3, 5, 7, 4).
     */
    public final IntRectangle toBounds() {
        return new IntRectangle(
                this.minX,
                this.minY,
                MathUtil.abs(this.maxX - this.minX),
                MathUtil.abs(this.maxY - this.minY));
    }

    public float scale;

    public float skewFactor = -1;

    /**
     * Same product as toBounds' width times height, computed in int and then widened, e.g. 7 × 4 =
     * 28.
     */
    public final float getArea() {
        float area = MathUtil.abs(this.maxX - this.minX) *
                MathUtil.abs(this.maxY - this.minY);

        return area;
    }

    /**
     * Rotation in degrees
     */
    private int rotation;

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    public boolean clipped = false;

    /**
     * The four axes are checked independently, so one point can set several extremes. A new
     * extreme copies the point into both end points of that edge, and a tie only moves the end it
     * improves. Example: after (5,2) then (5,8), minXMinY is (5,2) and minXMaxY is (5,8).
     */
    public final void addPoint(int x, int y) {
        IntPoint p = new IntPoint(x, y);

        if (x < minX) {
            minX = x;
            p.copyTo(minXMinY);
            p.copyTo(minXMaxY);
        } else if (x == minX) {
            if (y < minXMinY.getY()) {
                minXMinY = new IntPoint(x, y);
            }
            if (y > minXMaxY.getY()) {
                minXMaxY = new IntPoint(x, y);
            }
        }

        if (y < minY) {
            minY = y;
            p.copyTo(minYMinX);
            p.copyTo(minYMaxX);
        } else if (y == minY) {
            if (x < minYMinX.getX()) {
                minYMinX = new IntPoint(x, y);
            }
            if (x > minYMaxX.getX()) {
                minYMaxX = new IntPoint(x, y);
            }
        }

        if (x > maxX) {
            maxX = x;
            p.copyTo(maxXMinY);
            p.copyTo(maxXMaxY);
        } else if (x == maxX) {
            if (y < maxXMinY.getY()) {
                maxXMinY = new IntPoint(x, y);
            }

            if (y > maxXMaxY.getY()) {
                maxXMaxY = new IntPoint(x, y);
            }
        }

        if (y > maxY) {
            maxY = y;
            p.copyTo(maxYMinX);
            p.copyTo(maxYMaxX);
        } else if (y == maxY) {
            if (x < maxYMinX.getX()) {
                maxYMinX = new IntPoint(x, y);
            }
            if (x > maxYMaxX.getX()) {
                maxYMaxX = new IntPoint(x, y);
            }
        }
    }

    /**
     * Acts only when x lies strictly between minX and maxX, e.g. with minX 2 and maxX 20, 15 sets
     * maxX to 15, while 25 or 2 change nothing; the two maxX end points keep their y, and points
     * such as minYMaxX are left as they were.
     */
    public final void trimRight(int x) {
        if (x < maxX && x > minX) {
            maxX = x;

            maxXMinY.setX(x);
            maxXMaxY.setX(x);
        }
    }

    /**
     * rotation[0] is written as an out value, so the array needs at least one slot. Only 90, 180
     * and 270 reorder the corners; any other rotation, such as 45, gives the unrotated order
     * (minX,minY), (maxX,minY), (minX,maxY), (maxX,maxY) and 0.
     */
    public final Quadrilateral getRotatedCorners(final float[] rotation) {

        IntPoint p1 = new IntPoint(this.minX, this.minY);
        IntPoint p2 = new IntPoint(this.maxX, this.minY);
        IntPoint p3 = new IntPoint(this.minX, this.maxY);
        IntPoint p4 = new IntPoint(this.maxX, this.maxY);

        rotation[0] = 0;
        if (this.getRotation() == 90) {
            rotation[0] = 90;
            p1 = new IntPoint(this.maxX, this.minY);
            p2 = new IntPoint(this.maxX, this.maxY);
            p3 = new IntPoint(this.minX, this.minY);
            p4 = new IntPoint(this.minX, this.maxY);
        }
        else if (this.getRotation() == 180) {
            rotation[0] = 180;

            p1 = new IntPoint(this.maxX, this.maxY);
            p2 = new IntPoint(this.minX, this.maxY);
            p3 = new IntPoint(this.maxX, this.minY);
            p4 = new IntPoint(this.minX, this.minY);
        }
        else if (this.getRotation() == 270) {
            rotation[0] = 270;

            p1 = new IntPoint(this.minX, this.maxY);
            p2 = new IntPoint(this.minX, this.minY);
            p3 = new IntPoint(this.maxX, this.maxY);
            p4 = new IntPoint(this.maxX, this.minY);
        }

        return new Quadrilateral(p1, p2, p3, p4);
    }
}
