/*
 * Re-encodes pixel values between the Lab and XYZ PCS forms that consecutive color transforms
 * expect, and supplies static helpers for the underlying math. An instance tracks the current
 * encoding in currentColorSpace and compensatedLab: setColorSpace seeds it, convert(pixels,
 * transform) adapts the pixel to the transform's input and then records its output type, and
 * convert(pixels, targetColorType) performs the final step. The static helpers move values between
 * 0..1 normalized Lab, real Lab ranges, XYZ relative to the D50 white and a word-scaled encoding,
 * and between Lab and LCh.
 */
package com.belvovio.parser.internal.color.transform;

import com.belvovio.parser.internal.c.a.p.internal.colortransform.ColorTransform;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.MathHelper;

public class LabConverter {

	/**
	 * Starts in the unset space, from which convert changes no values because no Lab/XYZ pair
	 * matches.
	 */
	public LabConverter() {
		compensatedLab = false;
		currentColorSpace = 1061109567L;
	}

	public final void setColorSpace(long colorSpace, boolean blackPointCompensation) {
		// compensatedLab marks values as holding the scaling that toV4Lab undoes; it is set only
		// for a Lab space under black-point compensation.
		compensatedLab = ColorUtils.isLabSpace(colorSpace) && blackPointCompensation;
		currentColorSpace = colorSpace;
	}

	// 1281450528 is 'Lab ', 1482250784 is 'XYZ '
	public final void convert(float[] pixels, ColorTransform transform) {
		// Three cases: compensated Lab feeding a plain input is rescaled by toV4Lab, then taken to
		// XYZ if the input is XYZ; plain data feeding a compensated Lab input is taken to Lab if
		// it is XYZ, then rescaled by toV2Lab; otherwise only an XYZ/Lab mismatch is converted and
		// other differing types pass unchanged.
		long inputColorType = transform.getSourceType();
		boolean blackPointCompensated = transform.isBlackPointCompensated();
		boolean labWithBlackPointCompensation = blackPointCompensated && (inputColorType == 1281450528L);
		boolean clampColorComponents = true;

		if (compensatedLab && labWithBlackPointCompensation == false) {
			toV4Lab(pixels, clampColorComponents);
			if (inputColorType == 1482250784L) {
				labToXyzPcs(pixels, clampColorComponents);
			}
		} else if (compensatedLab == false && labWithBlackPointCompensation) {
			if (currentColorSpace == 1482250784L) {
				xyzToLabPcs(pixels, clampColorComponents);
			}
			toV2Lab(pixels, clampColorComponents);
		} else if (currentColorSpace != inputColorType) {
			if (currentColorSpace == 1482250784L && inputColorType == 1281450528L) {
				xyzToLabPcs(pixels, clampColorComponents);
			} else if (currentColorSpace == 1281450528L && inputColorType == 1482250784L) {
				labToXyzPcs(pixels, clampColorComponents);
			}
		}

		// Records the transform's output so the next call starts from it.
		currentColorSpace = transform.getTargetType();
		compensatedLab = blackPointCompensated && (currentColorSpace == 1281450528L);
	}

	/**
	 * Leaves the tracked state unchanged; compensated Lab is rescaled by toV4Lab even when the
	 * target is Lab too.
	 */
	public final void convert(float[] pixels, long targetColorType) {
		boolean clampColorComponents = true;

		if (compensatedLab) {
			toV4Lab(pixels, clampColorComponents);
			if (targetColorType == 1482250784L) {
				labToXyzPcs(pixels, clampColorComponents);
			}
		} else {
			if (currentColorSpace == targetColorType) {
				return;
			}

			if (currentColorSpace == 1482250784L && targetColorType == 1281450528L) {
				xyzToLabPcs(pixels, clampColorComponents);
			} else if (currentColorSpace == 1281450528L && targetColorType == 1482250784L) {
				labToXyzPcs(pixels, clampColorComponents);
			}
		}
	}

	// transform
	public static void labToXyzPcs(float[] pixel, boolean clamp) {
		// Example: normalized white (1, 128/255, 128/255) becomes L=100, a=b=0, then D50 XYZ
		// (0.9642, 1, 0.8249), then about (0.4821, 0.5000, 0.4125) after encodeWords.
		denormalizeLab(pixel);
		labToXyz(pixel);
		encodeWords(pixel);
		if (clamp) {
			ColorUtils.clampToUnit(pixel);
		}
	}

