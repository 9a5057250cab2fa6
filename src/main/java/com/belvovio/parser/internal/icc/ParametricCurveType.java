/*
 * Parses a 'para' tag, where a function type picks one of five formulas and read loads only the
 * fixed-point parameters that formula needs, in the order g, a, b, c, d, e, f. evaluate clamps its
 * input and applies the chosen formula. An unknown function type reads no parameters and acts as
 * the identity in both evaluate and isIdentity.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.core.imaging.engine.internal.util.ColorUtils;

class ParametricCurveType extends Curve {
    private short functionType;

    @Override
    public void read(final ProfileReader reader) {
        this.signature = (int) reader.readUInt32();
        this.checkSignature();
        this.reserved = reader.readUInt32();

        // The 16-bit type is kept as a short, and any value outside 0 to 4 falls to the default
        // cases below.
        this.functionType = (short) reader.readUShort();
        reader.readUShort(); // Reserved

        final int paramSize;
        switch (this.functionType) {
            case 0:
                paramSize = 1;
                break;
            case 1:
                paramSize = 3;
                break;
            case 2:
                paramSize = 4;
                break;
            case 3:
                paramSize = 5;
                break;
            case 4:
                paramSize = 7;
                break;
            default:
                paramSize = 0;
                break;
        }

        // With a size of zero the values array stays as it was, null for a freshly created curve;
        // only the default branches run then, and they never index it.
        if ((paramSize & 0xffff) != 0) {
            this.setValues(reader.readFixedFloats(paramSize & 0xffff));
        }
    }

    @Override
    public boolean isIdentity() {
        switch (functionType) {
            case 0:
                // Type 0 is the identity only when its exponent is one; types 1 to 4 are never
                // treated as the identity, whatever their parameters.
                return ColorUtils.isOne(getValues()[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    @Override
    public float evaluate(final float value) {
        final float x = ColorUtils.clamp(value);

        final float[] values = getValues();
        switch (functionType) {
            case 0: // Y = X^g
                // For example, an exponent of 2 maps 0.5 to 0.25.
                return (float) MathUtil.pow(x, values[0]);
            case 1: // Y = (aX+b)^g, X ≥ -b/a / Y = 0, X < -b/a
                // The cutoff is -b/a; inputs below it give 0 for type 1 and c for type 2.
                if (x >= (-values[2] / values[1])) {
                    return (float) MathUtil.pow(values[1] * x + values[2], values[0]);
                } else {
                    return 0;
                }
            case 2: // Y = (aX+b)^g + c, X ≥ -b/a / Y = c, X < -b/a
                if (x >= (-values[2] / values[1])) {
                    return (float) MathUtil.pow((double) values[1] * x + values[2], values[0]) + values[3];
                } else {
                    return values[3];
                }
            case 3: // Y = (aX+b)^g, X ≥ d / Y = cX, X < d
                if (x >= values[4]) {
                    return (float) MathUtil.pow((double) values[1] * x + values[2], values[0]);
                } else {
                    return values[3] * x;
                }
            case 4: // Y = (aX+b)^g + e, X ≥ d / Y = cX + f, X < d
                if (x >= values[4]) {
                    return (float) MathUtil.pow((double) values[1] * x + values[2], values[0]) + values[5];
                } else {
                    return values[3] * x + values[6];
                }
            default:
                return x;
        }
    }

    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.ParametricCurveType) {
            throw new DataException();
        }
    }
}
