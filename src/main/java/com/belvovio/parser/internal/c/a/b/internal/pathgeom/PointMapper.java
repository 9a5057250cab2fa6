/*
 * Maps x and y coordinates independently; path rebuilders call it per coordinate.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom;

public interface PointMapper {
    double RATIO = 0.531176;

    double mapX(double x);

    double mapY(double y);
}
