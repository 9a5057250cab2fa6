/*
 * Converts between one gray channel and three connection-space values using a single tone curve
 * and a fixed white point. prepare loads the curve, or a sampled inverse of it for the forward
 * direction, drops it when it is an identity, and encodes the white point in place. transform then
 * scales by that white point.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

class GrayTransform extends ColorTransform
{
    private ToneCurve curve = null;
    /**
     * prepare encodes this array in place, so after prepare it no longer holds these literal
     * values.
     */
    private float[] whitePoint = new float[]{0.9642f, 1.0f, 0.8249f};

    @Override
    public void prepare()
    {
        super.prepare();

        // load transformation curve
        if (isInverse())
        {
            curve = getCurveTag(1800688195);
        }
        else
        {
            curve = buildLookupTable(1800688195);
        }
        curve.prepare();

        // An identity curve is discarded so transform skips evaluating it.
        if (curve.isIdentity())
        {
            curve = null;
        }

        // white point is in D50
        ColorSpaceConverter.encodeFixed15(whitePoint);

        if (getProfile().getHeader().pcs == 1281450528)
        {
            ColorSpaceConverter.xyzToLabPixel(whitePoint, false);
        }
    }

    @Override
    public void transform(float[] pixel)
    {
        preProcess(pixel);
        if (isInverse())
        {
            float v = pixel[0];
            if (curve != null)
            {
                v = curve.evaluate(v);
            }
            pixel[0] = v * whitePoint[0];
            pixel[1] = v * whitePoint[1];
            pixel[2] = v * whitePoint[2];
        }
        else
        {
            // The forward direction takes channel 0 for one connection space and channel 1 for the
            // other, divides it by the matching white point component, and writes the gray value
            // to pixel[0].
            if (getProfile().getHeader().pcs == 1281450528)
            {
                pixel[0] /= whitePoint[0];
            }
            else
            {
                pixel[0] = pixel[1] / whitePoint[1];
            }
            if (curve != null)
            {
                pixel[0] = curve.evaluate(pixel[0]);
            }
        }
        postProcess(pixel);
    }
}
