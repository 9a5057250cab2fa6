/*
 * Holds the four per-direction response arrays built on one grid, together with the image feature
 * transform that is used later for scoring. getResponse maps the direction codes used throughout
 * the detector to these arrays: 0 horizontal, 1 vertical, 2 diagonal, 3 anti-diagonal. An array
 * may be null when diagonal search was skipped.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.gradient.ByteTransform;

class DirectionalResponses {
	private double[] horizontal;
	private double[] vertical;
	private double[] diagonal;
	private double[] antiDiagonal;
	private ByteTransform features;

	public double[] getHorizontal() {
		return horizontal;
	}

	public void setHorizontal(double[] horizontal) {
		this.horizontal = horizontal;
	}

	public double[] getVertical() {
		return vertical;
	}

	public void setVertical(double[] vertical) {
		this.vertical = vertical;
	}

	public double[] getDiagonal() {
		return diagonal;
	}

	public void setDiagonal(double[] diagonal) {
		this.diagonal = diagonal;
	}

	public double[] getAntiDiagonal() {
		return this.antiDiagonal;
	}

	public void setAntiDiagonal(double[] antiDiagonal) {
		this.antiDiagonal = antiDiagonal;
	}

	public ByteTransform getFeatures() {
		return features;
	}

	public void setFeatures(ByteTransform features) {
		this.features = features;
	}

	/**
	 * The anti-diagonal array comes before the diagonal one in this parameter list, so callers
	 * must pass them in that order.
	 */
	public DirectionalResponses(double[] horizontal, double[] vertical, double[] antiDiagonal, double[] diagonal, ByteTransform features) {
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.diagonal = diagonal;
		this.antiDiagonal = antiDiagonal;
		this.features = features;
	}

	/**
	 * Any code outside 0 to 3 throws ArgumentException2.
	 */
	public double[] getResponse(int dir) {
		switch (dir) {
			case 0:
				return getHorizontal();
			case 1:
				return getVertical();
			case 2:
				return getDiagonal();
			case 3:
				return getAntiDiagonal();
			default:
				throw new ArgumentException2("Wrong direction");
		}
	}
}
