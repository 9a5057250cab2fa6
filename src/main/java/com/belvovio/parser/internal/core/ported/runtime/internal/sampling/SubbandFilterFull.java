/*
 * Halves a block in both directions in place: first it sums horizontal pairs, then it averages two
 * summed rows into the top-left quarter.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

class SubbandFilterFull implements SampleFilter
{
    @Override
    public final void filter(short[] output, int width)
    {
        int height = output.length / width;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;

        for (int y = 0, row = 0; y < height; y++, row += width)
        {
            for (int x = 0, offset = 0; x < halfWidth; x++, offset += 2)
            {
                output[row + x] = (short)(output[row + offset] + output[row + offset + 1]);
            }
        }

        int src = 0, dest = 0;

        for (int i = 0; i < halfHeight; i++, dest += width, src += width << 1)
        {
            for (int j = 0; j < halfWidth; j++)
            {
                // For samples 10, 12 over 14, 16, the pair sums are 22 and 30, giving (22 + 30) >>
                // 2 = 13; dest never passes src.
                output[dest + j] = (short)(output[src + j] + output[src + width + j] >> 2);
            }
        }
    }
}
