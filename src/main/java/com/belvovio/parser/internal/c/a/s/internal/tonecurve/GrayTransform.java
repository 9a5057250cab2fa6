/*
 * Maps between one gray channel and three color channels using the profile's single tone curve and
 * a white point. prepare must run before transform. It picks the curve for the current direction,
 * drops it when it is an identity so transform skips it, and encodes the white point. For Lab
 * profiles it also converts the white point to encoded Lab.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

class GrayTransform extends ColorTransform {

	private ToneCurve curve;
	private float[] whitePoint;

	public GrayTransform() {
		curve = null;
		whitePoint = new float[] { 0.9642f, 1.0f, 0.8249f };
	}

	@Override
	public void prepare() {
		super.prepare();

		// 1800688195 is the 'kTRC' tag signature
		if (isInverse()) {
			curve = getTag(1800688195);
		} else {
			curve = getLookupTable(1800688195);
		}

		curve.prepare();

		if (curve.isIdentity()) {
			curve = null;
		}

		ColorSpaceHelper.encodeXyz(whitePoint);

		if (getProfile().getHeader().colorSpace == 1281450528) {
			ColorSpaceHelper.encodedToLab(whitePoint, false);
		}
	}

	@Override
	public void transform(float[] color) {
		applyMatrix(color);

		if (isInverse()) {
			float sample = color[0];

			if (curve != null) {
				sample = curve.evaluate(sample);
			}

			// In the inverse direction the curve output scales each white-point component, so a
			// sample of 0.5 yields half of each.
			color[0] = sample * whitePoint[0];
			color[1] = sample * whitePoint[1];
			color[2] = sample * whitePoint[2];
		} else {
			if (getProfile().getHeader().colorSpace == 1281450528) {
				color[0] /= whitePoint[0];
			} else {
				// For non-Lab profiles, the Y channel divided by the white point's Y becomes the
				// gray input.
				color[0] = color[1] / whitePoint[1];
			}

			if (curve != null) {
				color[0] = curve.evaluate(color[0]);
			}
		}

		applyMatrixInverse(color);
	}
}
