/*
 * Converts between one gray channel and a three-component PCS value, in place. initialize loads
 * the gray curve, or its inverse table for output, and drops it when it is an identity. It also
 * prepares a D50 white in PCS encoding. transform multiplies the curved gray by that white on
 * input; on output it divides a PCS component by the white and applies the inverse curve, with the
 * base-class corrections on either side.
 */
package com.belvovio.parser.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.imaging.internal.colorprofile.GammaUtils;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.CurveTag;

class GrayTransform extends ColorTransform {
    private CurveTag grayCurve = null;
    private final float[] d50WhitePoint = {ColorTransform.D50_X, ColorTransform.D50_Y, ColorTransform.D50_Z };

    @Override
    public void initialize() {
        super.initialize();
        if (isInput()) {
            grayCurve = getCurve(1800688195);
        } else {
            grayCurve = buildCurveTable(1800688195);
        }

        grayCurve.prepare();
        // A null curve makes transform skip curve evaluation entirely.
        if (grayCurve.isIdentity()) {
            grayCurve = null;
        }

        GammaUtils.encodeVector(d50WhitePoint);
        if (getProfile().getHeader().getPcs() == 1281450528L) {
            GammaUtils.xyzToLab(d50WhitePoint, false, getWhitePoint());
        }
    }

    @Override
    public void transform(float[] value) {
        applyInputCorrection(value);
        if (isInput()) {
            float gray = value[0];
            if (grayCurve != null) {
                gray = grayCurve.evaluate(gray);
            }

            value[0] = gray * d50WhitePoint[0];
            value[1] = gray * d50WhitePoint[1];
            value[2] = gray * d50WhitePoint[2];
        } else {
            // For this PCS signature the first component is divided by the white's first
            // component. Otherwise the Y component at index 1 is divided by the white's Y.
            if (getProfile().getHeader().getPcs() == 1281450528L) {
                value[0] /= d50WhitePoint[0];
            } else {
                value[0] = value[1] / d50WhitePoint[1];
            }

            if (grayCurve != null) {
                value[0] = grayCurve.evaluate(value[0]);
            }
        }

        applyOutputCorrection(value);
    }
}
