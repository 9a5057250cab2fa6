/*
 * Doubles a block's samples in both directions with a triangle filter. The top-left quarter of the
 * input (height/2 rows of width/2 samples, with row stride width) is expanded into a full
 * width-by-height output. Each input row yields two output rows, mixed 3:1 with the row above or
 * below and then 3:1 with the horizontal neighbour, so each output's weights sum to 16.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.jpeg4.DecodeParams;

class CenterUpsampler implements ExtensionHolder
{
    private final DecodeParams component;
    private final int width;
    private final int height;

    public CenterUpsampler(DecodeParams component, int width, int height)
    {
        this.component = component;
        this.width = width;
        this.height = height;
    }

    @Override
    public final byte[] upsample(byte[] input, int width, int height)
    {
        // The output has the input's size, so both arrays share the stride width.
        Debug.assertTrue(width * height == input.length);

        int height2 = height >> 1;
        int width2 = width >> 1;

        byte[] output = new byte[width * height];

        int dest = 0;
        int stride = width;

        for (int y = 0; y < height2; y++)
        {
            for (int ya = 0; ya < 2; ya++)
            {
                int src = y * stride, ref;

                if (ya == 0)
                {
                    // The row above, clamped so the first row blends with itself.
                    ref = y == 0 ? 0 : (y - 1) * stride;
                }
                else
                {
                    // The row below, clamped to row height2 - 1 at the bottom.
                    ref = y == height2 - 1 ? y * stride : (y + 1) * stride;
                }

                int bufcell = ((dest++) * stride), v, nv;

                // v and nv hold 3 × current + 1 × neighbour row, which is 4 times a vertical
                // blend; e.g. 100 over 60 gives 360.
                v = 3 * (input[src++] & 0xFF) + (input[ref++] & 0xFF);
                nv = 3 * (input[src++] & 0xFF) + (input[ref++] & 0xFF);

                // The left edge has no left neighbour, so v alone takes all the weight: 360 gives
                // (1440 + 8) >> 4 = 90.
                output[bufcell++] = (byte)(((v * 4) + 8) >> 4);
                output[bufcell++] = (byte)(((v * 3) + nv + 7) >> 4); // 75% v, 25% nv

                for (int x = 0; x < width2 - 2; x++)
                {
                    int pv = v;
                    v = nv;
                    nv = 3 * (input[src++] & 0xFF) + (input[ref++] & 0xFF);

                    output[bufcell++] = (byte)(((v * 3) + pv + 8) >> 4); // 75% v, 25% pv
                    output[bufcell++] = (byte)(((v * 3) + nv + 7) >> 4); //// 75% v, 25% nv
                }

                // The right edge mirrors the left; across each pair the rounding alternates +8 and
                // +7.
                output[bufcell++] = (byte)(((nv * 3) + v + 8) >> 4);
                output[bufcell++] = (byte)((nv * 4 + 7) >> 4);
            }
        }

        return output;
    }
}
