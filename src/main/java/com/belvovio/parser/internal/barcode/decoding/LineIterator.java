/*
 * Steps through the integer points of a straight segment using Bresenham's algorithm. setEndpoints
 * is called by both constructors and by reset, and it derives the step directions, the major and
 * minor axis lengths and the starting error term. Each hasNext call writes the next point into the
 * shared current object and moves the internal position on. getCurrent, getPoint and next only
 * read what the last hasNext stored.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * Walks the points of a line between two points (Bresenham)
 */
public class LineIterator implements EntityBase {

    private int startX;
    private int endX;
    private int startY;
    private int endY;
    private int deltaX;
    private int deltaY;
    private int stepX;
    private int stepY;
    /**
     * steep is 1 when y is the major axis; deltaX then holds the y distance and deltaY the x
     * distance.
     */
    private int steep;
    private int error;
    private int stepCount;
    private int currentX;
    private int currentY;
    /**
     * current is a single object that hasNext updates in place, so a caller holding it sees it
     * change on every step.
     */
    private IntPoint current = new IntPoint();
    private IntPoint start = new IntPoint();
    private IntPoint end = new IntPoint();

    private void setEndpoints(final IntPoint startPoint, final IntPoint endPoint) {
        startX = startPoint.getX();
        endX = endPoint.getX();
        startY = startPoint.getY();
        endY = endPoint.getY();
        current = new IntPoint(startX, startY);
        stepX = compareInts(startX, endX);
        stepY = compareInts(startY, endY);
        deltaX = MathUtil.abs(startX - endX);
        deltaY = MathUtil.abs(startY - endY);
        stepCount = 0;
        currentX = startPoint.getX();
        currentY = startPoint.getY();
        // The axes swap when the line is more vertical than horizontal, so deltaX always counts
        // major-axis steps and the line yields deltaX + 1 points. A line with equal deltas stays
        // non-steep.
        if (deltaY > deltaX)
            {
                int temp = deltaX;
                deltaX = deltaY;
                deltaY = temp;
                steep = 1;
            }
        else
            {
                steep = 0;
            }
        error = deltaY + deltaY - deltaX;
    }

    /**
     * Returns the unit step from a toward b: compareInts(5, 2) is -1, and equal values give 0.
     */
    private static int compareInts(int a, int b) {
        if (b > a)
            {
                return 1;
            }
        else if (b == a)
            {
                return 0;
            }
        else
            {
                return -1;
            }
    }

    /**
     * Creates line iterator defined by two points coordinates
     *
     */
    public LineIterator(int x1, int y1, int x2, int y2) {
        start = new IntPoint(x1, y1);
        end = new IntPoint(x2, y2);

        this.setEndpoints(this.start, this.end);
    }

    /**
     * Creates line iterator for line defined by two points
     *
     * @param startPoint Start line point
     * @param endPoint   End line point
     */
    public LineIterator(final IntPoint startPoint, final IntPoint endPoint) {
        start = startPoint;
        end = endPoint;

        this.setEndpoints(startPoint, endPoint);
    }

    /**
     * Current element
     *
     * @return Current element
     */
    @Override
    public IntPoint getCurrent() {
        return current;
    }

    /**
     * Remove current element. Not implemented
     */
    @Override
    public void remove() {
        throw new NotImplementedException2();
    }

    /**
     * Move to next element
     *
     * @return Result of moving
     */
    @Override
    public boolean hasNext() {
        boolean success = false;
        // Trace for (0,0) to (4,2): the deltas are 4 and 2 and error starts at 0. Successive calls
        // yield (0,0), (1,0), (2,1), (3,1), (4,2), and the sixth call returns false.
        if (stepCount <= deltaX)
            {
                current.setX(currentX);
                current.setY(currentY);
                // The minor coordinate is corrected after the current point is recorded, so each
                // correction shows up in the next point. Each correction lowers the error by twice
                // the major length.
                while (error > 0)
                    {
                        if (steep == 1)
                            {
                                currentX += stepX;
                            }
                        else
                            {
                                currentY += stepY;
                            }
                        error -= 2 * deltaX;
                    }
                if (steep == 1)
                    currentY += stepY;
                else
                    currentX += stepX;
                error += 2 * deltaY;
                ++stepCount;
                success = true;
            }
        return success;
    }

    /**
     * Move iterator to initial position
     */
    @Override
    public void reset() {
        // Recomputes all state from the stored endpoints, so the next hasNext yields the start
        // point again.
        this.setEndpoints(this.start.copy(), this.end.copy());
    }

    /**
     * Current element
     *
     * @return Current element
     */
    public Object getPoint() {
        return current;
    }

    @Override
    public Object next() {
        // Does not advance; it returns what the last hasNext stored.
        return this.getCurrent();
    }
}