	public static void labToXyzPcs(float[] pixel, boolean clamp, float[] whitePoint) {
		denormalizeLab(pixel);
		labToXyz(pixel, whitePoint);
		encodeWords(pixel);
		if (clamp) {
			ColorUtils.clampToUnit(pixel);
		}
	}

	public static void xyzToLabPcs(float[] pixel, boolean clamp) {
		// Clamping first keeps inputs within 0..1, so decodeWords yields at most 65535/32768, just
		// under 2.
		if (clamp) {
			ColorUtils.clampToUnit(pixel);
		}

		decodeWords(pixel);
		xyzToLab(pixel);
		normalizeLab(pixel);

		if (clamp) {
			ColorUtils.clampToUnit(pixel);
		}
	}

	public static void xyzToLabPcs(float[] pixel, boolean clamp, float[] whitePoint) {
		if (clamp) {
			ColorUtils.clampToUnit(pixel);
		}

		decodeWords(pixel);
		xyzToLab(pixel, whitePoint);
		normalizeLab(pixel);

		if (clamp) {
			ColorUtils.clampToUnit(pixel);
		}
	}

	public static void decodeLab(float[] pixel, boolean clamp, float[] whitePoint) {
		toV4Lab(pixel, clamp);
		labToXyzPcs(pixel, clamp, whitePoint);
	}

	public static void decodeLab(float[] pixel, boolean clamp) {
		toV4Lab(pixel, clamp);
		labToXyzPcs(pixel, clamp);
	}

	public static void encodeLab(float[] pixel, boolean clamp, float[] whitePoint) {
		xyzToLabPcs(pixel, clamp, whitePoint);
		toV2Lab(pixel, clamp);
	}

	public static void encodeLab(float[] pixel, boolean clamp) {
		xyzToLabPcs(pixel, clamp);
		toV2Lab(pixel, clamp);
	}

	public static void toV4Lab(float[] labV2, boolean clamp) {
		// Scales by 65535/65280, about 1.0039, so 65280/65535 (about 0.99611) becomes 1.0.
		labV2[0] = (labV2[0] * 65535.0f) / 65280.0f;
		labV2[1] = (labV2[1] * 65535.0f) / 65280.0f;
		labV2[2] = (labV2[2] * 65535.0f) / 65280.0f;

		if (clamp) {
			ColorUtils.clampToUnit(labV2);
		}
	}

	public static void toV2Lab(float[] labV4, boolean clamp) {
		// The clamp flag is not read here; scaling by 65280/65535 shrinks non-negative values, so
		// 0..1 inputs stay in range.
		labV4[0] = (labV4[0] * 65280.0f) / 65535.0f;
		labV4[1] = (labV4[1] * 65280.0f) / 65535.0f;
		labV4[2] = (labV4[2] * 65280.0f) / 65535.0f;
	}

	public static void normalizeLab(float[] labV4) {
		// Maps L 0..100 to 0..1 and a, b from -128..127 to 0..1; a=0 becomes 128/255, about 0.502.
		labV4[0] = labV4[0] / 100.0f;
		labV4[1] = (labV4[1] + 128.0f) / 255.0f;
		labV4[2] = (labV4[2] + 128.0f) / 255.0f;
	}

	public static void denormalizeLab(float[] labV4) {
		labV4[0] = labV4[0] * 100.0f;
		labV4[1] = (labV4[1] * 255.0f) - 128.0f;
		labV4[2] = (labV4[2] * 255.0f) - 128.0f;
	}

	public static float[] labToLch(float[] labV4) {
		float[] lch = new float[3];

		lch[0] = labV4[0];
		// Chroma is the length of the a-b vector and hue its angle in degrees; atan2 gives
		// -180..180, so negatives are raised by 360, e.g. a=0, b=-10 gives hue 270.
		lch[1] = (float) MathHelper.sqrt(labV4[1] * labV4[1] + labV4[2] * labV4[2]);
		lch[2] = (float) ((MathHelper.atan2(labV4[2], labV4[1])
				* 180.0f) / Math.PI);

		while (lch[2] < 0.0f) {
			lch[2] += 360.0f;
		}

		return lch;
	}

