/*
 * Enlarges a component by repetition. Each input sample is repeated across a row, and each written
 * row is then copied down into the following rows.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.jpeg4.DecodeParams;

class NearestUpsampler implements ExtensionHolder
{
    private final DecodeParams component;
    private final int scaleX;
    private final int scaleY;
    private final int rowRepeat;

    public NearestUpsampler(DecodeParams component, int scaleX, int scaleY, int rowRepeat)
    {
        this.component = component;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rowRepeat = rowRepeat;
    }

    @Override
    public final byte[] upsample(byte[] input, int width, int height)
    {
        // Both scale factors are integer quotients; a zero sampling factor throws
        // ArithmeticException.
        int horz = scaleY / (component.getHorizontalSampling() & 0xFF);
        int vert = rowRepeat / (component.getVerticalSampling() & 0xFF);

        // Input and output share this stride. E.g. predictorMode 1, scaleY 4 and horizontal
        // sampling 2 give horz 2 and a 16-sample row, filled by writing each of 8 samples twice.
        int width1 = component.predictorMode * horz * 8;
        int width2 = component.predictorMode * horz * 8;
        int height2 = (input.length) / width2;

        byte[] output = new byte[width2 * height2];

        int row = 0;
        int dest = 0;

        // row advances once per pass while dest also skips the copied rows, so one input row feeds
        // vert output rows.
        for (; dest < height2; dest++, row++)
        {
            int col2 = 0;
            for (int i = 0; i < component.predictorMode * 8; i++)
            {
                byte value = input[row * width1 + i];
                for (int j = component.getHorizontalSampling() & 0xFF; j > 0; j--)
                {
                    output[dest * width1 + col2++] = value;
                }
            }

            // Scale up vertically
            if (vert > 1)
            {
                // Copies are made vert-1 times, each time from the row just written, and dest
                // moves past them.
                for (int i = 1; i < vert; i++, dest++)
                {
                    com.belvovio.parser.internal.core.ported.runtime.internal.jpeg4.ArrayHelper.copy(output, dest * width1, output, (dest + 1) * width1, component.predictorMode * 8 * (component.getHorizontalSampling() & 0xFF));
                }
            }
        }

        return output;
    }
}
