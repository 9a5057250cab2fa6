/*
 * Halves each row's width in place: the first half of every row gets the means of adjacent sample
 * pairs, and the rest is left as it was.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

class SubbandFilter implements SampleFilter
{
    @Override
    public final void filter(short[] output, int width)
    {
        int rows = output.length / width;
        int halfWidth = width >> 1;

        for (int y = 0, row = 0; y < rows; y++, row += width)
        {
            for (int x = 0, offset = 0, round = 0; x < halfWidth; x++, offset += 2, round ^= 1)
            {
                // The rounding bit alternates, so pairs 5,6 and 5,6 give 5 then 6.
                output[row + x] = (short)(output[row + offset] + output[row + offset + 1] + round >> 1);
            }
        }
    }
}
