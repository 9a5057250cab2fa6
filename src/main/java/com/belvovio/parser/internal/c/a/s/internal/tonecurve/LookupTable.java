/*
 * Tone curve read from a 'curv' tag: an empty table means identity, one entry is a gamma exponent,
 * and more entries are samples that are linearly interpolated over [0, 1].
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class LookupTable extends ToneCurve {
    public LookupTable() {
    }

    /**
     * Reads the signature, a reserved word, the entry count and then that many 16-bit fixed
     * values; the signature is checked before anything else is read.
     */
    @Override
    public void read(IccTagReader reader) {
        signature = ObjectCasts.toInt32(Long.valueOf(reader.readUInt32()), 10);
        checkSignature();
        reserved = reader.readUInt32();
        table = reader.readU16FixedArray(ObjectCasts.toInt32(Long.valueOf(reader.readUInt32()), 10));
    }

    @Override
    protected void checkSignature() {
        // 1668641398 is the 'curv' tag type signature
        if (signature != 1668641398) {
            throw new InvalidProfileException();
        }
    }

    @Override
    public boolean isIdentity() {
        if (getTable().length == 0) {
            return true;
        } else if (getTable().length == 1) {
            // Multiplying by 65535 and dividing by 256 turns the stored value back into the
            // exponent, which counts as identity when it is close to 1.
            return ColorMath.isApproximatelyOne(table[0] * 65535.0F / 256.0F);
        } else {
            int n = this.table.length - 1;

            for(int i = 0; i < this.table.length; ++i) {
                // A sampled curve is the identity when each entry i equals i/n within 1e-7, for
                // example 0, 0.5 and 1 for three entries.
                if (MathHelper.abs(this.table[i] - (float)i / (float)n) > 1e-07F) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public float evaluate(float value) {
        if ((double)value < 0.0) {
            value = 0.0F;
        }

        if ((double)value > 1.0) {
            value = 1.0F;
        }

        if (this.table.length == 0) {
            return value;
        } else if (this.table.length == 1) {
            // a single entry holds the gamma exponent
            return (float)MathHelper.pow((double)value, (double)(float)(this.table[0] * 65535.0 / 256.0));
        } else {
            int n = this.table.length - 1;
            int lowIndex = ObjectCasts.toInt32(Float.valueOf(value * (float)n), 13);
            float result;
            // lowIndex equals n when value is 1.0; that case returns the last entry, because
            // lowIndex + 1 would be past the end.
            if (lowIndex != n) {
                float fract = value * (float)n - (float)lowIndex;
                result = this.table[lowIndex] + (this.table[lowIndex + 1] - this.table[lowIndex]) * fract;
                if ((double)result > 1.0) {
                    result = 1.0F;
                }
            } else {
                result =this. table[lowIndex];
            }

            return result;
        }
    }
}
