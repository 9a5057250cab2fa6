/*
 * A mutable 2D point with double coordinates; translate moves it in place, while copy and
 * deepClone each return a new point with the same coordinates.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class DoublePoint implements Transformable {
	private double coordX;
	private double coordY;

	public DoublePoint(double x, double y) {
		coordX = x;
		coordY = y;
	}

	public final double getCoordX() {
		return coordX;
	}

	public final void setCoordX(double value) {
		coordX = value;
	}

	public final double getCoordY() {
		return coordY;
	}

	public final void setCoordY(double value) {
		coordY = value;
	}

	/**
	 * The list that holds this point; only code in the same package can set it, and neither copy
	 * carries it over.
	 */
	private OperandList owner;

	final void setOwner(OperandList value) {
		owner = value;
	}

	@Override
	public final Transformable copy() {
		return new DoublePoint(coordX, coordY);
	}

	@Override
	public final void translate(double dx, double dy) {
		coordX = coordX + dx;
		coordY = coordY + dy;
	}

    @Override
    public final Object deepClone() {
        return new DoublePoint(this.coordX, this.coordY);
    }
}
