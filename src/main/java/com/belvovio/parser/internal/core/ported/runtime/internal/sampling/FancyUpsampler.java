/*
 * Doubles a component's samples in both directions with 3:1 triangle weights, sizing rows from
 * component.predictorMode rather than from the width and height arguments. upsample walks the
 * input one row at a time, and upsampleRow writes two output rows for each through a one-element
 * array holder.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.jpeg4.DecodeParams;

// Adds a small cross fade between adjacent rows and columns
class FancyUpsampler implements ExtensionHolder
{
    private final DecodeParams component;
    private final int scale;

    public FancyUpsampler(DecodeParams component, int scale)
    {
        this.component = component;
        this.scale = scale;
    }

    @Override
    public final byte[] upsample(byte[] input, int width, int height)
    {
        // Output rows hold twice predictorMode * 8 samples, and input rows are read with this same
        // stride; predictorMode 1 gives 16.
        int width1 = component.predictorMode * 8 * 2;
        int height1 = (input.length) / width1;
        byte[] output = new byte[width1 * height1];

        int row = 0;
        int dest = 0;
        byte[][] buffer = new byte[][]{output};

        upsampleRow(input, row, row, width1, buffer, dest);
        output = buffer[0];

        row++;
        // Each input row fills two output rows, so dest advances by 2 per row; the first row used
        // itself as its upper neighbour.
        dest += 2;

        for (; dest < height1; dest += 2, row += 1)
        {
            buffer[0] = output;
            upsampleRow(input, row, row - 1, width1, buffer, dest);
            output = buffer[0];
        }

        return output;
    }

    private void upsampleRow(byte[] input, int srcRow, int refRow, int stride, byte[][] output, int dstRow)
    {
        for (int subrow = 0; subrow < 2; subrow++)
        {
            int col = 0, outpos = 0;
            // The upper sub-row blends with refRow and the lower one with the next row, capped at
            // (rows - 1) / 2; e.g. 8 stored rows cap it at 3.
            int ref = subrow == 0 ? refRow : Math.min(srcRow + 1, (input.length / stride - 1) / 2);
            int v = 3 * (input[srcRow * stride + col] & 0xFF) + (input[ref * stride + col] & 0xFF);
            // Both start from column 0, so the first two outputs weight column 0 alone.
            int nv = 3 * (input[srcRow * stride + col] & 0xFF) + (input[ref * stride + col] & 0xFF);
            col++;

            output[0][stride * dstRow + outpos++] = (byte)(((v * 4) + 8) >> 4);
            output[0][stride * dstRow + outpos++] = (byte)(((v * 3) + nv + 7) >> 4); // 75% v, 25% nv

            // With predictorMode 1 this runs 6 times, giving 2 + 12 + 2 = 16 outputs, one full
            // row.
            for (int col2 = 1; col2 < (component.predictorMode * 8 - 1); col2++, col++)
            {

                int pv = v;
                v = nv;
                nv = 3 * (input[srcRow * stride + col] & 0xFF) + (input[ref * stride + col] & 0xFF);

                output[0][stride * dstRow + outpos++] = (byte)(((v * 3) + pv + 8) >> 4); // 75% v, 25% pv
                output[0][stride * dstRow + outpos++] = (byte)(((v * 3) + nv + 7) >> 4); //// 75% v, 25% nv
            }

            output[0][stride * dstRow + outpos++] = (byte)(((nv * 3) + v + 8) >> 4);
            output[0][stride * dstRow + outpos++] = (byte)((nv * 4 + 7) >> 4);
            // Moves to the second output row of the pair.
            dstRow++;
        }
    }
}
