/*
 * Builds a three-channel transform from the profile's three XYZ colourant tags and three tone
 * curves. prepare must run before transform: it checks the PCS, fills the 3x3 matrix, picks the
 * curves by direction, inverts the matrix for the non-inverse direction and prepares each curve.
 * transform then runs the base-class matrix, then the curve and matrix stage in the order set by
 * isInverse, then the base inverse matrix.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Transform built from three tone curves and a 3x3 matrix
/// </summary>
class MatrixCurveTag extends ColorTransform {
    // Internal parts
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    @Override
    public void prepare() {
        // PCS must be 'XYZ '
        if (getProfile().getHeader().pcs != 1482250784) {
            throw new InvalidHeaderException();
        }
        super.prepare();

        // Read matrix from 'rXYZ', 'gXYZ' and 'bXYZ'
        readMatrixRow(1918392666, (byte) 0, (byte) 3,(byte) 6);
        readMatrixRow(1733843290, (byte) 1,(byte) 4, (byte) 7);
        readMatrixRow(1649957210, (byte) 2,(byte) 5,(byte) 8);

        // Curves from 'rTRC', 'gTRC' and 'bTRC'
        if (isInverse()) {
            curves[0] = getCurveTag(1918128707);
            curves[1] = getCurveTag(1733579331);
            curves[2] = getCurveTag(1649693251);
        } else {
            curves[0] = getLookupTable(1918128707);
            curves[1] = getLookupTable(1733579331);
            curves[2] = getLookupTable(1649693251);
            // The matrix is inverted in place; a singular matrix cannot map back, so it throws
            // InvalidProfileException.
            if (!ColorMath.invertMatrix(matrix)) {
                throw new InvalidProfileException();
            }
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    /// <summary>
    /// Read matrix data
    /// </summary>
    private void readMatrixRow(int tagSignature, byte pos0, byte pos1, byte pos2) {
        // A missing tag throws InvalidTagException, and a tag of another type fails the cast with
        // ClassCastException.
        XyzTag t = (XyzTag) getProfile().getTag(tagSignature);
        if (t == null) throw new InvalidTagException();

        // Each tag fills one column: x goes to row 0, y to row 1 and z to row 2. With the red,
        // green and blue tags, row 0 becomes [rX, gX, bX].
        matrix[ObjectCasts.toInt32(pos0, 6)] = t.getXyz().x;
        matrix[ObjectCasts.toInt32(pos1, 6)] = t.getXyz().y;
        matrix[ObjectCasts.toInt32(pos2, 6)] = t.getXyz().z;
    }

    /// <summary>
    /// Do the Eval Pipeline
    /// </summary>
    @Override
    public void transform(float[] value) {
        applyMatrix(value);

        // Apply the curves and the 3x3 matrix
        if (isInverse()) {
            float v0 = curves[0].evaluate(value[0]);
            float v1 = curves[1].evaluate(value[1]);
            float v2 = curves[2].evaluate(value[2]);

            // Row 0 combines the three curve outputs into X. With curve outputs (1,0,0), the
            // result is the first column, the values from the first XYZ tag, before encodeSample.
            value[0] = ColorSpaceHelper.encodeSample(matrix[0] * v0 + matrix[1] * v1 + matrix[2] * v2);
            value[1] = ColorSpaceHelper.encodeSample(matrix[3] * v0 + matrix[4] * v1 + matrix[5] * v2);
            value[2] = ColorSpaceHelper.encodeSample(matrix[6] * v0 + matrix[7] * v1 + matrix[8] * v2);
        } else {
            float v0 = ColorSpaceHelper.decodeSample(value[0]);
            float v1 = ColorSpaceHelper.decodeSample(value[1]);
            float v2 = ColorSpaceHelper.decodeSample(value[2]);

            // The matrix is inverted in this branch, so it maps the decoded values back to channel
            // values, which are clamped before the curves are evaluated.
            value[0] = curves[0].evaluate(ColorMath.clamp(matrix[0] * v0 + matrix[1] * v1 + matrix[2] * v2));
            value[1] = curves[1].evaluate(ColorMath.clamp(matrix[3] * v0 + matrix[4] * v1 + matrix[5] * v2));
            value[2] = curves[2].evaluate(ColorMath.clamp(matrix[6] * v0 + matrix[7] * v1 + matrix[8] * v2));
        }

        applyMatrixInverse(value);
    }
}
