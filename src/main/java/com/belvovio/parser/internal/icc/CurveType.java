/*
 * Parses a 'curv' tag and maps normalized inputs through it. read takes the signature, the
 * reserved field and a 32-bit count, then that many 16-bit entries as floats. The number of
 * entries sets what the curve means in both evaluate and isIdentity: no entries is the identity,
 * one entry is a power-law exponent, and more entries form a linearly interpolated table.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.core.imaging.engine.internal.util.ColorUtils;

import java.util.Arrays;

public class CurveType extends Curve {
    private static final int READ_CHUNK_SIZE = 4096;
    @Override
    public void read(final ProfileReader reader) {
        this.signature = (int) reader.readUInt32();
        this.checkSignature();
        this.reserved = reader.readUInt32();

        this.setValues(readCurveValues(reader, reader.readUInt32()));
    }

    private static float[] readCurveValues(final ProfileReader reader, final long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new DataException();
        }
        if (count <= READ_CHUNK_SIZE) {
            return reader.readNormalizedUShorts((int) count);
        }
        // Longer curves are read 4096 values at a time, and the buffer grows only as data arrives:
        // for a count of 10000 it goes 4096, then 8192, then min(10000, 16384) = 10000, so it ends
        // exactly count long.
        float[] result = new float[READ_CHUNK_SIZE];
        int length = 0;
        while (length < count) {
            final int n = (int) Math.min(READ_CHUNK_SIZE, count - length);
            final float[] part = reader.readNormalizedUShorts(n);
            // A null or short piece from the reader stops the read with DataException.
            if (part == null || part.length != n) {
                throw new DataException();
            }
            if (length + n > result.length) {
                result = Arrays.copyOf(result, (int) Math.min(count, Math.max((long) result.length * 2, (long) length + n)));
            }
            System.arraycopy(part, 0, result, length, n);
            length += n;
        }
        return result;
    }

    @Override
    public float evaluate(final float value) {
        final float x = ColorUtils.clamp(value);

        // One entry sets the exponent to entry * 65535 / 256, so an entry of 256/65535 gives
        // exponent 1.
        if (getValues().length == 0) {
            return x;
        } else if (getValues().length == 1) {
            // y = x^a
            return (float) MathUtil.pow(x, (float) (getValues()[0] * 65535.0 / 256.0));
        } else {
            final int nLastValue = getValues().length - 1;

            // 1D forward Lut.
            int nWhole = TypeUtils.floor(x * nLastValue, 13); //using 13 bits precision
            // An input of 1 lands on the last index, and returning it here keeps nWhole + 1 in
            // bounds.
            if (nWhole == nLastValue) {
                return getValues()[nWhole];
            }

            // With 5 entries and x = 0.3, x * 4 = 1.2; for nWhole 1 the fraction is 0.2, which is
            // a fifth of the way from entry 1 to entry 2.
            float fraction = nLastValue * x - nWhole;
            float value1 = getValues()[nWhole];
            float value2 = value1 + (getValues()[nWhole + 1] - value1) * fraction;
            if (value2 > 1) {
                value2 = 1;
            }
            return value2;
        }
    }

    @Override
    public boolean isIdentity() {
        if (getValues().length == 0) {
            return true;
        } else if (getValues().length == 1) {
            return ColorUtils.isOne(values[0] * 65535.0f / 256.0f);
        } else {
            int lastIndex = getValues().length - 1;
            for (int i = 0; i < getValues().length; i++) {
                // Entry i must equal i / lastIndex within 1e-7, so a table of three entries must
                // read 0, 0.5 and 1.
                if (MathUtil.abs(getValues()[i] - (float) i / lastIndex) > 0.0000001f) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks the tag signature
     */
    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.CurveType) {
            throw new DataException();
        }
    }
}
