/*
 * Samples a shading function at 21 evenly spaced parameters and keeps the resulting colors
 * together with those parameters and a start and end point. The constructor does all the sampling
 * once, through FunctionSampler. After that, only transform changes the object: it moves the two
 * end points and leaves the sampled colors and parameters as they were.
 */
package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase;

public class FlattenedCurve
{
    /**
     * Start point of parameter sampling.
     */
    private PointF2 startPoint = new PointF2();

    /**
     * Start point of parameter sampling.
     */
    public final PointF2 getStartPoint()
    {
        return startPoint.copy();
    }

    private void setStartPoint(PointF2 value)
    {
        startPoint = value.copy();
    }

    /**
     * End point of parameter sampling.
     */
    private PointF2 endPoint = new PointF2();

    /**
     * End point of parameter sampling.
     */
    public final PointF2 getEndPoint()
    {
        return endPoint.copy();
    }

    private void setEndPoint(PointF2 value)
    {
        endPoint = value.copy();
    }

    /**
     * Sampling points.
     */
    private Color2[] points;

    public final Color2[] getPoints()
    {
        return points;
    }

    private void setPoints(Color2[] value)
    {
        points = value;
    }

    /**
     * Sampling parameters.
     */
    private float[] parameters;

    public final float[] getParameters()
    {
        return parameters;
    }

    private void setParameters(float[] value)
    {
        parameters = value;
    }

    /**
     * Without a decode array the parameters run from 0 to 1. Otherwise the first two entries of
     * decodeArray give t0 and t1, so that array must hold at least two numbers.
     */
    public FlattenedCurve(PointF2 p1, PointF2 p2,
                          FunctionBase func, PdfArray decodeArray)
    {
        float t0 = 0;
        float t1 = 1;
        if (decodeArray != null)
        {
            float[] d = decodeArray.toFloatArray();
            t0 = d[0];
            t1 = d[1];
        }

        // Twenty intervals give 21 samples that include both ends. For example, t0 = 0 and t1 = 1
        // give a step of 0.05 and parameters 0, 0.05, ..., 1. If t0 equals t1, every sample has
        // the same parameter.
        float step = (t1 - t0) / 20;

        float[] parametersSample = new float[21];

        for (int i = 0; i < 21; ++i)
        {
            // Samples run from t0 to t1; with domain 0.2 to 1 the last
            // sample is 1.
            parametersSample[i] = t0 + i * step;
        }

        // The points array is whatever FunctionSampler returns for these parameters, kept in its
        // list order.
        List<Color2> samplePoints = FunctionSampler.sample(parametersSample, func); /*sampling pattern*/

        setStartPoint(p1.copy());
        setEndPoint(p2.copy());
        setPoints((Color2[]) samplePoints.toArray(new Color2[0]));
        setParameters(parametersSample);
    }


    public final void transform(Matrix2 ctm)
    {
        {
            // Both end points go through one transformPoints call on a two-element array, and the
            // results are read back from that same array.
            PointF2[] state_startPoint = new PointF2[]{getStartPoint(), getEndPoint()};
            ctm.transformPoints(state_startPoint);
            setStartPoint(state_startPoint[0].copy());
            setEndPoint(state_startPoint[1].copy());
        }
    }
}
