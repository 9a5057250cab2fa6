/*
 * Packs the first three bytes of each pixel, taken as red, green and blue, into opaque ARGB ints.
 * It steps by the pixel size in bytes, so any trailing bytes of wider pixels are skipped, and it
 * keeps no state between rows.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class Rgb24Decoder extends BitPackedPixelWriter {
    private final int stride;

    public Rgb24Decoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.stride = pixelFormatBitsPerPixel / 8;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);

        for (int i = 0; i < pixelCount; i++) {
            // Bytes 0x12 0x34 0x56 give 0xFF123456.
            output[outputPosition[0]++] = (0xFF << 24) |
                    ((0xFF & dataStream.readByte(byteOffset)) << 16) |
                    ((0xFF & dataStream.readByte(byteOffset + 1)) << 8) |
                    (0xFF & dataStream.readByte(byteOffset + 2));
            byteOffset += this.stride;
        }
    }
}
