/*
 * Runs a color through the stages of a LUT-based profile tag: curve sets A, M and B, an optional
 * matrix and an optional CLUT. The constructor keeps the tag only if it is a LutTagBase, and
 * prepare throws for any other tag. prepare also readies every curve and the CLUT, and it keeps a
 * curve set only when at least one of its curves is not an identity. transform wraps the stages in
 * applyMatrix and applyMatrixInverse and relies on the fields that prepare sets.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ProfileTransform extends ColorTransform {
	private LutTagBase profile;
	private ToneCurve[] trcCurves;
	private ToneCurve[] gammaCurves;
	private ToneCurve[] shaperCurves;

	public ProfileTransform(ColorTag tag) {
		profile = ObjectCasts.tryCast(tag, LutTagBase.class);
		trcCurves = null;
		gammaCurves = null;
		shaperCurves = null;
	}

	@Override
	public void prepare() {
		super.prepare();

		if (profile == null) {
			throw new ColorTransformException();
		}

		trcCurves = loadCurves(profile.getCurvesA());
		gammaCurves = loadCurves(profile.getCurvesM());
		shaperCurves = loadCurves(profile.getCurvesB());

		if (profile.getClut() != null) {
			profile.getClut().prepare();
		}
	}

	/**
	 * Every curve is prepared before the identity test. A null array, an empty array or an
	 * all-identity set returns null, which makes applyCurves skip that stage.
	 */
	private static ToneCurve[] loadCurves(ToneCurve[] curves) {
		if (curves != null) {
			for (ToneCurve b : curves) {
				b.prepare();
			}

			boolean needs = false;
			for (ToneCurve b : curves) {
				if (!b.isIdentity()) {
					needs = true;
					break;
				}
			}

			return needs ? curves : null;
		} else {
			return null;
		}
	}

	@Override
	public void transform(float[] color) {
		applyMatrix(color);

		// The two branches apply the same stages in opposite order; the matrix and shaper step
		// runs only when there are exactly three input channels.
		if (profile.isUseInputSize()) {
			applyCurves(color, gammaCurves);

			if (ObjectCasts.toInt32(profile.inputChannels, 6) == 3) {
				applyMatrix(color, profile.getMatrix());
				applyCurves(color, shaperCurves);
			}

			applyClut(color, profile.getClut());
			applyCurves(color, trcCurves);
		} else {
			// This direction has no channel-count check, so a non-null matrix is applied whatever
			// the input channel count.
			applyCurves(color, trcCurves);
			applyClut(color, profile.getClut());
			applyCurves(color, shaperCurves);
			applyMatrix(color, profile.getMatrix());
			applyCurves(color, gammaCurves);
		}

		applyMatrixInverse(color);
	}

	@Override
	public boolean isLut() {
		return profile.isMatrixBased();
	}

	private static void applyCurves(float[] color, ToneCurve[] curves) {
		if (curves != null) {
			// Curve i acts on channel i, so a set must hold no more curves than the color array
			// has elements.
			for (int i = 0; i < curves.length; i++) {
				color[i] = curves[i].evaluate(color[i]);
			}
		}
	}

	private static void applyMatrix(float[] color, Matrix3Transform matrix) {
		if (matrix != null) {
			matrix.apply(color);
		}
	}

	private static void applyClut(float[] color, Clut clut) {
		if (clut != null) {
			clut.interpolate(color);
		}
	}
}
