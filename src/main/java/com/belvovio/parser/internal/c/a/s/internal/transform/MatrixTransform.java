/*
 * Converts colors between XYZ and a three-channel space through a 3x3 matrix built from three
 * colorant tags and three per-channel tone curves. computeScaleOffset must run before convert: it
 * rejects non-XYZ input, loads the matrix and curves, and in the non-reverse direction inverts the
 * matrix. In reverse, convert applies the curves first and then the matrix; otherwise it applies
 * the matrix, clamps, and then applies the curves.
 */
package com.belvovio.parser.internal.c.a.s.internal.transform;

import com.belvovio.parser.internal.c.a.s.internal.colormath.ColorConversions;
import com.belvovio.parser.internal.c.a.s.internal.colormath.MatrixMath;
import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidColorSpaceException;
import com.belvovio.parser.internal.c.a.s.internal.errors.MissingTagException;
import com.belvovio.parser.internal.c.a.s.internal.errors.SingularMatrixException;
import com.belvovio.parser.internal.icc.tags.MatrixTag;

class MatrixTransform extends ColorConverter {
    /**
     * Row-major: convert computes channel n from entries 3n, 3n+1 and 3n+2.
     */
    private float[] matrix = new float[9];
    private final com.belvovio.parser.internal.icc.tags.ToneCurve[] curves = new com.belvovio.parser.internal.icc.tags.ToneCurve[3];

    @Override
    public void computeScaleOffset() {
        // 'XYZ ' color space
        if (getSource().getInputColorSpace().signature != 1482250784L) {
            throw new InvalidColorSpaceException();
        }

        super.computeScaleOffset();

        // 'rXYZ', 'gXYZ', 'bXYZ' colorant tags
        loadMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // 'rTRC', 'gTRC', 'bTRC' tone curves
        if (isReverse()) {
            curves[0] = getTable(1918128707);
            curves[1] = getTable(1733579331);
            curves[2] = getTable(1649693251);
        } else {
            curves[0] = buildTable(1918128707);
            curves[1] = buildTable(1733579331);
            curves[2] = buildTable(1649693251);

            if (!MatrixMath.invertMatrix3x3(matrix)) {
                throw new SingularMatrixException();
            }
        }

        curves[0].reset();
        curves[1].reset();
        curves[2].reset();
    }

    @Override
    public void convert(float[] color) {
        applyIfForward(color);
        if (isReverse()) {
            float r = curves[0].evaluate(color[0]);
            float g = curves[1].evaluate(color[1]);
            float b = curves[2].evaluate(color[2]);

            // This direction does not clamp the matrix result, unlike the clampUnit step in the
            // other branch.
            color[0] = ColorConversions.toFixed15(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            color[1] = ColorConversions.toFixed15(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            color[2] = ColorConversions.toFixed15(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            float r = ColorConversions.fromFixed15(color[0]);
            float g = ColorConversions.fromFixed15(color[1]);
            float b = ColorConversions.fromFixed15(color[2]);

            color[0] = curves[0].evaluate(
                    MatrixMath.clampUnit(matrix[0] * r + matrix[1] * g + matrix[2] * b)
            );

            color[1] = curves[1].evaluate(
                    MatrixMath.clampUnit(matrix[3] * r + matrix[4] * g + matrix[5] * b)
            );

            color[2] = curves[2].evaluate(
                    MatrixMath.clampUnit(matrix[6] * r + matrix[7] * g + matrix[8] * b)
            );
        }

        applyIfInverse(color);
    }

    private void loadMatrixRow(int t, byte i, byte j, byte k) {
        // The cast throws ClassCastException for a tag of another type, and an absent tag throws
        // MissingTagException.
        MatrixTag tag = (MatrixTag) getSource().getTag(t);
        if (tag == null) {
            throw new MissingTagException();
        }
        matrix[i & 0xFF] = tag.getMatrixTag().x;
        matrix[j & 0xFF] = tag.getMatrixTag().y;
        matrix[k & 0xFF] = tag.getMatrixTag().z;
    }
}
