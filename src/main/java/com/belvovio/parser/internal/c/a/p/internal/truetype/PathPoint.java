/*
 * A coordinate pair in a path outline, with a back reference to the owning outline. duplicate and
 * clone create a new point from the coordinates alone, so the copy has no owner; translate and
 * transform change this point in place.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

public class PathPoint implements PathSegment {
    private double coordX;
    private double coordY;
    private PathOutline owner;

    PathPoint(double x, double y) {
        coordX = x;
        coordY = y;
    }

    public double getCoordX() {
        return coordX;
    }

    void setCoordX(double tempValue) {
        coordX = tempValue;
    }

    public double getCoordY() {
        return coordY;
    }

    void setCoordY(double tempValue) {
        coordY = tempValue;
    }

    PathOutline getOwner() {
        return owner;
    }

    void setOwner(PathOutline tempValue) {
        owner = tempValue;
    }

    @Override
    public PathSegment duplicate() {
        return new PathPoint(coordX, coordY);
    }

    @Override
    public void translate(double deltaX, double deltaY) {
        coordX = coordX + deltaX;
        coordY = coordY + deltaY;
    }

    @Override
    public void transform(Matrix2 matrix) {
        // The one-element arrays serve as output slots; the new coordinates are read back from
        // index 0.
        double[] TX = {coordX};
        double[] TY = {coordY};
        matrix.transformPoint(coordX, coordY, TX, TY);
        coordX = TX[0];
        coordY = TY[0];
    }

    @Override
    public Object clone() {
        return new PathPoint(coordX, coordY);
    }
}
