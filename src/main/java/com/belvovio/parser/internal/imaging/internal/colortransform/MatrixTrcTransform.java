/*
 * Matrix/TRC transform made of three per-channel tone curves and a 3×3 matrix built from three XYZ
 * column tags. Input runs the curves, then the matrix, then GammaUtils.encodeComponent. Output
 * decodes each component, multiplies by the inverted matrix, clamps and looks each channel up in
 * an inverse-curve table. initialize must run first; it fills the matrix and curves and rejects
 * any PCS other than one signature.
 */
package com.belvovio.parser.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.imaging.internal.colorprofile.ColorMath;
import com.belvovio.parser.internal.imaging.internal.colorprofile.GammaUtils;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.errors.InvalidColorSpaceException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.errors.MissingTagException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.errors.ProfileException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.profile.XyzValue;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.CurveTag;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.XyzTag;

class MatrixTrcTransform extends ColorTransform {
    /** The matrix */
    private final float[] matrix = new float[9];
    /** The curves */
    private final CurveTag[] curves = new CurveTag[3];

    /**
     * Initialize
     */
    @Override
    public void initialize() {
        // The check runs before super.initialize, so a rejected profile never sets the
        // scale-offset correction.
        if (getProfile().getHeader().getPcs() != 1482250784L) {
            throw new InvalidColorSpaceException();
        }

        super.initialize();
        // Each tag fills one column: the first tag's X, Y and Z land at indices 0, 3 and 6.
        setMatrixColumn(1918392666, (byte)0, (byte)3, (byte)6);
        setMatrixColumn(1733843290, (byte)1, (byte)4, (byte)7);
        setMatrixColumn(1649957210, (byte)2, (byte)5, (byte)8);

        if (isInput()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = buildCurveTable(1918128707);
            curves[1] = buildCurveTable(1733579331);
            curves[2] = buildCurveTable(1649693251);
            // A singular matrix, for example two equal column tags, makes the inversion fail and
            // raises ProfileException.
            if (!ColorMath.invertInPlace(matrix)) {
                throw new ProfileException();
            }
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    /**
     * Transform
     */
    @Override
    public void transform(float[] value) {
        applyInputCorrection(value);
        if (isInput()) {
            float x0 = curves[0].evaluate(value[0]);
            float x1 = curves[1].evaluate(value[1]);
            float x2 = curves[2].evaluate(value[2]);
            value[0] = GammaUtils.encodeComponent(matrix[0] * x0 + matrix[1] * x1 + matrix[2] * x2);
            value[1] = GammaUtils.encodeComponent(matrix[3] * x0 + matrix[4] * x1 + matrix[5] * x2);
            value[2] = GammaUtils.encodeComponent(matrix[6] * x0 + matrix[7] * x1 + matrix[8] * x2);
        } else {
            float x0 = GammaUtils.decodeComponent(value[0]);
            float x1 = GammaUtils.decodeComponent(value[1]);
            float x2 = GammaUtils.decodeComponent(value[2]);
            // Each matrix row result passes through ColorMath.clampUnit before the inverse-curve
            // lookup.
            value[0] = this.curves[0].evaluate(
                    ColorMath.clampUnit(matrix[0] * x0 + matrix[1] * x1 + matrix[2] * x2));
            value[1] = this.curves[1].evaluate(
                    ColorMath.clampUnit(matrix[3] * x0 + matrix[4] * x1 + matrix[5] * x2));
            value[2] = this.curves[2].evaluate(
                    ColorMath.clampUnit(matrix[6] * x0 + matrix[7] * x1 + matrix[8] * x2));
        }

        applyOutputCorrection(value);
    }

    private void setMatrixColumn(int signature, byte index0, byte index1, byte index2) {
        // The tag is cast without a type check. A missing tag gives MissingTagException; a non-XYZ
        // tag gives ClassCastException.
        XyzTag column = (XyzTag)getProfile().getTag(signature);
        if (column == null) {
            throw new MissingTagException();
        }

        XyzValue xyz = column.getXyz();
        // The byte indices are masked with 0xff so they are read as non-negative ints.
        matrix[index0 & 0xff] = xyz.getX();
        matrix[index1 & 0xff] = xyz.getY();
        matrix[index2 & 0xff] = xyz.getZ();
    }
}
