/*
 * Converts between two six-component affine matrix types and renders matrices, points and numbers
 * as comma-separated text. Every component is formatted through formatFloat, which turns the value
 * into bytes with IntBytes.toBytes and hands those bytes to ArgumentValidator.formatNumber. The
 * two conversion methods use the same component order, m11, m12, m21, m22, offsetX, offsetY, as
 * matrixToString.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.imaging.internal.geometry.MatrixData;

public final class MatrixUtils {
	/**
	 * Prints the six components in the order toMatrixData passes them, each run through
	 * formatFloat.
	 */
	public static String matrixToString(Matrix2 matrix) {
		return StringUtils.format("{0}, {1}, {2}, {3}, {4}, {5}",
				new Object[]{formatFloat(matrix.getM11()),
				formatFloat(matrix.getM12()),
				formatFloat(matrix.getM21()),
				formatFloat(matrix.getM22()),
				formatFloat(matrix.getOffsetX()),
				formatFloat(matrix.getOffsetY())});
	}

	public static String pointToString(PointF3 point) {
		return StringUtils.format("{0}, {1}",
				new Object[]{formatFloat(point.getX()),
				formatFloat(point.getY())});
	}

	public static String formatFloat(float value) {
		// Float.BYTES is 4, so formatNumber reads the four bytes starting at offset 0.
		// formatDouble does the same over Double.BYTES, which is 8.
		return ArgumentValidator.formatNumber(IntBytes.toBytes(value), 0, Float.BYTES, true);
	}

	public static String formatDouble(double value) {
		return ArgumentValidator.formatNumber(IntBytes.toBytes(value), 0, Double.BYTES, true);
	}

	public static Matrix2 fromMatrixData(MatrixData matrix) {
		// The element array needs at least six entries; a shorter one throws
		// ArrayIndexOutOfBoundsException before any matrix is built.
		float[] e = matrix.getElements();
		return new Matrix2(e[0], e[1], e[2], e[3], e[4], e[5]);
	}

	public static MatrixData toMatrixData(Matrix2 matrix) {
		return new MatrixData(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
	}

	/**
	 * Private so the class cannot be instantiated; all members are static.
	 */
	private MatrixUtils() {
	}
}
