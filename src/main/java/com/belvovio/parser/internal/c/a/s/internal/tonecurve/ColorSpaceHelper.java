/*
 * Converts three-element color arrays in place between encoded Lab, encoded XYZ and the plain Lab
 * and XYZ values that the formulas use. transformBetween reads the rollback transform's source
 * space and the sender's target space, then picks a chain of the smaller helpers. applyTransform
 * handles a single transform. labToEncoded decodes Lab, converts it to XYZ and encodes the XYZ,
 * and encodedToLab runs the same steps in reverse. The wide-range pair rescales by 65535/65280 and
 * back.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ColorSpaceHelper {
	/**
	 * Reference white that labToXyz and xyzToLab scale against. labToXyz of L = 100, a = 0, b = 0
	 * gives fx = fy = fz = 1, which returns exactly these three values.
	 */
	private static float[] whitePoint = new float[] { 0.9642f, 1.0f, 0.8249f };

	public static void transformBetween(float[] color, ColorTransform sender, ColorTransform rollback) {
		final int srcSpace = rollback.getSourceSpace();
		// 1061109567 is the '????' signature used when there is no sender
		final int dstSpace = sender != null ? sender.getTargetSpace()
				: 1061109567;
		// senderLut is read from rollback and rollbackLut from sender. A null sender counts as not
		// LUT-based, so with no sender only the default branch's scaleFromWideRange can run.
		final boolean senderLut = rollback.isLut();
		final boolean rollbackLut = sender != null ? sender.isLut() : false;
		final boolean isClamp = true;

		switch (srcSpace) {
			case 1281450528: // 'Lab '
				switch (dstSpace) {
					case 1281450528: // 'Lab '
						// Lab to Lab rescales only when exactly one side reports isLut. When both
						// or neither do, the values pass through unchanged.
						if (rollbackLut && !senderLut) {
							scaleToWideRange(color, isClamp);
						} else if (!rollbackLut && senderLut) {
							scaleFromWideRange(color, isClamp);
						}
						break;
					case 1482250784: // 'XYZ '
						if (senderLut) {
							applyColorRange(color, isClamp);
						} else {
							encodedToLab(color, isClamp);
						}
						break;
					default:
						if (senderLut) {
							scaleFromWideRange(color, isClamp);
						}
						break;
				}
				break;

			case 1482250784: // 'XYZ '
				// From XYZ, only a Lab destination changes the color. Any other destination,
				// including the no-sender signature, leaves it as is, and so does any source other
				// than Lab or XYZ.
				if (dstSpace == 1281450528) {
					if (rollbackLut) {
						normalizeColor(color, isClamp);
					} else {
						labToEncoded(color, isClamp);
					}
				}
				break;
		}
	}

	public static void applyTransform(float[] color, ColorTransform transform) {
		if (transform.getTargetSpace() == 1281450528 && transform.isLut()) {
			scaleToWideRange(color, true);
		}
	}

	public static void labToEncoded(float[] lab, boolean clamp) {
		decodeLabComponents(lab);
		labToXyz(lab);
		encodeXyz(lab);

		if (clamp) {
			ColorMath.clamp(lab);
		}
	}

	public static void encodedToLab(float[] xyz, boolean clamp) {
		if (clamp) {
			ColorMath.clamp(xyz);
		}

		decodeXyz(xyz);
		xyzToLab(xyz);
		encodeLabComponents(xyz);

		if (clamp) {
			ColorMath.clamp(xyz);
		}
	}

	public static void normalizeColor(float[] xyz, boolean clamp) {
		scaleToWideRange(xyz, clamp);
		labToEncoded(xyz, clamp);
	}

	public static void applyColorRange(float[] lab, boolean clamp) {
		encodedToLab(lab, clamp);
		scaleFromWideRange(lab, clamp);
	}

	public static void scaleToWideRange(float[] xyz, boolean clamp) {
		for (int i = 0; i < 3; i++) {
			// Example: 65280 becomes 65535 and 0.5 becomes about 0.50195. scaleFromWideRange below
			// undoes this but does not clamp.
			xyz[i] = xyz[i] * 65535 / 65280;
		}

		if (clamp) {
			ColorMath.clamp(xyz);
		}
	}

	public static void scaleFromWideRange(float[] xyz, boolean clamp) {
		for (int i = 0; i < 3; i++) {
			xyz[i] = xyz[i] * 65280 / 65535;
		}
	}

	public static void encodeLabComponents(float[] lab) {
		lab[0] /= 100.0f;
		// Maps L from 0..100 and a, b from -128..127 onto 0..1. For example, a = 0 gives 128/255,
		// about 0.502, and decodeLabComponents reverses it.
		lab[1] = (lab[1] + 128.0f) / (127 + 128);
		lab[2] = (lab[2] + 128.0f) / (127 + 128);
	}

	public static void decodeLabComponents(float[] lab) {
		lab[0] *= 100.0f;
		lab[1] = (lab[1] * (127 + 128)) - 128.0f;
		lab[2] = (lab[2] * (127 + 128)) - 128.0f;
	}

	public static float encodeSample(float sample) {
		// Example: 65535 maps to 32768 and 1.0 to about 0.50001. decodeSample applies the inverse
		// ratio.
		return sample * 32768.0f / 65535.0f;
	}

	public static float decodeSample(float sample) {
		return sample * 65535.0f / 32768.0f;
	}

	public static void encodeXyz(float[] xyz) {
		for (int k = 0; k < 3; k++) {
			xyz[k] = encodeSample(xyz[k]);
		}
	}

	public static void decodeXyz(float[] xyz) {
		for (int k = 0; k < 3; k++) {
			xyz[k] = decodeSample(xyz[k]);
		}
	}

	public static void labToXyz(float[] color) {
		float fy = (color[0] + 16.0f) / 116.0f;
		float fx = fy + color[1] / 500.0f;
		float fz = fy - color[2] / 200.0f;

		color[0] = whitePoint[0] * labInverseCompand(fx);
		color[1] = whitePoint[1] * labInverseCompand(fy);
		color[2] = whitePoint[2] * labInverseCompand(fz);
	}

	public static void xyzToLab(float[] color) {
		float fx = xyzCompand(color[0] / whitePoint[0]);
		float fy = xyzCompand(color[1] / whitePoint[1]);
		float fz = xyzCompand(color[2] / whitePoint[2]);

		color[0] = 116.0f * fy - 16.0f;
		color[1] = 500.0f * (fx - fy);
		color[2] = 200.0f * (fy - fz);
	}

	private static float xyzCompand(float tx) {
		// Above the threshold the cube root is used, and below it a straight line. The line's
		// offset 0.1379... equals 16/116, the same offset labToXyz adds through (L + 16) / 116.
		if (tx > 0.008856) {
			return (float) MathHelper.pow(tx, 1.0 / 3.0);
		} else {
			return (float) (7.787037037037037 * tx + 0.13793103448275862);
		}
	}

	private static float labInverseCompand(float tx) {
		// Reverses xyzCompand. Values above about 0.2069 are cubed, values between that and 16/116
		// use the linear part, and lower inputs give 0, so L = 0 with a = b = 0 decodes to roughly
		// 0.
		if (tx > 0.20689303448275861) {
			return tx * tx * tx;
		}
		else if (tx > 0.13793103448275862) {
			return (float) ((tx - 0.13793103448275862) / 7.787037037037037);
		}
		else {
			return 0.0f;
		}
	}
}
