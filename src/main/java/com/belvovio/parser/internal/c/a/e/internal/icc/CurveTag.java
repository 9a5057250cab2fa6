package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * ICC profile 'curv' tag.
 */
class CurveTag extends ToneCurve {
    /**
     * Initializes a new 'curv' profile tag.
     */
    public CurveTag() {
        super();
    }

    /**
     * Read this instance from a stream.
     *
     * @param reader The reader.
     */
    @Override
    public void read(TagReader reader) {
        this.signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        validateSignature();
        // The four bytes after the signature are kept as offset.
        this.offset = reader.readUInt32();

        long count = reader.readUInt32();
        // An unsigned 32-bit count can exceed int range; rejecting it keeps the cast below from
        // turning negative.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new InvalidProfileException();
        }
        float[] values = reader.readUInt16Floats(TypeHelper.castToInt32(count, 10));
        // An empty table means identity, one entry a gamma, more a sampled curve.
        table = values;
    }

    /**
     * Validates 'curv' signature.
     */
    @Override
    protected void validateSignature() {
        if (signature != 1668641398) {
            throw new InvalidProfileException();
        }
    }

    /**
     * Gets a value indicating whether the curve is an identity curve, e.g. y == x.
     *
     * @value <c>true</c> if the curve is an identity curve, e.g. y == x; otherwise <c>false</c>.
     */
    @Override
    public boolean isIdentity() {
        // 1) Identity curve
        if (getTable().length == 0) {
            return true;
        }

        // 2) Gamma
        if (getTable().length == 1) {
            // The single entry was scaled by 1/65535 on read; multiplying back and dividing by 256
            // gives the 8.8 gamma, e.g. stored 256 is gamma 1.0.
            float g = table[0] * 0xFFFF / 256.f;
            return ColorHelper2.isNearOne(g);
        }

        // 3) Array
        int lastIdx = table.length - 1;
        for (int i = 0; i < table.length; i++) {
            // A table is identity only if entry i equals i/(n-1) within a tight tolerance, e.g.
            // for three entries 0, 0.5, 1.
            float expected = (float) i / (float) lastIdx;
            if (MathHelper.abs(table[i] - expected) > 0.0000001f) {
                return false;
            }
        }

        return true;
    }

    /**
     * Evaluates a float value [0..1] using the curve.
     *
     * @param value The source value.
     * @return The result.
     */
    @Override
    public float evaluate(float value) {
        if (value < 0.) {
            value = 0.f;
        }

        if (value > 1.) {
            value = 1.f;
        }

        // 1) Identity curve
        if (table.length == 0) {
            return value;
        }

        // 2) Gamma
        if (table.length == 1) {
            return (float) MathHelper.pow(value, (float) ((table[0] * 65535.0) / 256.));
        }

        // 3) Array
        int lastIdx = table.length - 1;
        // The input is clamped to 0..1 above, so floor stays within 0..lastIdx and floor+1 is a
        // valid index when floor is below lastIdx.
        int floor = TypeHelper.castToInt32(value * lastIdx, 13);
        if (floor != lastIdx) {
            // Linear estimation between floor and next
            float delta = value * lastIdx - floor;
            float lower = table[floor];
            float range = table[floor + 1] - lower;
            float ret = lower + range * delta;
            if (ret > 1.f) {
                ret = 1.f;
            }

            return ret;
        } else {
            return table[floor];
        }
    }
}
