/*
 * Runs the stages of a lookup-table tag over a values array: per-channel curves, an optional
 * matrix, an optional lookup table and further curves. prepare must run before transform, because
 * it rejects a tag that is not a CurveSet, keeps only curve sets that hold a non-identity curve,
 * and computes the table offsets that interpolation reads. transform then picks the stage order
 * from the tag's direction and runs it between preProcess and postProcess.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class LutTransform extends ColorTransform {

    private CurveSet lut = null;
    private ToneCurve[] inputCurves;
    private ToneCurve[] outputCurves;
    private ToneCurve[] middleCurves;

    public LutTransform(TagBase tag) {
        // lut stays null when the tag cannot be cast, and prepare then throws TransformException.
        lut = TypeHelper.<CurveSet>tryCast(tag, CurveSet.class);
        inputCurves = null;
        outputCurves = null;
        middleCurves = null;
    }

    @Override
    public void prepare() {
        super.prepare();
        if (lut == null) {
            throw new TransformException();
        }

        inputCurves = prepareCurves(lut.peekRedCurves());
        outputCurves = prepareCurves(lut.peekBlueCurves());
        middleCurves = prepareCurves(lut.peekGreenCurves());
        if (lut.peekClut() != null) {
            lut.peekClut().computeOffsets();
        }
    }

    // Returns the curves only if at least one of them is not an identity curve.
    private static ToneCurve[] prepareCurves(ToneCurve[] curves) {
        // Every curve is prepared, even when the array is dropped afterwards; a null array, an
        // empty one or one of identity curves only yields null, so applyCurves skips that stage.
        if (curves != null) {
            for (ToneCurve curve : curves) {
                curve.prepare();
            }

            for (ToneCurve curve : curves) {
                if (curve.isIdentity() == false) {
                    return curves;
                }
            }
        }

        return null;
    }

    @Override
    public void transform(float[] values) {
        preProcess(values);
        // The forward path runs outputCurves, then the matrix and middleCurves, then the table,
        // then inputCurves; the other path runs them in the reverse order and always applies the
        // matrix.
        if (lut.isForward()) {
            applyCurves(values, outputCurves);

            // The matrix and middle curves run on the forward path only when the tag has three
            // input channels.
            if (TypeHelper.toInt(Byte.valueOf(lut.inputChannels), 6) == 3) {
                applyMatrix(values, lut.peekMatrix());
                applyCurves(values, middleCurves);
            }

            applyLut(values, lut.peekClut());
            applyCurves(values, inputCurves);
        } else {
            applyCurves(values, inputCurves);
            applyLut(values, lut.peekClut());
            applyCurves(values, middleCurves);
            applyMatrix(values, lut.peekMatrix());
            applyCurves(values, outputCurves);
        }
        postProcess(values);
    }

    @Override
    public boolean needsLinearization() {
        return lut.usesClut();
    }

    /**
     * Curve i maps values[i], so values needs at least as many entries as there are curves.
     */
    private static void applyCurves(float[] values, ToneCurve[] curves) {
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                values[i] = curves[i].evaluate(values[i]);
            }
        }
    }

    private static void applyMatrix(float[] values, ColorMatrix matrix) {
        if (matrix != null) {
            matrix.apply(values);
        }
    }

    private static void applyLut(float[] values, ColorLookupTable clut) {
        if (clut != null) {
            clut.interpolate(values);
        }
    }
}
