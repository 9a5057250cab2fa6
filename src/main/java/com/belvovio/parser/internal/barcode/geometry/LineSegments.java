/*
 * Builds lists of scan segments over a bitmap region. createSegments picks a direction from a
 * cell's type and uses the cell's weight as the spacing between parallel lines. The horizontal,
 * vertical, diagonal and anti-diagonal builders each pass the region through
 * ImageTransforms.clipToImage first. Helpers also reorder quadrangle corners, reverse segment
 * directions and interpolate segments between a quadrangle's left and right edges.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.cluster.Cell2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.Segment;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

public class LineSegments {
    // Selects the scan direction by the cell type.
    public static List<Segment> createSegments(ByteBitmap2 byteBitmap2, Cell2 cell2) {
        Rectangle2 rectangle2 = null;
        List<Segment> segments = null;
        // Type 1 gives vertical columns, 2 anti-diagonals and 3 diagonals; any other type,
        // including 0, gives horizontal rows.
        switch(cell2.type) {
            case 1:
                segments = verticalSegments(byteBitmap2, cell2.bounds.copy(), cell2.weight);
                break;
            case 2:
                segments = antiDiagonalSegments(byteBitmap2, cell2.bounds.copy(), cell2.weight);
                break;
            case 3:
                segments = diagonalSegments(byteBitmap2, cell2.bounds.copy(), cell2.weight);
                break;
            default:
                segments = horizontalSegments(byteBitmap2, cell2.bounds.copy(), cell2.weight);
        }
        return segments;
    }

    /**
     * One row segment per i-th row, from the left edge to right minus 1, because right is
     * exclusive. Example: height 10 and step 3 give rows 0, 3, 6 and 9 below the top. The step
     * must be positive, or the loop never ends.
     */
    public static List<Segment> horizontalSegments(ByteBitmap2 byteBitmap2, Rectangle2 rectangle2, int i) {
        ArrayList<Segment> arrayList = new ArrayList();
        Rectangle2 bounds = ImageTransforms.clipToImage(byteBitmap2, rectangle2.copy()).copy();
        for (int y = 0; y < bounds.getHeight(); y += i) {
            IntPoint intPoint = new IntPoint(bounds.getLeft(), bounds.getTop() + y);
            IntPoint intPoint2 = new IntPoint(bounds.getRight() - 1, bounds.getTop() + y);
            arrayList.add(new Segment(intPoint, intPoint2));
        }
        return arrayList;
    }

    /**
     * One column segment per i-th column, from top to bottom minus 1. It mirrors
     * horizontalSegments and has the same positive-step precondition.
     */
    public static List<Segment> verticalSegments(ByteBitmap2 byteBitmap2, Rectangle2 rectangle2, int i) {
        ArrayList<Segment> arrayList = new ArrayList();
        Rectangle2 bounds = ImageTransforms.clipToImage(byteBitmap2, rectangle2.copy()).copy();
        for (int x = 0; x < bounds.getWidth(); x += i) {
            IntPoint intPoint = new IntPoint(bounds.getLeft() + x, bounds.getTop());
            IntPoint intPoint2 = new IntPoint(bounds.getLeft() + x, bounds.getBottom() - 1);
            arrayList.add(new Segment(intPoint, intPoint2));
        }
        return arrayList;
    }

    /**
     * Segments run down-right at 45 degrees. The first loop starts at each i-th column of the top
     * row, and the second at each i-th row of the left edge. Each length d is the shorter
     * remaining extent, and segments with d below 3 are dropped. Example: a 10x6 box with step 4
     * gives top starts x=0, 4, 8 with d=5, 5, 1, so the last start is dropped.
     */
    public static List<Segment> diagonalSegments(ByteBitmap2 byteBitmap2, Rectangle2 rectangle2, int i) {
        ArrayList<Segment> arrayList = new ArrayList();
        Rectangle2 bounds = ImageTransforms.clipToImage(byteBitmap2, rectangle2.copy()).copy();
        for (int x = 0; x < bounds.getWidth(); x += i) {
            IntPoint intPoint = new IntPoint(bounds.getLeft() + x, bounds.getTop());
            int d = MathUtil.min(bounds.getWidth() - 1 - x, bounds.getHeight() - 1);
            if (d >= 3) {
                IntPoint intPoint2 = new IntPoint(intPoint.getX() + d, intPoint.getY() + d);
                arrayList.add(new Segment(intPoint, intPoint2));
            }
        }
        // y starts at 1 so the top-left corner, already emitted by x=0 above, is not emitted
        // twice.
        for (int y = 1; y < bounds.getHeight(); y += i) {
            IntPoint intPoint = new IntPoint(bounds.getLeft(), bounds.getTop() + y);
            int d = MathUtil.min(bounds.getWidth() - 1, bounds.getHeight() - 1 - y);
            if (d >= 3) {
                IntPoint intPoint2 = new IntPoint(intPoint.getX() + d, intPoint.getY() + d);
                arrayList.add(new Segment(intPoint, intPoint2));
            }
        }
        return arrayList;
    }

    /**
     * Segments run up-right at 45 degrees. The first loop starts at each i-th column of the bottom
     * row. The second starts at each i-th row of the left edge, where d is limited by y so the end
     * stays at or below the top. Example: width 10, height 6 and step 2 give y=0, 2, 4 with d=0,
     * 2, 4; only y=4 is kept because d must be at least 3.
     */
    public static List<Segment> antiDiagonalSegments(ByteBitmap2 byteBitmap2, Rectangle2 rectangle2, int i) {
        ArrayList arrayList = new ArrayList();
        Rectangle2 bounds = ImageTransforms.clipToImage(byteBitmap2, rectangle2.copy()).copy();
        for (int x = 0; x < bounds.getWidth(); x += i) {
            IntPoint intPoint = new IntPoint(bounds.getLeft() + x, bounds.getBottom() - 1);
            int d = MathUtil.min(bounds.getWidth() - 1 - x, bounds.getHeight() - 1);
            if (d >= 3) {
                IntPoint intPoint2 = new IntPoint(intPoint.getX() + d, intPoint.getY() - d);
                arrayList.add(new Segment(intPoint, intPoint2));
            }
        }
        // The loop stops before the bottom row, which the first loop already covers from x=0.
        for (int y = 0; y < bounds.getHeight() - 1; y += i) {
            IntPoint intPoint = new IntPoint(bounds.getLeft(), bounds.getTop() + y);
            int d = MathUtil.min(bounds.getWidth() - 1, y);
            if (d >= 3) {
                IntPoint intPoint2 = new IntPoint(intPoint.getX() + d, intPoint.getY() - d);
                arrayList.add(new Segment(intPoint, intPoint2));
            }
        }
        return arrayList;
    }

    // Shifts the corner order by two positions.
    public static Quadrangle transposeSegment(Quadrangle quadrangle) {
        return new Quadrangle(quadrangle.bottomRight.copy(), quadrangle.bottomLeft.copy(), quadrangle.topLeft.copy(), quadrangle.topRight.copy());
    }

    /**
     * The new list holds each segment reversed, with end as the new start, in the same order; the
     * input list is left unchanged.
     */
    public static List<Segment> copySegments(List<Segment> list) {
        ArrayList<Segment> arrayList = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new Segment(list.get(i).end, list.get(i).start));
        }
        return arrayList;
    }

    // Connects proportionally matched points of the left and right edges.
    public static List<Segment> interpolateSegments(Quadrangle quadrangle, int i) {
        ArrayList<Segment> arrayList = new ArrayList<Segment>();
        List<IntPoint> list = LineUtils.getLinePoints(quadrangle.topLeft, quadrangle.bottomLeft);
        List<IntPoint> list2 = LineUtils.getLinePoints(quadrangle.topRight, quadrangle.bottomRight);
        // The longer edge drives the loop with one segment per i-th point. Its index is scaled by
        // the length ratio onto the shorter edge, rounded, and clamped to that edge's last index.
        // Example: left has 11 points and right has 6, with step 5. The ratio is about 0.545, so
        // i2=0 maps to 0 and i2=5 maps to (int)(2.73+0.5)=3.
        if (list2.size() <= list.size()) {
            double d = (double)list2.size() / (double)list.size();
            for (int i2 = 0; i2 < list.size() - 1; i2 += i) {
                int d2 = (int)((double)i2 * d + 0.5);
                if (list2.size() <= d2)
                    d2 = list2.size() - 1;
                arrayList.add(new Segment(list.get(i2), list2.get(d2)));
            }
        } else {
            double d = (double)list.size() / (double)list2.size();
            for (int i2 = 0; i2 < list2.size() - 1; i2 += i) {
                int d2 = (int)((double)i2 * d + 0.5);
                if (list.size() <= d2)
                    d2 = list.size() - 1;
                arrayList.add(new Segment(list.get(d2), list2.get(i2)));
            }
        }
        // Both loops stop before their last point, so the bottom end points are joined here. This
        // is skipped when either edge has one point or fewer.
        if (!(1 >= list.size()) && !(1 >= list2.size()))
            arrayList.add(new Segment(list.get(list.size() - 1), list2.get(list2.size() - 1)));
        return arrayList;
    }
}
