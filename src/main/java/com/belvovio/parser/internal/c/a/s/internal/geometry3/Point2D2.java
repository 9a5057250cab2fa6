package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

//
// <summary>
// Represents 2-D point data.
// </summary>
//
public final class Point2D2 implements IGenericCloneable {
    //
    // <summary>
    // Creates a copy of an existing Point2D object.
    // </summary>
    // <returns>A clone of the current Point2D object.</returns>
    //
    public Point2D2 copy()
    {
        // Coordinates are final, so a copy is just a new point with the same values.
        return new Point2D2(this.x, this.y);
    }

    //
    // <summary>
    // Gets X coordinate of the Point2D
    // </summary>
    //
    private final double x;

    public final double getX() {
        return this.x;
    }

    //
    // <summary>
    // Gets Y coordinate of the Point2D
    // </summary>
    //
    private final double y;

    public final double getY() {
        return this.y;
    }

    //
    // <summary>
    // Initializes a new instance of the Point2D class using the specified coordinates.
    // </summary>
    // <param name="x">The X coordinate of the created Point2D object.</param>
    // <param name="y">The Y coordinate of the created Point2D object.</param>
    //
    public Point2D2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
