/*
 * Node holding integer x and y coordinates, 0 until set.
 */
package com.belvovio.parser.internal.drawing.model;

public class Point2 extends Node2 {
	private int x;
	private int y;

	public final int getX() {
		return x;
	}

	public final void setX(int value) {
		x = value;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int value) {
		y = value;
	}
}
