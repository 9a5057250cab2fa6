/*
 * Resamples a transfer table of any length to 256 entries by linear interpolation; lookup maps a
 * value in 0..1 to the nearest entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class TransferCurve implements TransferFunction
{
    private float[] table = new float[256];

    @Override
    public float lookup(float y)
    {
        return table[TypeHelper.castToInt(MathHelper.round((y * 255.0f)), 14)];
    }

    public TransferCurve(float[] transTable)
    {
        int levels = transTable.length;
        // resample the table to 256 entries with linear interpolation
        for (int x = 0; x < 256; x++)
        {
            // With 5 levels, x 128 gives k2 of about 2.008, which blends entries 2 and 3. The
            // clamp on ik2 keeps x 255 (k2 is 4) on the last entry.
            float k2 = (x * (levels - 1)) / 255.0f;
            int ik1 = TypeHelper.castToInt(MathHelper.floor(k2), 14);
            int ik2 = ik1 + 1 > levels - 1 ? levels - 1 : ik1 + 1;

            table[x] = transTable[ik1] + (k2 - ik1) * (transTable[ik2] - transTable[ik1]);
        }
    }
}
