/*
 * Emits RGB pixels in the 24-bit RGB color model. Byte buffers are copied as they are, and packed
 * ints are split into three bytes each.
 */
package com.belvovio.parser.internal.color.convert;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.render.raster.core.internal.jpeg.ValueReaderBase;

public class RgbPassThrough extends ValueReaderBase {

    public RgbPassThrough(ByteRenderer renderer) {
        this.renderer = renderer;
        this.colorModel = ColorModel2.getRgb24();
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        // Copies exactly input.length bytes, so output must be at least that long.
        System.arraycopy(input, 0, output, 0, input.length);
    }

    @Override
    protected byte[] convertInts(int[] input) {

        byte[] output = new byte[input.length * 3];

        int outputIndex = 0;

        for (int i = 0; i < input.length; i++) {
            int each = input[i];
            // Red comes from bits 16..23, then green and blue; the top byte of each int is
            // dropped.
            output[outputIndex++] = (byte)((each >> 16) & 0xff);
            output[outputIndex++] = (byte)((each >> 8) & 0xff);
            output[outputIndex++] = (byte)(each & 0xff);
        }

        return output;
    }
}
