/*
 * Derives sample points for graph-cut masking from rectangles of a grayscale raster.
 * splitRectangles processes each rectangle in turn. It loads the rectangle's pixels and turns
 * tolerance into a percentage threshold of a value computed from them. It then limits the side
 * fences where other rectangles in result cover the top corners, gathers corner overlaps with
 * neighbors, probes columns for foreground points and scans rows for background points.
 * addCenterPoints adds points that f.a computes from a point near the top center and a point near
 * the bottom center of each rectangle. Every pixel test compares only the low byte of an ARGB
 * value.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphcut;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.hb.f;
import com.belvovio.parser.internal.c.a.i.internal.graphcut.c;
import com.belvovio.parser.internal.c.a.i.internal.ji.g;
import com.belvovio.parser.internal.c.a.i.internal.om.d;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;

import java.util.Iterator;

public final class RegionSplitter
{
    /**
     * Processes each rectangle independently, appending to foregroundPoints and backgroundPoints.
     * result is only read here, as the set of rectangles that may overlap the current one.
     */
    public static void splitRectangles(Rectangle[] rectangles, RasterImage source, List<Rectangle> result, List<Point> foregroundPoints, List<Point> backgroundPoints, int tolerance)
    {
        // Margins are a quarter of each dimension. For an 80x40 rectangle, d.e receives 20.0 for
        // the width and 10.0 for the height.
        double marginRatio = 0.25;
        // Minimum column value, read from the ribV2 array, that lets scanFromPoint keep widening a
        // probe.
        int maxForegroundCheckCount = 30;

        // Raising tolerance to at least 1 means every threshold starts from at least
        // totalMargin/100 before d.e.
        if (tolerance < 1)
        {
            tolerance = 1;
        }

        for (Rectangle rectangle : rectangles)
        {
            Point leftEdge = Point.getEmpty();
            Point rightEdge = Point.getEmpty();

            int marginHeight = d.e(rectangle.getHeight() * marginRatio);
            int marginWidth = d.e(rectangle.getWidth() * marginRatio);

            // pixels holds only this rectangle's values, row by row. All later indexing uses
            // offsets from its top-left corner, with its width as the row stride.
            int[] pixels = source.loadArgb32Pixels(rectangle);
            int totalMargin = c.a(pixels);
            // The threshold is tolerance percent of totalMargin. With totalMargin 200 and
            // tolerance 10, d.e receives 20.0. findEdgePoints, addScanLines and addProbePoints
            // repeat the same formula, so they all use one threshold.
            int toleranceValue = d.e(totalMargin * tolerance / 100.0d);
            // left and right start at the full margin height. findOverlapRows may lower each one
            // to the first top row where another rectangle covers that side's edge column.
            int left = marginHeight;
            int right = marginHeight; // the right margin is of the equal size
            // One-element arrays serve as out-parameters filled by c.a.
            int[][] ribH = { null };
            int[][] ribV1 = { null };
            int[][] ribV2 = { null };
            c.a(source, rectangle, marginRatio, toleranceValue, ribH, ribV1, ribV2);
            int[] ribHCopy = ribH[0];
            int[] ribV2Copy = ribV2[0];

            // Same out-parameter pattern: each array carries the starting value in and the
            // possibly lowered row count out.
            int[] leftLink = { left };
            int[] rightLink = { right };
            findOverlapRows(result, rectangle, marginHeight, leftLink, rightLink);
            left = leftLink[0];
            right = rightLink[0];

            // Build the left and right rectangle of the piece
            Rectangle leftFence = new Rectangle(rectangle.getX(), rectangle.getY(), marginWidth, left);
            // Mirrors the left fence, starting marginWidth + 1 columns left of getRight(). Its
            // height is the right value as limited by overlaps.
            Rectangle rightFence = new Rectangle(rectangle.getRight() - marginWidth - 1, rectangle.getY(), marginWidth, right);
            // corners spans the full width and the margin height. Any rectangle in result that
            // intersects it is examined as a neighbor.
            Rectangle corners = new Rectangle(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), marginHeight);

            List<Rectangle> topLeftRightSegments = new List<Rectangle>();
            List<Rectangle> topRightLeftSegments = new List<Rectangle>();

            // Neighbor overlaps are collected first and each fence is appended afterwards, so
            // probing handles neighbor segments before the fences.
            collectNeighborSplits(topLeftRightSegments, topRightLeftSegments, result, rectangle, marginWidth, marginHeight, corners, marginRatio);

            topRightLeftSegments.addItem(rightFence.Clone());
            topLeftRightSegments.addItem(leftFence.Clone());

            // ribV2Copy takes the place that scanFromPoint reads as its per-column count array.
            addProbePoints(topLeftRightSegments, topRightLeftSegments, foregroundPoints, rectangle, pixels, ribHCopy, ribV2Copy, maxForegroundCheckCount, totalMargin, tolerance);

            Point[] l = { leftEdge };
            Point[] r = { rightEdge };
            // An edge stays Point.getEmpty() when the scan finds a bright column at once or
            // marginWidth is 0. addEdgeRanges then skips that side.
            findEdgePoints(rectangle, marginWidth, left, right, pixels, tolerance, totalMargin, l, r);
            leftEdge = l[0];
            rightEdge = r[0];

            addEdgeRanges(leftEdge, rightEdge, rectangle, foregroundPoints);

            addScanLines(backgroundPoints, tolerance, totalMargin, rectangle, pixels);
        }
    }

    public static void addCenterPoints(RasterImage source, Rectangle[] rectangles, List<Point> backgroundPoints)
    {
        double marginRatio = 0.25;

        for (Rectangle rectangle : rectangles)
        {
            // A tenth of the height, using integer division: a height of 80 gives 8.
            int topMargin = rectangle.getHeight() / 10;

            int w1 = rectangle.getWidth();
            int marginWidth1 = d.e(w1 * marginRatio);
            // Half the centered width. Subtracting it from x + w1/2 centers the box horizontally.
            int marginHeight1i = marginWidth1 / 2;

            int marginHeight1 = d.e(rectangle.getHeight() * marginRatio);


            // Calculate the optimal size of the centered rectangle
            int centeredRectWidth = marginWidth1;
            int centeredRectHeight = marginHeight1;

            // The box begins topMargin below the top and is centered on the vertical midline. Only
            // its center point is used afterwards.
            Rectangle centeredRect1 = new Rectangle(rectangle.getX() + (w1 / 2) - marginHeight1i, rectangle.getY() + topMargin, centeredRectWidth, centeredRectHeight);

            // The lower point sits on the midline, half a topMargin above getBottom(). For a
            // height of 80 (topMargin 8), that is 4 rows above the bottom.
            Point bottomLeft1 = new Point(rectangle.getX() + rectangle.getWidth() / 2, rectangle.getBottom() - topMargin / 2);
            Point topCenter1 = new Point(centeredRect1.getX() + (centeredRect1.getWidth() / 2), centeredRect1.getY() + (centeredRect1.getHeight() / 2));

            // f.a receives both points plus w1/30 and w1. A width of 90 gives 3 and 90, and any
            // width below 30 gives 0 for the first value.
            backgroundPoints.addRange(f.a(topCenter1.getX(), topCenter1.getY(), bottomLeft1.getX(), bottomLeft1.getY(), w1 / 30, w1));
        }
    }

    /**
     * For each found edge, builds a box from the rectangle's top to the edge's row. It spans from
     * the outer side to the edge column, after that column has been moved a quarter of its
     * distance back toward the outer side. Points computed from that box are added to
     * foregroundPoints.
     */
    private static void addEdgeRanges(Point leftEdge, Point rightEdge, Rectangle rectangle, List<Point> foregroundPoints)
    {
        if (Point.op_Inequality(leftEdge, Point.getEmpty()))
        {
            // Example: rectangle x 10 and edge x 30 give shift 5, a shifted x of 25 and a box 15
            // wide.
            int shift = (leftEdge.getX() - rectangle.getX()) / 4;

            Point shiftedLeftEdge = new Point(leftEdge.getX() - shift, leftEdge.getY());

            Rectangle rt = new Rectangle(rectangle.getX(), rectangle.getY(),
                    shiftedLeftEdge.getX() - rectangle.getX(), shiftedLeftEdge.getY() - rectangle.getY());
            
            foregroundPoints.addRange(g.a(f.a(rt)));
        }

        if (Point.op_Inequality(rightEdge, Point.getEmpty()))
        {
            // Example: getRight() 110 and edge x 90 give shift 5, a box starting at x 95 and 15
            // wide.
            int shift = (rectangle.getRight() - rightEdge.getX()) / 4;

            Point shiftedRightEdge = new Point(rightEdge.getX() + shift, rightEdge.getY());

            Rectangle rt = new Rectangle(shiftedRightEdge.getX() , rectangle.getY(),
                    rectangle.getRight() - shiftedRightEdge.getX(), shiftedRightEdge.getY() - rectangle.getY());

            foregroundPoints.addRange(g.a(f.a(rt)));
        }
    }

    /**
     * Walks columns inward from both sides for up to marginWidth steps. Each side checks rows 0 up
     * to left or right and stops at the first column that holds a pixel whose low byte reaches the
     * threshold. Each column passed before that overwrites the out point, so the result is the
     * innermost dark column. Its y is the fence height below the top.
     */
    private static void findEdgePoints(Rectangle rectangle, int marginWidth, int left, int right, int[] pixels, int tolerance, int totalMargin, Point[] outLeftEdge, Point[] outRightEdge)
    {
        int x = rectangle.getX();
        int y = rectangle.getY();
        int w = rectangle.getWidth();
        int w1 = rectangle.getRight();

        // Move inward from either side until a column has a pixel at or above the threshold
        boolean isLeftDone = false;
        boolean isRightDone = false;
        // Recomputed from the same inputs as in splitRectangles, so the two thresholds match.
        int toleranceValue = d.e(totalMargin * tolerance / 100.0d);

        for (int i = 0; i < marginWidth; i++)
        {
            // Once both sides stop, the remaining iterations do nothing.
            if (!isLeftDone || !isRightDone)
            {
                int t1 = x + i;

                int t2 = w1 - 1 - i;

                if (!isLeftDone)
                {
                    for (int q = 0; q < left; q++)
                    {
                        // q * w + i reads row q, column i of the rectangle-local pixels. The right
                        // side mirrors this with column w - 1 - i.
                        if ((pixels[(q) * w + (i)] & 0xFF) >= toleranceValue)
                        {
                            isLeftDone = true;
                            break;
                        }
                    }
                }

                if (!isRightDone)
                {
                    for (int q = 0; q < right; q++)
                    {
                        if ((pixels[(q) * w + (w - 1 - i)] & 0xFF) >= toleranceValue)
                        {
                            isRightDone = true;
                            break;
                        }
                    }
                }


                if (!isLeftDone)
                {
                    // If no column is bright, the last value set is column marginWidth - 1, taken
                    // from that side.
                    outLeftEdge[0] = new Point(t1, y + left);
                }

                if (!isRightDone)
                {
                    outRightEdge[0] = new Point(t2, y + right);
                }
            }
        }
    }

    /**
     * For each of the first marginH rows, tests the rectangle's leftmost and rightmost column
     * against every other rectangle in hierarchy. q[0] and q1[0] receive the first covered row on
     * each side, and keep their input values when no row is covered. Any rectangle equal to the
     * given one is skipped, so the rectangle never counts as its own neighbor.
     */
    private static void findOverlapRows(List<Rectangle> hierarchy, Rectangle rectangle, int marginH, int[] q, int[] q1)
    {
        boolean isRightDone = false;
        boolean isLeftDone = false;

        int y = rectangle.getY();
        int x = rectangle.getX();
        int w1 = rectangle.getRight() - 1;

        for (int i = 0; i < marginH; i++)
        {
            Point v0 = new Point(x, y + i);
            Point v1 = new Point(w1, y + i);

            // A side stops searching once it finds a match, so each output holds the smallest
            // covered row.
            if (!isRightDone)
            {
                Iterator iterator = hierarchy.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        Rectangle other = (Rectangle) iterator.next();
                        if (!Rectangle.op_Equality(other, rectangle) && other.contains(v1))
                        {
                            isRightDone = true;
                            q1[0] = i;
                            break;
                        }
                    }
                }
                finally
                {
                    if (d.a(iterator, IDisposable.class))
                    {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            if (!isLeftDone)
            {
                Iterator iterator = hierarchy.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        Rectangle other = (Rectangle) iterator.next();
                        if (!Rectangle.op_Equality(other, rectangle) && other.contains(v0))
                        {
                            isLeftDone = true;
                            q[0] = i;
                            break;
                        }
                    }
                }
                finally
                {
                    if (d.a(iterator, IDisposable.class))
                    {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Examines each rectangle in hierarchy that intersects corners. It records where this
     * rectangle's top-left and top-right corner boxes overlap the neighbor's own corner boxes,
     * which are sized with the same marginRatio. Overlaps of the left box go to leftRightSegments
     * and those of the right box to rightLeftSegments. A side stops at the first neighbor that
     * meets its stop test.
     */
    private static void collectNeighborSplits(List<Rectangle> leftRightSegments, List<Rectangle> rightLeftSegments, List<Rectangle> hierarchy, Rectangle rectangle, int marginWidth, int marginHeight, Rectangle corners, double marginRatio)
    {
        int x = rectangle.getX();
        int y = rectangle.getY();

        int w1 = rectangle.getRight();

        Rectangle leftCorner = new Rectangle(x, y, marginWidth, marginHeight);
        Rectangle rightCorner = new Rectangle((w1 - marginWidth - 1), y, marginWidth, marginHeight);

        final int leftY = leftCorner.getY();
        final int rightY = rightCorner.getY();
        final int leftXC = leftCorner.getX() + leftCorner.getWidth() / 2;
        final int rightXC = rightCorner.getX() + rightCorner.getWidth() / 2;

        List<Rectangle> rl = new List<Rectangle>();
        List<Rectangle> lr = new List<Rectangle>();

        boolean isLeftDone = false;
        boolean isRightDone = false;

        Iterator iterator = hierarchy.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Rectangle rt = (Rectangle) iterator.next();

                if (Rectangle.op_Equality(rt, rectangle))
                {
                    continue;
                }

                // With both sides stopped nothing more can be added, so the remaining rectangles
                // are not examined.
                if (isLeftDone && isRightDone)
                {
                    break;
                }

                if (rt.intersectsWith(corners))
                {
                    int x1 = rt.getX();
                    int y1 = rt.getY();

                    int h1 = d.e(rt.getHeight() * marginRatio);
                    int w2 = d.e(rt.getWidth() * marginRatio);

                    Rectangle rightCorner1 = new Rectangle((rt.getRight() - w2 - 1), y1, w2, h1);
                    Rectangle leftCorner1 = new Rectangle(x1, y1, w2, h1);

                    if (!isLeftDone)
                    {
                        // Example: x 100, neighbor x1 50, leftXC 110 and a neighbor right-corner x
                        // of 130. Since 100 > 50 and 110 < 130, the left side stops. It also stops
                        // when this rectangle's top lies below the neighbor's right corner box.
                        if ((x > x1 && leftXC < rightCorner1.getX()) || leftY > rightCorner1.getBottom())
                        {
                            isLeftDone = true;
                        }
                        else
                        {
                            if (leftCorner.intersectsWith(rightCorner1))
                            {
                                Rectangle overlap = leftCorner.Clone();
                                overlap.intersect(rightCorner1);
                                rl.addItem(overlap);
                            }

                            if (leftCorner.intersectsWith(leftCorner1))
                            {
                                Rectangle overlap = leftCorner.Clone();
                                overlap.intersect(leftCorner1);
                                rl.addItem(overlap);
                            }
                        }
                    }


                    if (!isRightDone)
                    {
                        // Mirror of the left test: a neighbor starting to the right whose left
                        // corner ends before rightXC, or one whose left corner box ends above this
                        // rectangle's top.
                        if ((x < x1 && rightXC > leftCorner1.getRight()) || rightY > leftCorner1.getBottom())
                        {
                            isRightDone = true;
                        }
                        else
                        {
                            if (rightCorner.intersectsWith(rightCorner1))
                            {
                                Rectangle overlap = rightCorner.Clone();
                                overlap.intersect(rightCorner1);
                                lr.addItem(overlap);
                            }

                            if (rightCorner.intersectsWith(leftCorner1))
                            {
                                Rectangle overlap = rightCorner.Clone();
                                overlap.intersect(leftCorner1);
                                lr.addItem(overlap);
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            if (d.a(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Clearing at the end discards overlaps found before the stop. A stopped side then
        // contributes only the fence the caller appends.
        if (isLeftDone)
        {
            rl.clear();
        }

        if (isRightDone)
        {
            lr.clear();
        }

        leftRightSegments.addRange(rl);
        rightLeftSegments.addRange(lr);
    }

    /**
     * Bands are height/8 rows tall. For a height of 80 they cover rows 30-39, 40-49, 50-59 and
     * 60-69 from the top. Each row gets a call with offset 0 from the center column. The second
     * and third bands add offset rb (width/8), and the fourth adds both rb and rb * 2.
     */
    private static void addScanLines(List<Point> backgroundPoints, int tolerance, int totalMargin, Rectangle rectangle, int[] pixels)
    {
        // Scan four horizontal bands, starting just above the middle of the rectangle
        int toleranceValue = d.e(totalMargin * tolerance / 100.0d);
        // Rectangles shorter than 8 rows give limit 0, so no row is scanned.
        int limit = rectangle.getHeight() / 8;
        int line1 = rectangle.getHeight() / 2 - limit;
        int rb = rectangle.getWidth() / 8;

        // T is the center column and i is an image row. w is the exclusive end of the band.
        for (int T = rectangle.getX() + rectangle.getWidth() / 2, i = rectangle.getY() + line1, w = i + limit; i < w; i++)
        {
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, 0, T, rectangle.getWidth() / 2 - 1, i);
        }

        int line2 = line1 + limit;

        for (int T = rectangle.getX() + rectangle.getWidth() / 2, i = rectangle.getY() + line2, w = i + limit; i < w; i++)
        {
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, 0, T, rectangle.getWidth() / 2 - 1, i);
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, rb, T, rectangle.getWidth() / 2 - 1, i);
        }

        int line3 = line2 + limit;

        for (int T = rectangle.getX() + rectangle.getWidth() / 2, i = rectangle.getY() + line3, w = i + limit; i < w; i++)
        {
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, 0, T, rectangle.getWidth() / 2 - 1, i);
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, rb, T, rectangle.getWidth() / 2 - 1, i);
        }

        int line4 = line3 + limit;

        for (int T = rectangle.getX() + rectangle.getWidth() / 2, i = rectangle.getY() + line4, w = i + limit; i < w; i++)
        {
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, 0, T, rectangle.getWidth() / 2 - 1, i);
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, rb, T, rectangle.getWidth() / 2 - 1, i);
            c.a(backgroundPoints, rectangle, pixels, toleranceValue, rb * 2, T, rectangle.getWidth() / 2 - 1, i);
        }
    }

    /**
     * Starts scanFromPoint from six points in each segment. For left-to-right segments these are
     * the top and middle of the center column, the top and middle of the left column, and the
     * middle row a quarter width either side of center. Right-to-left segments use right - 1
     * instead of the left column. Probes starting at the top span the full height, and those
     * starting halfway span half of it.
     */
    private static void addProbePoints(List<Rectangle> leftRightSegments, List<Rectangle> rightLeftSegments, List<Point> result, Rectangle rectangle, int[] pixels, int[] ribH, int[] ribV1, int maxForegroundCheckCount, int totalMargin, int tolerance)
    {
        int toleranceValue = d.e(totalMargin * tolerance / 100.0d);

        Iterator iterator = leftRightSegments.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Rectangle q = (Rectangle) iterator.next();
                int height = q.getHeight();
                int width = q.getWidth();
                int left = q.getLeft();
                int top = q.getY();

                // Example: a segment at left 100 with width 20 gives a center x of 110, and 105
                // and 115 for the quarter-width points.
                Point v2 = new Point(left + width / 2, top);
                scanFromPoint(v2, result, rectangle, height,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);

                Point v3 = new Point(left + width / 2, top + height / 2);
                scanFromPoint(v3, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);

                Point v0 = new Point(left, top);
                scanFromPoint(v0, result, rectangle, height,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);

                Point v1 = new Point(left, top + height / 2);
                scanFromPoint(v1, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);

                Point v4 = new Point(left + width / 2 - (width / 4), top + height / 2);
                scanFromPoint(v4, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);


                Point v5 = new Point(left + width / 2 + (width / 4), top + height / 2);
                scanFromPoint(v5, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);
            }
        }
        finally
        {
            if (d.a(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        Iterator iterator1 = rightLeftSegments.iterator();
        try
        {
            while (iterator1.hasNext())
            {
                Rectangle q = (Rectangle) iterator1.next();
                int height = q.getHeight();
                int width = q.getWidth();
                int right = q.getRight();
                int top = q.getY();


                // Same layout as above, but measured from getRight(). Width 20 with right 120
                // gives a center x of 110.
                Point v2 = new Point(right - width / 2, top);
                scanFromPoint(v2, result, rectangle, height,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);


                Point v3 = new Point(right - width / 2, top + height / 2);
                scanFromPoint(v3, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);


                Point v0 = new Point(right - 1, top);
                scanFromPoint(v0, result, rectangle, height,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);


                Point v1 = new Point(right - 1, top + height / 2);
                scanFromPoint(v1, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);

                Point v4 = new Point(right - width / 2 - (width / 4), top + height / 2);

                scanFromPoint(v4, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);

                Point v5 = new Point(right - width / 2 + (width / 4), top + height / 2);

                scanFromPoint(v5, result, rectangle, height / 2,
                        pixels, ribH, ribV1, maxForegroundCheckCount, toleranceValue);
            }
        }
        finally
        {
            if (d.a(iterator1, IDisposable.class))
            {
                ((IDisposable) iterator1).dispose();
            }
        }
    }

    /**
     * Spreads outward from point one column at a time (dx 0, 1, 2, ...). A column is used only
     * while it lies inside the rectangle and its hm entry is at least maxCheckCount. In each such
     * column, rows from y downward are added to points until a pixel's low byte reaches threshold
     * or height rows are taken. At dx 0 both sides read the same column, so those points are added
     * twice.
     */
    private static void scanFromPoint(Point point, List<Point> points, Rectangle rectangle, int height, int[] pixels, int[] vm, int[] hm, int maxCheckCount, int threshold)
    {
        int x = point.getX(), y = point.getY(), dx = 0;

        boolean isLeftDone = false;
        boolean isRightDone = false;

        int rx = rectangle.getX();
        int ry = rectangle.getY();
        int rw = rectangle.getWidth();
        int rw1 = rectangle.getRight();
        int rx1 = rectangle.getLeft();

        while (!isLeftDone || !isRightDone)
        {
            // Bounds are tested before any array read, so hm and pixels are indexed only at
            // columns inside the rectangle.
            if (x + dx >= rw1)
            {
                isRightDone = true;
            }

            if (x - dx < rx1)
            {
                isLeftDone = true;
            }

            if (isLeftDone && isRightDone)
            {
                break;
            }

            // Go on to each side only while the column value at the offset reaches the check count
            if (!isRightDone && hm[x - rx + dx] >= maxCheckCount)
            {
                // The index is the row offset times rw plus the column offset, both relative to
                // the rectangle, matching how pixels were loaded.
                for (int i = 0; i < height && (pixels[(y - ry + i) * rw + (x - rx + dx)] & 0xFF) < threshold; i++)
                {
                    points.addItem(new Point(x + dx, y + i));
                }
            }
            else
            {
                // A side ends for good at its first column whose hm value is too low, even if
                // columns further out would pass.
                isRightDone = true;
            }

            if (!isLeftDone && hm[x - rx - dx] >= maxCheckCount)
            {
                for (int i = 0; i < height && (pixels[(y - ry + i) * rw + (x - rx - dx)] & 0xFF) < threshold; i++)
                {
                    points.addItem(new Point(x - dx, y + i));
                }
            }
            else
            {
                isLeftDone = true;
            }

            // dx grows until both sides stop. A side always stops once it leaves the rectangle, so
            // the loop ends.
            dx++;
        }
    }

    private RegionSplitter()
    {
    }
}
