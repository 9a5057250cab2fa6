package com.belvovio.parser.internal.c.a.b.internal.colors;

import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.EndOfDataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.UnsupportedDataException;
import com.belvovio.parser.internal.icc.Curve2;
import com.belvovio.parser.internal.icc.XyzType;
import com.belvovio.parser.internal.shaded.media.core.internal.math.ColorMath;
import com.belvovio.parser.internal.shaded.media.core.internal.math.MatrixUtil;

/**
 * Represents an ICC color transform.
 */
class IccColorTransform extends ColorTransform {
    /**
     * Prepares the transform.
     */
    @Override
    public void prepare() {
        // 'XYZ ' signature
        if (getProfile().getHeader().pcs != 1482250784L) {
            // Only profiles whose connection space matches this signature are accepted; any
            // other fails before the base class is prepared.
            throw new UnsupportedDataException();
        }

        // The base class is prepared first, so the profile and direction are set before the tags
        // are read.
        super.prepare();

        // 'rXYZ', 'gXYZ', 'bXYZ' tags
        setMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6);
        // Each tag fills one column of a row-major 3x3 matrix, so the X, Y and Z of one primary
        // are stored at indexes 1, 4 and 7.
        setMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7);
        setMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // 'rTRC', 'gTRC', 'bTRC' tags
        if (isInverse()) {
            // The inverse direction uses the curves as stored; the forward direction needs lookup
            // tables and a matrix that can be inverted.
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = buildLookupTable(1918128707);
            curves[1] = buildLookupTable(1733579331);
            curves[2] = buildLookupTable(1649693251);
            if (!MatrixUtil.isInvertible(matrix)) {
                throw new DataException();
            }
        }

        // Every path assigns all three curves before this point, so none of them is null here.
        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    /**
     * Applies the transform to the specified number of values.
     *
     * @param values Values array.
     */
    @Override
    public void apply(float[] values) {
        applyPre(values);
        if (isInverse()) {
            float r = curves[0].evaluate(values[0]);
            float g = curves[1].evaluate(values[1]);
            float b = curves[2].evaluate(values[2]);

            // In the inverse direction, curves are applied first and the matrix second; the
            // forward direction does the reverse.
            values[0] = ColorMath.encodeChannel(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            values[1] = ColorMath.encodeChannel(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            values[2] = ColorMath.encodeChannel(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            float r = ColorMath.decodeChannel(values[0]);
            float g = ColorMath.decodeChannel(values[1]);
            float b = ColorMath.decodeChannel(values[2]);

            // The matrix result is clamped before the curve lookup, so the curves only ever see
            // values inside their input range.
            values[0] = curves[0].evaluate(MatrixUtil.clamp(matrix[0] * r + matrix[1] * g + matrix[2] * b));
            values[1] = curves[1].evaluate(MatrixUtil.clamp(matrix[3] * r + matrix[4] * g + matrix[5] * b));
            values[2] = curves[2].evaluate(MatrixUtil.clamp(matrix[6] * r + matrix[7] * g + matrix[8] * b));
        }

        applyPost(values);
    }

    /**
     * Sets the matrix row using the specified tag offsets.
     *
     * @param tagSign The tag signature.
     * @param ox      The X tag offset.
     * @param oy      The Y tag offset.
     * @param oz      The Z tag offset.
     */
    private void setMatrixRow(int tagSign, byte ox, byte oy, byte oz) {
        XyzType xyz = (XyzType) getProfile().getTag(tagSign);
        if (xyz == null) {
            // A missing primary tag fails here; a tag of another type fails on the cast above with
            // a ClassCastException.
            throw new EndOfDataException();
        }

        matrix[ox & 0xFF] = xyz.getXyz().x;
        matrix[oy & 0xFF] = xyz.getXyz().y;
        matrix[oz & 0xFF] = xyz.getXyz().z;
    }

    /**
     * Color matrix.
     */
    private float[] matrix = new float[9];
    /**
     * Color curves
     */
    private final Curve2[] curves = new Curve2[3];
}
