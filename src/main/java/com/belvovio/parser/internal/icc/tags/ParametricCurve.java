/*
 * Reads a curve defined by a function type and up to seven parameters, and evaluates it or tests
 * it for identity. The function type read here decides how many parameters are stored in samples
 * and which formula evaluate applies. In every known type, samples[0] is the exponent.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidTagDataException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ParametricCurve extends ToneCurve {

    private short functionType;

    @Override
    public void read(IccReader reader) {
        signature = (int) reader.readUInt32();
        verifySignature();
        reserved = reader.readUInt32();
        functionType = (short) reader.readUInt16();
        reader.readUInt16();

        // Unknown function types read no parameters and leave samples null; evaluate and
        // isIdentity never index samples for those types.
        int count;
        switch (functionType) {
            case 0:
                count = 1;
                break;
            case 1:
                count = 3;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 5;
                break;
            case 4:
                count = 7;
                break;
            default:
                count = 0;
                break;

        }

        if ((count & 0xffff) != 0) {
            samples = reader.readFixed16s(count & 0xffff);
        }
    }

    @Override
    public boolean isIdentity() {
        switch(functionType) {
            case 0:
                // Type 0 is a pure power curve, so it is the identity only when its exponent is
                // near one.
                return IccSignatures.isNearlyOne(samples[0]);
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
            default:
                return true;
        }
    }

    @Override
    public float evaluate(float val) {
        val = IccSignatures.clampUnit(val);

        switch(functionType) {
            case 0:
                return (float) MathHelper.pow(val, samples[0]);
            case 1:
                // Below the point where samples[1]*x + samples[2] reaches zero, the output is 0.
                // With exponent 1, samples[1]=2 and samples[2]=-1, x=0.75 gives 0.5 and x=0.25
                // gives 0.
                if (val >= -samples[2] / samples[1]) {
                    return (float) MathHelper.pow((double)samples[1] * val + samples[2], samples[0]);
                } else {
                    return 0f;
                }
            case 2:
                if (val >= -samples[2] / samples[1]) {
                    // Works like type 1 but adds samples[3] as an offset, and returns samples[3]
                    // alone below the threshold.
                    return (float) MathHelper.pow((double)samples[1] * val + samples[2], samples[0]) + samples[3];
                } else {
                    return samples[3];
                }
            case 3:
                // samples[4] is the breakpoint; below it the curve is the straight line
                // samples[3]*x.
                if (val >= samples[4]) {
                    return (float) MathHelper.pow((double)samples[1] * val + samples[2], samples[0]);
                } else {
                    return samples[3] * val;
                }
            case 4:
                if (val >= samples[4]) {
                    // Adds samples[5] above the breakpoint and samples[6] to the linear segment
                    // below it.
                    return (float) MathHelper.pow((double)samples[1] * val + samples[2], samples[0]) + samples[5];
                } else {
                    return samples[3] * val + samples[6];
                }
            default:
                return val;
        }
    }

    @Override
    protected void verifySignature() {
        if (signature != 1885434465) {
            throw new InvalidTagDataException();
        }
    }
}
