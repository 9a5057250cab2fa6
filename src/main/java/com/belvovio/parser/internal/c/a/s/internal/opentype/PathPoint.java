/*
 * Holds an origin and a current position, both starting at the coordinates passed to the
 * constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class PathPoint implements PathSegment3 {

    private double currentX;
    private double currentY;
    private double originX;
    private double originY;

    public PathPoint(double originX, double originY) {
        this.originX = originX;
        this.originY = originY;

        currentX = originX;
        currentY = originY;
    }
}
