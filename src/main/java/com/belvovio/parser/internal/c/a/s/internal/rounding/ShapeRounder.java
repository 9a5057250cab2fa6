package com.belvovio.parser.internal.c.a.s.internal.rounding;

import com.belvovio.parser.internal.c.a.s.internal.geometry4.PathTransformer;
import com.belvovio.parser.internal.c.a.s.internal.shapes.ShapeChecks;

import java.awt.Shape;

/**
 * Utility class for snapping the coordinates of shapes with different rounding strategies.
 */

public class ShapeRounder
{

    /**
     * Snaps the coordinates of a given shape to the 1/8 grid on x-axis and the 1/4 grid on y-axis.
     * Applies to all shapes regardless of curvature.
     *
     * @param shape Input shape.
     * @return Shape with snapped coordinates.
     */
    public static Shape RoundToEighths(Shape shape)
    {
        // Every shape is snapped, curved or straight: x to multiples of 0.125 and y to multiples
        // of 0.25.
        return PathTransformer.transform(shape, new GridRounding());
    }

    /**
     * Snaps coordinates whose fractional part lies just above 0.5 back to the half on both axes.
     * If the shape is straight, returns it unchanged.
     *
     * @param shape Input shape.
     * @return Shape with possibly snapped coordinates.
     */
    public static Shape RoundIfEligible(Shape shape)
    {
        // Only curved shapes are snapped; straight shapes are returned as the same instance, not a
        // copy.
        if (ShapeChecks.isCurved(shape))
        {
            // Apply half-step rounding to both x and y
            return PathTransformer.transform(shape, new HalfStepRounding());
        }
        return shape;
    }

    /**
     * Applies {@link QuarterStepRounding} to the shape coordinates.
     *
     * @param shape Input shape.
     * @return Shape with transformed coordinates.
     */
    public static Shape RoundAlternate(Shape shape)
    {
        // Snapping is done per coordinate by the strategy, so the shape passes through the
        // transformer unchanged in structure.
        return PathTransformer.transform(shape, new QuarterStepRounding());
    }
}
