/*
 * Converts between one gray channel and three channels using the 'kTRC' curve and the D50 white
 * point. computeScaleOffset must run first: it loads the curve, drops it when it is the identity
 * so convert skips it, and prepares the white point. In reverse, a gray value v becomes v times
 * each white point component; otherwise one channel is divided by the white point and passed
 * through the curve.
 */
package com.belvovio.parser.internal.c.a.s.internal.transform;

import com.belvovio.parser.internal.c.a.s.internal.colormath.ColorConversions;

class WhitePointTransform extends ColorConverter {

    private com.belvovio.parser.internal.icc.tags.ToneCurve curve = null;
    private final float[] whitePointD50 = new float[]{0.96420f, 1.00000f, 0.82490f};

    @Override
    public void computeScaleOffset() {
        super.computeScaleOffset();
        // 'kTRC' gray tone curve
        if (isReverse()) {
            curve = getTable(1800688195);
        } else {
            curve = buildTable(1800688195);
        }
        curve.reset();

        if (curve.isIdentity()) {
            curve = null;
        }

        ColorConversions.toFixed15Array(whitePointD50);
        // 'Lab ' color space
        if (getSource().getInputColorSpace().signature == 1281450528L) {
            ColorConversions.xyzToLabWithWhitePoint(whitePointD50, false, getWhitePoint());
        }
    }

    @Override
    public void convert(float[] color) {
        applyIfForward(color);
        if (isReverse()) {
            float v = color[0];
            if (curve != null) {
                v = curve.evaluate(v);
            }
            color[0] = v * whitePointD50[0];
            color[1] = v * whitePointD50[1];
            color[2] = v * whitePointD50[2];
        } else {
            // Lab input divides channel 0 in place; other input puts channel 1 divided by the
            // white Y into channel 0.
            if (getSource().getInputColorSpace().signature == 1281450528L) {
                color[0] /= whitePointD50[0];
            } else {
                color[0] = color[1] / whitePointD50[1];
            }

            if (curve != null) {
                color[0] = curve.evaluate(color[0]);
            }
        }

        applyIfInverse(color);
    }
}
