/*
 * Shared base for circular stroke ends. computeOffsets centres a circle of radius size on the
 * chosen corner. draw traces that full circle with four cubic Béziers. findFirstCrossing walks a
 * copied side of the figure until a segment meets the circle, and reports the crossing and how
 * many points to remove. Subclasses call computeOffsets before findFirstCrossing and draw, because
 * both read outerPoint.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class CircleLineCap extends LineCapBase
{
    /**
     * Top of the circle, one radius above outerPoint in y; draw starts and ends here.
     */
    protected ZebraPatternTable innerPoint;
    /**
     * Centre of the circle, equal to the to corner.
     */
    protected ZebraPatternTable outerPoint;

    /**
     * Crossings found by subclasses for the forward and backward sides, read in finish.
     */
    protected CrossingResult innerCrossing;
    protected CrossingResult outerCrossing;

    protected CircleLineCap(float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
    }

    /**
     * from is not used; only to positions the circle. Example: to (10,20) with size 4 gives
     * outerPoint (10,20) and innerPoint (10,16).
     */
    protected void computeOffsets(ZebraPatternTable from, ZebraPatternTable to)
    {
        float radius = size;
        float xOuter = to.getX();
        float yOuter = to.getY();
        float xInner = xOuter;
        float yInner = yOuter - radius;

        outerPoint = new ZebraPatternTable(xOuter, yOuter);
        innerPoint = new ZebraPatternTable(xInner, yInner);
    }

    @Override
    public void draw()
    {
        // 0.5522848 is the usual factor for placing cubic control points so that a quarter arc
        // closely matches a circle.
        float kappa = .5522848f;
        float radius = size;
        float offset = radius * kappa;

        float x = innerPoint.getX();
        float y = innerPoint.getY();

        graphics.moveToBack(x, y);
        // The four curves run through (x+r, y+r), (x, y+2r) and (x-r, y+r) and back to the start,
        // making a circle centred on outerPoint.
        graphics.cubicTo(x, y, x + offset, y, x + radius, y + radius - offset, x + radius, y + radius);
        graphics.cubicTo(x + radius, y + radius, x + radius, y + radius + offset, x + offset, y + 2 * radius, x, y + 2 * radius);
        graphics.cubicTo(x, y + 2 * radius, x - offset, y + 2 * radius, x - radius, y + radius + offset, x - radius, y + radius);
        graphics.cubicTo(x - radius, y + radius, x - radius, y + radius - offset, x - offset, y, x, y);
    }

    /**
     * count tracks how many items were read. On a hit the point that closed the crossing segment
     * is kept, so the result is count - 1. Example: a hit on the segment between items 1 and 2
     * gives count 2 and the result 1. With no hit, count is the whole side.
     */
    protected CrossingResult findFirstCrossing(Iterator<StrokeItem> iterator)
    {
        ZebraPatternTable crossing = null;
        int count = 0;
        ZebraPatternTable last = null;
        while (crossing == null && iterator.hasNext())
        {
            count++;
            ZebraPatternTable point = iterator.next().getPoint();
            if (last != null)
            {
                ZebraPatternTable[] intersections = intersectCircle(last, point, outerPoint, size);

                if (intersections.length > 0)
                {
                    // Takes the second entry, which is the root with the smaller parameter t2
                    // whenever there are two.
                    crossing = intersections[intersections.length - 1];
                    // A NaN coordinate is treated as no crossing, so the walk moves on to the next
                    // segment.
                    if (Float.isNaN(crossing.getX()) || Float.isNaN(crossing.getX()))
                        crossing = null;
                }
            }

            last = point;
        }

        return new CrossingResult(crossing, crossing == null ? count : count - 1);
    }

    /**
     * Solves the line-circle quadratic with t normalised by a: delta is (b/a)² - c/a. A negative
     * delta returns no points, zero returns one and positive returns two.
     */
    private static ZebraPatternTable[] intersectCircle(ZebraPatternTable lineA, ZebraPatternTable lineB, ZebraPatternTable circleCenter, float radius)
    {
        float dx = lineB.getX() - lineA.getX();
        float dy = lineB.getY() - lineA.getY();
        float uX = circleCenter.getX() - lineA.getX();
        float uY = circleCenter.getY() - lineA.getY();

        float a = dx * dx + dy * dy;
        float b = dx * uX + dy * uY;
        float c = uX * uX + uY * uY - radius * radius;

        float delta = (b / a) * (b / a) - c / a;
        if (delta < 0f)
            return new ZebraPatternTable[]{};

        float root = (float)Math.sqrt(delta);
        float t1 = -b / a + root;
        float t2 = -b / a - root;

        ZebraPatternTable i1 = new ZebraPatternTable(lineA.getX() - dx * t1, lineA.getY() - dy * t1);
        if (delta == 0)
            return new ZebraPatternTable[]{i1};

        ZebraPatternTable i2 = new ZebraPatternTable(lineA.getX() - dx * t2, lineA.getY() - dy * t2);

        return new ZebraPatternTable[]{i1, i2};
    }
}
