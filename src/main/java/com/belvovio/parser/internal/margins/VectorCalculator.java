/*
 * Computes the start and end tangents of line, quad and cubic segments as {startX, startY, endX,
 * endY}. Zero-length tangents are replaced by nearby chords, so a nonzero direction is always
 * returned.
 */
package com.belvovio.parser.internal.margins;

/**
 * Вычисляет векторы сегментов
 */
public class VectorCalculator {

	public float[] getLineVectors(float startX, float startY, float endX, float endY) {
		float vx = endX - startX;
		float vy = endY - startY;
		// A zero-length line gets the unit vector (1,0), so (1,1) to (1,1) yields {1,0,1,0}.
		if (vx == 0 && vy == 0) {
			vx = 1;
		}
		return new float[] {vx, vy, vx, vy};
	}

	public float[] getQuadVectors(float startX, float startY, float x1, float y1, float endX, float endY) {
		final float[] points = new float[2 * 8];
		points[0] = startX;
		points[1] = startY;
		points[1 * 2] = x1;
		points[1 * 2 + 1] = y1;
		points[2 * 2] = endX;
		points[2 * 2 + 1] = endY;
		float d1x = points[2] - points[0];
		float d1y = points[3] - points[1];
		float d2x = points[4] - points[2];
		float d2y = points[5] - points[3];
		// If either leg has zero length, both tangents use the start-to-end chord. Start (0,0),
		// control (0,0) and end (4,0) give {4,0,4,0}.
		if ((d1x == 0 && d1y == 0) || (d2x == 0 && d2y == 0)) {
			d1x = d2x = points[4] - points[0];
			d1y = d2y = points[5] - points[1];
		}
		if (d1x == 0 && d1y == 0) {
			// This is reached only when start and end also coincide. The line call passes the
			// start point twice, so the result is always {1,0,1,0}.
			return this.getLineVectors(startX, startY, points[0], points[1]);
		}
		return new float[] {d1x, d1y, d2x, d2y};
	}

	public float[] getCurveVectors(float startX, float startY, float x1, float y1, float x2, float y2, float endX, float endY) {
		final float[] points = new float[2 * 8];
		points[0] = startX;
		points[1] = startY;
		points[1 * 2] = x1;
		points[1 * 2 + 1] = y1;
		points[2 * 2] = x2;
		points[2 * 2 + 1] = y2;
		points[3 * 2] = endX;
		points[3 * 2 + 1] = endY;
		float d1x = points[2] - points[0];
		float d1y = points[3] - points[1];
		float d2x = points[6] - points[4];
		float d2y = points[7] - points[5];
		final boolean zero1 = d1x == 0 && d1y == 0;
		final boolean zero2 = d2x == 0 && d2y == 0;
		// A zero start leg falls back to the second control point, then to the end. A zero end leg
		// does the same from the first control point, then from the start.
		if (zero1) {
			d1x = points[2 * 2] - points[0];
			d1y = points[2 * 2 + 1] - points[1];
			if (d1x == 0 && d1y == 0) {
				d1x = points[3 * 2] - points[0];
				d1y = points[3 * 2 + 1] - points[1];
			}
		}
		if (zero2) {
			d2x = points[3 * 2] - points[1 * 2];
			d2y = points[3 * 2 + 1] - points[1 * 2 + 1];
			if (d2x == 0 && d2y == 0) {
				d2x = points[3 * 2] - points[0];
				d2y = points[3 * 2 + 1] - points[1];
			}
		}
		if (d1x == 0 && d1y == 0) {
			return this.getLineVectors(startX, startY, points[0], points[1]);
		}
		return new float[] {d1x, d1y, d2x, d2y};
	}

}
