/*
 * Converts between one gray channel and three PCS channels using a single curve read from the
 * profile and a white point scale. prepare loads the curve, or a 2048-entry lookup table of its
 * inverse, and converts the white point, which apply then uses to expand or reduce channels.
 */
package com.belvovio.parser.internal.c.a.b.internal.colors;

import com.belvovio.parser.internal.icc.Curve2;
import com.belvovio.parser.internal.imaging.color.engine.internal.math.TransferFunctions;

class GrayTransform extends ColorTransform {
    private Curve2 grayCurve = null;
    /**
     * Starts as the reference white and is converted in place by prepare.
     */
    private final float[] whitePoint2 = new float[]{0.9642f, 1.0f, 0.8249f};

    @Override
    public void prepare() {
        super.prepare();
        // When isInverse is true the curve is used directly; otherwise a lookup table of its
        // inverse is built. An identity curve is dropped so apply skips it.
        if (isInverse()) {
            grayCurve = getCurve(1800688195);
        } else {
            grayCurve = buildLookupTable(1800688195);
        }
        grayCurve.prepare();
        if (grayCurve.isIdentity()) {
            grayCurve = null;
        }
        TransferFunctions.toLinearLab(whitePoint2);
        if (getProfile().getHeader().pcs == 1281450528L) {
            TransferFunctions.encodeXyz(whitePoint2, false, getWhitePoint());
        }
    }

    @Override
    public void apply(float[] values) {
        applyPre(values);
        if (isInverse()) {
            float y = values[0];
            if (grayCurve != null) {
                y = grayCurve.evaluate(y);
            }
            values[0] = y * whitePoint2[0];
            values[1] = y * whitePoint2[1];
            values[2] = y * whitePoint2[2];
        } else {
            // The reduction divides channel 0 by white X for one PCS and channel 1 by white Y
            // otherwise, and writes the result to channel 0.
            if (getProfile().getHeader().pcs == 1281450528L) {
                values[0] /= whitePoint2[0];
            } else {
                values[0] = values[1] / whitePoint2[1];
            }
            if (grayCurve != null) {
                values[0] = grayCurve.evaluate(values[0]);
            }
        }
        applyPost(values);
    }
}
