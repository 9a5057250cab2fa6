package com.belvovio.parser.internal.c.a.s.internal.renderers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Arrow.ArrowSide;
import com.belvovio.parser.internal.c.a.s.internal.borders.EquationSolver;

/**
 * Shared corner helpers for border renderers.
 */
abstract class BorderRendererBase implements BorderRenderer
{
    protected boolean isRelevantSide(ArrowSide corner, boolean startSide)
    {
        // A start side matches a LEFT corner and an end side matches a RIGHT corner. Any other
        // combination is not relevant.
        return (startSide && corner == ArrowSide.LEFT) || (!startSide && corner == ArrowSide.RIGHT);
    }

    /**
     * Computes intersection of two lines.
     * 
     * @param x1 The x1 point coordinates.
     * @param y1 The y1 point coordinates.
     * @param x2 The x2 point coordinates.
     * @param y2 The y2 point coordinates.
     * @param x3 The x3 point coordinates.
     * @param y3 The y3 point coordinates.
     * @param x4 The x4 point coordinates.
     * @param y4 The y4 point coordinates.
     * @param x5 The x5 point coordinates.
     * @param y5 The y5 point coordinates.
     * @return Returns {@code PointF2} with intersection coordinates.
     */
    protected PointF2 computeIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5)
    {
        // first line runs through (ax, ay) and (bx, by), second through (cx, cy) and (dx, dy)
        float ax = x1 - x2 + x4;
        float ay = y1 - y2 + y4;
        float bx = x1 + x4;
        float by = y1 + y4;
        float cx = x1 + x5;
        float cy = y1 + y5;
        float dx = x1 + x3 + x5;
        float dy = y1 + y3 + y5;
        float[] solution = new float[2];
        // 100000 is passed to the solver as a bound, and the solution array is filled in place.
        EquationSolver.solve(ax, ay, bx, by, cx, cy, dx, dy, solution, 0, 100000.0f);
        return new PointF2(solution[0], solution[1]);
    }
}
