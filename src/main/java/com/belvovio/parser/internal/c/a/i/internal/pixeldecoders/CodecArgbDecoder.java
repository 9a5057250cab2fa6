/*
 * Decodes rows of pixels by handing each pixel's bytes to a PixelReader and packing the four
 * components it returns into 32-bit ARGB ints in an int[] result. The reader holds any decoding
 * state, so reset and skipRow only forward to it. decodeRow threads the byte offset through the
 * reader one pixel at a time, and outputPosition[0] serves as a shared write cursor.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.pixelreaders.PixelReader;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class CodecArgbDecoder extends BitPackedPixelWriter {
    private final PixelReader codec;

    public CodecArgbDecoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area,
                            PixelReader codec) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.codec = codec;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);

        for (int i = 0; i < pixelCount; i++) {
            // The offset goes in and comes back out through a one-element array, and copying
            // locals[0] back lets the next pixel start where this read ended.
            final int[] locals = new int[]{byteOffset};
            final byte[] components = this.codec.read(dataStream, locals);
            byteOffset = locals[0];
            // Component 3 becomes alpha and components 0, 1 and 2 become red, green and blue, so
            // {0x10,0x20,0x30,0x80} gives 0x80102030.
            output[outputPosition[0]++] = ((0xFF & components[3]) << 24) | ((0xFF & components[0]) << 16) | ((0xFF & components[1]) << 8) | (0xFF & components[2]);
        }
    }

    @Override
    protected void reset() {
        this.codec.reset();
    }

    @Override
    protected void skipRow(BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        this.codec.skip(dataStream, byteOffset, bitOffset, pixelCount);
    }
}
