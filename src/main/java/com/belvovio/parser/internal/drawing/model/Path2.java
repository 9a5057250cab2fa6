/*
 * Holds a Point2 array and a float weights array; nothing checks that their lengths match.
 */
package com.belvovio.parser.internal.drawing.model;

public class Path2 extends Node2 {
	private Point2[] points;
	private float[] weights;

	public final float[] getWeights() {
		return weights;
	}

	public final void setWeights(float[] value) {
		weights = value;
	}

	public final Point2[] getPoints() {
		return points;
	}

	public final void setPoints(Point2[] value) {
		points = value;
	}
}
