/*
 * Converts three device channels through per-channel curves and a 3x3 matrix built from three
 * column tags. prepare requires one specific connection-space code. The forward direction uses
 * sampled inverse curves and an inverted matrix. The inverse direction applies the curves first
 * and the matrix second, then encodes with toFixed15; the forward direction decodes with
 * fromFixed15, applies the inverted matrix, clamps and evaluates the curves.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class MatrixTransform extends ColorTransform
{
    /**
     * Row-major 3x3 matrix: index row*3 + column.
     */
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    @Override
    public void prepare()
    {
        if (getProfile().getHeader().pcs != 1482250784)
        {
            throw new ProfileException();
        }
        super.prepare();

        // load conversion matrix
        loadMatrixColumn(1918392666, (byte)0, (byte)3, (byte)6);
        loadMatrixColumn(1733843290, (byte)1, (byte)4, (byte)7);
        loadMatrixColumn(1649957210, (byte)2, (byte)5, (byte)8);

        // load transformation curves
        if (isInverse())
        {
            // device space to profile connection space
            curves[0] = getCurveTag(1918128707);
            curves[1] = getCurveTag(1733579331);
            curves[2] = getCurveTag(1649693251);
        }
        else
        {
            // profile connection space to device space
            curves[0] = buildLookupTable(1918128707);
            curves[1] = buildLookupTable(1733579331);
            curves[2] = buildLookupTable(1649693251);

            // calculate inverse matrix
            if (!ColorHelper2.invert3x3(matrix))
            {
                throw new InvalidProfileException();
            }
        }
        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    private void loadMatrixColumn(int column, byte r, byte g, byte b)
    {
        // A missing tag throws ProfileException2; a tag of another type fails at this cast.
        XyzTag tag = (XyzTag)getProfile().getTag(column);
        if (tag == null)
        {
            throw new ProfileException2();
        }
        matrix[TypeHelper.castToInt32(r, 6)] = tag.getXyz().xValue;
        matrix[TypeHelper.castToInt32(g, 6)] = tag.getXyz().yValue;
        matrix[TypeHelper.castToInt32(b, 6)] = tag.getXyz().zValue;
    }

    @Override
    public void transform(float[] data)
    {
        preProcess(data);

        if (isInverse())
        {
            float r = curves[0].evaluate(data[0]);
            float g = curves[1].evaluate(data[1]);
            float b = curves[2].evaluate(data[2]);

            data[0] = ColorSpaceConverter.toFixed15(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            data[1] = ColorSpaceConverter.toFixed15(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            data[2] = ColorSpaceConverter.toFixed15(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        }
        else
        {
            float r = ColorSpaceConverter.fromFixed15(data[0]);
            float g = ColorSpaceConverter.fromFixed15(data[1]);
            float b = ColorSpaceConverter.fromFixed15(data[2]);

            // Matrix results are clamped to [0, 1] before evaluating the sampled curves.
            data[0] = curves[0].evaluate(ColorHelper2.clamp01(matrix[0] * r + matrix[1] * g + matrix[2] * b));
            data[1] = curves[1].evaluate(ColorHelper2.clamp01(matrix[3] * r + matrix[4] * g + matrix[5] * b));
            data[2] = curves[2].evaluate(ColorHelper2.clamp01(matrix[6] * r + matrix[7] * g + matrix[8] * b));
        }

        postProcess(data);
    }
}
