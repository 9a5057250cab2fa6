package com.belvovio.parser.internal.margins;

/**
 * Вычисляет векторы сегментов
 */
public class VectorCalculator {

	/**
	 * Returns start and end tangents, equal for a line. A zero-length line gets (1, 0) so callers
	 * never see a zero vector.
	 */
	public float[] getLineVectors(float startX, float startY, float endX, float endY) {
		float vx = endX - startX;
		float vy = endY - startY;
		if (vx == 0 && vy == 0) {
			vx = 1;
		}
		return new float[] {vx, vy, vx, vy};
	}

	public float[] getQuadVectors(float startX, float startY, float x1, float y1, float endX, float endY) {
		// Points are packed as x,y pairs: start at 0, control at 2, end at 4.
		final float[] switchYard = new float[2 * 8];
		switchYard[0] = startX;
		switchYard[1] = startY;
		switchYard[1 * 2] = x1;
		switchYard[1 * 2 + 1] = y1;
		switchYard[2 * 2] = endX;
		switchYard[2 * 2 + 1] = endY;
		float d1x = switchYard[2] - switchYard[0];
		float d1y = switchYard[3] - switchYard[1];
		float d2x = switchYard[4] - switchYard[2];
		float d2y = switchYard[5] - switchYard[3];
		// If either control leg has zero length, both tangents become the chord from start to end.
		if ((d1x == 0 && d1y == 0) || (d2x == 0 && d2y == 0)) {
			d1x = d2x = switchYard[4] - switchYard[0];
			d1y = d2y = switchYard[5] - switchYard[1];
		}
		// Still zero means all three points coincide, and the line fallback returns (1, 0).
		if (d1x == 0 && d1y == 0) {
			return this.getLineVectors(startX, startY, switchYard[0], switchYard[1]);
		}
		return new float[] {d1x, d1y, d2x, d2y};
	}

	public float[] getCurveVectors(float startX, float startY, float x1, float y1, float x2, float y2, float endX, float endY) {
		final float[] switchYard = new float[2 * 8];
		switchYard[0] = startX;
		switchYard[1] = startY;
		switchYard[1 * 2] = x1;
		switchYard[1 * 2 + 1] = y1;
		switchYard[2 * 2] = x2;
		switchYard[2 * 2 + 1] = y2;
		switchYard[3 * 2] = endX;
		switchYard[3 * 2 + 1] = endY;
		// Start tangent is P1 minus P0 and end tangent is P3 minus P2, with P0 to P3 at indices 0
		// to 7.
		float d1x = switchYard[2] - switchYard[0];
		float d1y = switchYard[3] - switchYard[1];
		float d2x = switchYard[6] - switchYard[4];
		float d2y = switchYard[7] - switchYard[5];
		final boolean zero1 = d1x == 0 && d1y == 0;
		final boolean zero2 = d2x == 0 && d2y == 0;
		// A degenerate start falls back to P2 minus P0, then to P3 minus P0.
		if (zero1) {
			d1x = switchYard[2 * 2] - switchYard[0];
			d1y = switchYard[2 * 2 + 1] - switchYard[1];
			if (d1x == 0 && d1y == 0) {
				d1x = switchYard[3 * 2] - switchYard[0];
				d1y = switchYard[3 * 2 + 1] - switchYard[1];
			}
		}
		// A degenerate end falls back to P3 minus P1, then to P3 minus P0.
		if (zero2) {
			d2x = switchYard[3 * 2] - switchYard[1 * 2];
			d2y = switchYard[3 * 2 + 1] - switchYard[1 * 2 + 1];
			if (d2x == 0 && d2y == 0) {
				d2x = switchYard[3 * 2] - switchYard[0];
				d2y = switchYard[3 * 2 + 1] - switchYard[1];
			}
		}
		// All four points equal reaches the line fallback, giving (1, 0) for both tangents.
		if (d1x == 0 && d1y == 0) {
			return this.getLineVectors(startX, startY, switchYard[0], switchYard[1]);
		}
		return new float[] {d1x, d1y, d2x, d2y};
	}

}
