package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.text.sst.IntPoint;

public class Segment {
    public Segment()
    {
        this.start = new IntPoint();
        this.end = new IntPoint();
    }

    public Segment(Segment2 source)
    {
        // Coordinates round by adding 0.5 and truncating, which is round-to-nearest only for
        // non-negative values; -0.7 becomes 0.
        this.start = new IntPoint(((int)(source.start.getX() + 0.5f)), ((int)(source.start.getY() + 0.5f)));
        this.end = new IntPoint(((int)(source.end.getX() + 0.5f)), ((int)(source.end.getY() + 0.5f)));
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Segment"/> class.
    /// </summary>
    /// <param name="source">The source.</param>
    public Segment(Segment source)
    {
        // Copies the points, so later changes to the source segment's points do not affect this
        // one.
        this.start = source.start.copy();
        this.end = source.end.copy();
    }

    /**
     * Initializes a new instance of the {@link Segment} class.
     * 
     * @param Start
     *            The starting point.
     * @param End
     *            The ending point.
     */
    public Segment(IntPoint Start, IntPoint End)
    {
        this.start = Start.copy();
        this.end = End.copy();
    }

    /**
     * Initializes a new instance of the {@link Segment} class.
     * 
     * @param X1
     *            The X1.
     * @param Y1
     *            The Y1.
     * @param X2
     *            The X2.
     * @param Y2
     *            The Y2.
     */
    public Segment(int X1, int Y1, int X2, int Y2)
    {
        this.start = new IntPoint(X1, Y1);
        this.end = new IntPoint(X2, Y2);
    }

    /**
     * Gets the point.
     * 
     * @param pointNumber
     *            Zero-based index of the point.
     * @return The point.
     */
    public IntPoint getPoint(int pointNumber)
    {
        switch (pointNumber)
        {
            case 0:
                return this.start;
            case 1:
                return this.end;
        }
        // Any index other than 0 or 1 returns a fresh origin point, not connected to this segment.
        return new IntPoint();
    }

    /**
     * Stores the given point without copying, unlike the constructors; indexes other than 0 and 1
     * are ignored.
     */
    public void setPoint(int pointNumber, IntPoint point)
    {
        switch (pointNumber)
        {
            case 0:
                this.start = point;
                break;
            case 1:
                this.end = point;
                break;
        }
    }

    /**
     * Gets the number of points in the shape.
     */
    public int getPointCount()
    {
        return 2;
    }

    /** Starting point of the segment. */
    public IntPoint start;

    /** Ending point of the segment. */
    public IntPoint end;
}
