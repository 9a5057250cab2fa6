/*
 * Reads a sampled curve and evaluates it by lookup. No samples means identity, a single sample
 * encodes a power exponent, and more samples form an evenly spaced table that is interpolated
 * linearly.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidTagDataException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TableCurve extends ToneCurve {
    @Override
    public void read(IccReader reader) {
        signature = (int) reader.readUInt32();
        verifySignature();
        reserved = reader.readUInt32();
        long count = reader.readUInt32();
        // Rejects counts that would not fit an int array length.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new InvalidTagDataException();
        }
        samples = reader.readNormalizedUInt16s((int) count);
    }

    @Override
    public float evaluate(float val) {
        val = IccSignatures.clampUnit(val);

        if (samples.length == 0) {
            return val;
        } else if (samples.length == 1) {
            // Scaling by 65535/256 turns the sample into an exponent with 8 fractional bits, so a
            // sample of 563/65535 gives about 2.2.
            return (float) MathHelper.pow(val, (float) (samples[0] * 65535.0 / 256.0));
        } else {
            int count = samples.length - 1;
            // With five samples, count is 4. At val 0.6 and index 2, the fraction is 0.4, giving
            // samples[2] plus 0.4 of the step up to samples[3].
            int index = ObjectCasts.toInt32(val * (samples.length - 1), 13);
            if (index != count) {
                float fraction = val * count - index;
                float delta = ((samples[index + 1]) - (samples[index]));
                float evaluated = (samples[index]) + (delta) * fraction;

                if (evaluated > 1f) {
                    evaluated = 1f;
                }
                // samples may be non-monotonic, so outputs above 1 are clamped to the valid range
                return evaluated;
            } else {
                // When index reaches the last sample there is no next sample to interpolate
                // toward, so the last sample is returned directly.
                return samples[index];
            }
        }
    }

    @Override
    public boolean isIdentity() {
        if (this.getSamples().length == 0) {
            return true;
        } else if (this.getSamples().length == 1) {
            return IccSignatures.isNearlyOne(samples[0] * (float) 65535 / 256);
        } else {
            int count = samples.length - 1;
            for (int i = 0; i < samples.length; i++) {
                // Every sample must lie within 1e-7 of the straight line i/count, so a
                // three-sample table must read 0, 0.5 and 1.
                if (MathHelper.abs(samples[i] - (float) i / count) > 0.0000001f) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    protected void verifySignature() {
        if (signature != 1668641398) {
            throw new InvalidTagDataException();
        }
    }
}
