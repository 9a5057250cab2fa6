/*
 * Turns two to four path control points into a start direction and an end direction, returned as
 * {startX, startY, endX, endY}. Zero-length deltas fall back to longer chords, and when every
 * point coincides the result is (1, 0, 1, 0).
 */
package com.belvovio.parser.internal.c.a.s.internal.margins;

public class DirectionCalculator
{
    /**
     * Coincident points force the delta to (1, 0); the start and end directions returned here are
     * always equal.
     */
    public float[] computeDirection(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        if (dx == 0 && dy == 0)
        {
            dx = 1F;
        }
        return new float[] {dx, dy, dx, dy };
    }

    public float[] computeDirection(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        float[] points = new float[16];
        points[0] = x1;
        points[1] = y1;
        points[2] = x2;
        points[3] = y2;
        points[4] = x3;
        points[5] = y3;
        float startDeltaX = points[2] - points[0];
        float startDeltaY = points[3] - points[1];
        float endDeltaX = points[4] - points[2];
        float endDeltaY = points[5] - points[3];
        boolean startDirNull = (startDeltaX == 0 && startDeltaY == 0);
        boolean endDirNull = (endDeltaX == 0 && endDeltaY == 0);
        // If either leg has zero length, both directions become the chord from the first to the
        // third point; for example (0,0), (0,0), (4,3) gives (4, 3, 4, 3).
        if (startDirNull || endDirNull)
        {
            endDeltaX = points[4] - points[0];
            startDeltaX = points[4] - points[0];
            endDeltaY = points[5] - points[1];
            startDeltaY = points[5] - points[1];
        }

        // Reached only when all three points coincide; calling the two-point form with the first
        // point twice yields (1, 0, 1, 0).
        if (startDeltaX == 0 && startDeltaY == 0)
        {
            return this.computeDirection(x1, y1, points[0], points[1]);
        }
        return new float[] {startDeltaX, startDeltaY, endDeltaX, endDeltaY };
    }

    public float[] computeDirection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        float[] points = new float[16];
        points[0] = x1;
        points[1] = y1;
        points[2] = x2;
        points[3] = y2;
        points[4] = x3;
        points[5] = y3;
        points[6] = x4;
        points[7] = y4;
        float startDeltaX = points[2] - points[0];
        float startDeltaY = points[3] - points[1];
        float endDeltaX = points[6] - points[4];
        float endDeltaY = points[7] - points[5];
        boolean startDirNull = (startDeltaX == 0 && startDeltaY == 0);
        boolean endDirNull = (endDeltaX == 0 && endDeltaY == 0);
        // The start falls back from p2-p1 to p3-p1, then to p4-p1; the end falls back from p4-p3
        // to p4-p2, then to p4-p1.
        if (startDirNull)
        {
            startDeltaX = points[4] - points[0];
            startDeltaY = points[5] - points[1];
            if (startDeltaX == 0 && startDeltaY == 0)
            {
                startDeltaX = points[6] - points[0];
                startDeltaY = points[7] - points[1];
            }
        }
        if (endDirNull)
        {
            endDeltaX = points[6] - points[2];
            endDeltaY = points[7] - points[3];
            if (endDeltaX == 0 && endDeltaY == 0)
            {
                endDeltaX = points[6] - points[0];
                endDeltaY = points[7] - points[1];
            }
        }

        // A start that is still zero means all four points coincide; the end direction is then
        // dropped and (1, 0, 1, 0) is returned.
        if (startDeltaX == 0 && startDeltaY == 0)
        {
            return this.computeDirection(x1, y1, points[0], points[1]);
        }
        return new float[] {startDeltaX, startDeltaY, endDeltaX, endDeltaY };
    }
}
