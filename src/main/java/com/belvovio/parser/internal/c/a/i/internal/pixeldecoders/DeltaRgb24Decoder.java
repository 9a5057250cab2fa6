/*
 * Decodes 8-bit-per-channel RGB stored as differences: the three bytes of each pixel are added,
 * modulo 256, to the running red, green and blue values left by the previous pixel. The running
 * values are fields that carry over between decodeRow and skipRow calls until reset zeroes them.
 * Rows must therefore be fed in order, and skipped rows still have to update the sums.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class DeltaRgb24Decoder extends BitPackedPixelWriter {
    /**
     * Bytes per pixel; only the first three are read, so at 32 bits per pixel the fourth byte is
     * stepped over.
     */
    private final int stride;
    private byte red;
    private byte green;
    private byte blue;

    public DeltaRgb24Decoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.stride = pixelFormatBitsPerPixel / 8;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);

        int red = 0xFF & this.red;
        int green = 0xFF & this.green;
        int blue = 0xFF & this.blue;
        for (int i = 0; i < pixelCount; i++) {
            // Wraps at 256: a running red of 250 plus a delta byte of 10 gives 260, which the byte
            // cast turns into 4.
            red = 0xFF & (byte) ((0xFF & dataStream.readByte(byteOffset)) + red);
            green = 0xFF & (byte) ((0xFF & dataStream.readByte(byteOffset + 1)) + green);
            blue = 0xFF & (byte) ((0xFF & dataStream.readByte(byteOffset + 2)) + blue);


            output[outputPosition[0]++] = (0xFF << 24) |
                    ((0xFF & red) << 16) |
                    ((0xFF & green) << 8) |
                    ((0xFF & blue));
            byteOffset += this.stride;
        }

        // Saved so the next row continues from the last pixel of this one instead of from the
        // values held before this row.
        this.red = (byte) red;
        this.green = (byte) green;
        this.blue = (byte) blue;
    }

    @Override
    protected void reset() {
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

    @Override
    protected void skipRow(BufferCollection data, int byteOffset, int bitOffset, int pixelCount) {
        int red = 0xFF & this.red;
        int green = 0xFF & this.green;
        int blue = 0xFF & this.blue;
        // Runs the same accumulation as decodeRow but writes no output, so a row decoded later
        // sees the same sums it would see had these pixels been decoded.
        for (int i = 0; i < pixelCount; i++) {
            red = 0xFF & (byte) ((0xFF & data.readByte(byteOffset)) + red);
            green = 0xFF & (byte) ((0xFF & data.readByte(byteOffset + 1)) + green);
            blue = 0xFF & (byte) ((0xFF & data.readByte(byteOffset + 2)) + blue);
            byteOffset += this.stride;
        }

        this.red = (byte) red;
        this.green = (byte) green;
        this.blue = (byte) blue;
    }
}
