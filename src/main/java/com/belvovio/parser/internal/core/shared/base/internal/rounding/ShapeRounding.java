/*
 * Passes a shape to PathTransformer.transform with a fresh point mapper: GridRounder with x steps
 * of 0.125 and y steps of 0.25, HalfRounder, or IntegerRounder.
 */
package com.belvovio.parser.internal.core.shared.base.internal.rounding;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom.PathTransformer;
import com.belvovio.parser.internal.core.shared.base.internal.shapes.ShapeTester;

import java.awt.Shape;

public class ShapeRounding {
    public static Shape roundShapeToGrid(Shape shape) {
        return PathTransformer.transform(shape, new GridRounder());
    }

    public static Shape roundShapeToHalf(Shape shape) {
        // Only half rounding asks ShapeTester.isSupported first, returning the input shape itself
        // when it says no.
        if (ShapeTester.isSupported(shape)) {
            return PathTransformer.transform(shape, new HalfRounder());
        }
        return shape;
    }

    public static Shape roundShapeToInteger(Shape shape) {
        return PathTransformer.transform(shape, new IntegerRounder());
    }
}
