/*
 * Doubles samples horizontally. The left width/2 samples of each input row are expanded into a
 * full row at the same offset, blending neighbouring columns 3:1.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

class HorizontalUpsampler implements ExtensionHolder
{
    private final int scale;

    private final com.belvovio.parser.internal.jpeg4.DecodeParams component;
    private final int width;

    public HorizontalUpsampler(com.belvovio.parser.internal.jpeg4.DecodeParams component, int scale, int width)
    {
        this.component = component;
        this.scale = scale;
        this.width = width;
    }

    @Override
    public final byte[] upsample(byte[] input, int width, int height)
    {
        Debug.assertTrue(width * height == input.length);

        int height2 = height;
        int width2 = width >> 1;

        byte[] output = new byte[width * height];

        int stride = width;

        for (int y = 0; y < height2; y++)
        {
            for (int ya = 0; ya < 2; ya++)
            {
                int ref;

                if (ya == 0)
                {
                    ref = y * stride;
                }
                else
                {
                    // The second pass handles the next row, clamped at the last one, so each row
                    // after the first is written twice with the same result.
                    ref = y == height2 - 1 ? y * stride : (y + 1) * stride;
                }

                // output is written at the same offset the row is read from
                int bufcell = ref, v;
                v = input[ref++] & 0xFF;

                output[bufcell++] = (byte)v;
                // Column 0 is copied as is, then mixed with column 1: 100 and 40 give (300 + 40 +
                // 2) >> 2 = 85.
                output[bufcell++] = (byte)((3 * v + (input[ref] & 0xFF) + 2) >> 2);

                for (int x = 0; x < width2 - 2; x++)
                {
                    v = 3 * (input[ref++] & 0xFF);
                    // ref already points past the current column, so ref - 2 is its left neighbour
                    // and ref its right; the rounding alternates +1 and +2.
                    output[bufcell++] = (byte)((v + (input[ref - 2] & 0xFF) + 1) >> 2);
                    output[bufcell++] = (byte)((v + (input[ref] & 0xFF) + 2) >> 2);
                }

                v = (input[ref] & 0xFF);
                output[bufcell++] = (byte)((3 * v + (input[ref -= 1] & 0xFF) + 1) >> 2);
                // Each row ends with 2 + 2 × (width2 - 2) + 2 outputs, which equals width when
                // width is even.
                output[bufcell] = (byte)v;
            }
        }

        return output;
    }
}
