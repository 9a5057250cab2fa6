package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

/**
 * Decodes palette indices stored as differences: each sample is added to a running index that
 * carries across rows until reset.
 */
public class PaletteDeltaDecoder extends BitPackedPixelWriter {
    private final long sampleBytes;
    private final int[] palette;
    private int accumulatedIndex;

    public PaletteDeltaDecoder(int pixelFormatBitsPerPixel, long sampleBytes, int width, int height, int[] palette, Rectangle area) {
        super(pixelFormatBitsPerPixel, width, height, area);
        this.sampleBytes = sampleBytes;
        this.palette = palette;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);

        final int[] palette = this.palette;

        int accumulatedIndex = this.accumulatedIndex;
        for (int i = 0; i < pixelCount; i++) {
            // With one-byte samples the byte is the high byte of the delta, so 0x01 adds 0x0100;
            // the sum wraps at 16 bits.
            if ((0xFFFFFFFFL & this.sampleBytes) == 1L) {
                accumulatedIndex = 0xFFFF & ((0xFFFF & accumulatedIndex) + ((0xFF & dataStream.readByte(byteOffset)) << 8));
            } else {
                accumulatedIndex = 0xFFFF & ((0xFFFF & accumulatedIndex) + ((0xFF & dataStream.readByte(byteOffset)) | ((0xFF & dataStream.readByte(byteOffset + 1)) << 8)));
            }

            output[outputPosition[0]++] = palette[0xFFFF & accumulatedIndex];
            // The offset advances by two even for one-byte samples.
            byteOffset += 2;
        }

        // Saved so the next row continues from the last index of this row.
        this.accumulatedIndex = accumulatedIndex;
    }

    @Override
    protected void reset() {
        this.accumulatedIndex = 0;
    }

    @Override
    protected void skipRow(BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        int accumulatedIndex = this.accumulatedIndex;
        for (int i = 0; i < pixelCount; i++) {
            // Skipping must advance the running index exactly as decoding would, or later rows
            // decode wrongly; this path always reads two-byte deltas.
            accumulatedIndex = 0xFFFF & ((0xFFFF & accumulatedIndex) + ((0xFF & dataStream.readByte(byteOffset)) | ((0xFF & dataStream.readByte(byteOffset + 1)) << 8)));
            byteOffset += 2;
        }

        this.accumulatedIndex = accumulatedIndex;
    }
}