	public static float[] lchToLab(float[] lch) {
		float[] labV4 = new float[3];

		labV4[0] = lch[0];
		// Hue is turned from degrees back to radians for cos and sin.
		labV4[1] = (float) (lch[1] * MathHelper.cos((lch[2] * Math.PI) / 180.0));
		labV4[2] = (float) (lch[1] * MathHelper.sin((lch[2] * Math.PI) / 180.0));
		return labV4;
	}

	// Pcs
	public static float encodeWord(float value) {
		// Scales by 32768/65535, so 1.0 maps to about 0.500008; decodeWord reverses it.
		return (value * 32768.0f) / 65535.0f;
	}

	public static float decodeWord(float value) {
		return (value * 65535.0f) / 32768.0f;
	}

	public static void encodeWords(float[] pcs) {
		pcs[0] = encodeWord(pcs[0]);
		pcs[1] = encodeWord(pcs[1]);
		pcs[2] = encodeWord(pcs[2]);
	}

	public static void decodeWords(float[] pcs) {
		pcs[0] = decodeWord(pcs[0]);
		pcs[1] = decodeWord(pcs[1]);
		pcs[2] = decodeWord(pcs[2]);
	}

	public static void labToXyz(float[] pcs) {
		// f1 captures L before pcs[0] is overwritten, and each line reads its a or b slot before
		// that slot is rewritten; e.g. L=50, a=b=0 gives f1=66/116 and Y about 0.184.
		float f1 = (pcs[0] + 16f) / 116f;
		pcs[0] = labFInverse(f1 + (pcs[1] / 500f)) * whitePoint[0];
		pcs[1] = labFInverse(f1) * whitePoint[1];
		pcs[2] = labFInverse(f1 - (pcs[2] / 200f)) * whitePoint[2];
	}

	public static void xyzToLab(float[] pcs) {
		float f1 = labF(pcs[0] / whitePoint[0]);
		float f2 = labF(pcs[1] / whitePoint[1]);
		float f3 = labF(pcs[2] / whitePoint[2]);
		// All three f values are computed before any slot is written, so writing in place loses
		// nothing.
		pcs[0] = 116f * f2 - 16f;
		pcs[1] = 500f * (f1 - f2);
		pcs[2] = 200f * (f2 - f3);
	}

	public static void labToXyz(float[] pcs, float[] whiteXyzIlum) {
		if (whiteXyzIlum == null) {
			// A null white point falls back to the shared D50 values.
			whiteXyzIlum = whitePoint;
		}

		float f1 = (pcs[0] + 16f) / 116f;
		pcs[0] = labFInverse(f1 + (pcs[1] / 500f)) * whiteXyzIlum[0];
		pcs[1] = labFInverse(f1) * whiteXyzIlum[1];
		pcs[2] = labFInverse(f1 - (pcs[2] / 200f)) * whiteXyzIlum[2];
	}

	public static void xyzToLab(float[] pcs, float[] whiteXyzIlum) {
		if (whiteXyzIlum == null) {
			whiteXyzIlum = whitePoint;
		}

		float f1 = labF(pcs[0] / whiteXyzIlum[0]);
		float f2 = labF(pcs[1] / whiteXyzIlum[1]);
		float f3 = labF(pcs[2] / whiteXyzIlum[2]);
		pcs[0] = 116f * f2 - 16f;
		pcs[1] = 500f * (f1 - f2);
		pcs[2] = 200f * (f2 - f3);
	}

	private static float labF(float value) {
		// Above the threshold the cube root is used, below it a linear segment.
		if (value > 0.008856451679) {
			return (float) MathHelper.pow(value, 0.3333333333333333);
		}

		return (float) (7.787037037037037 * value + 0.13793103448275862);
	}

	/**
	 * The threshold is compared against the f value, so it is (6/29)^3's cube root, 6/29, and
	 * smaller f values use the linear segment.
	 */
	private static float labFInverse(float value) {
		if (value > 0.20689655172413793) {
			return value * value * value;
		}

		// 0.128418459346 is the reciprocal of labF's 7.787037..., so this branch undoes labF's
		// linear branch.
		return (float) ((value - 0.13793103448275862) * 0.128418459346);
	}

	// XYZ constants for D50 white point
	static private float[] whitePoint = {0.9642f, 1.0f, 0.8249f};

	// Fields
	private boolean compensatedLab;
	/**
	 * Type of the pixel data after the last step, as set by setColorSpace or the last transform's
	 * target.
	 */
	private long currentColorSpace;
}
