/*
 * Narrows packed indices: each source byte holds fewer, wider indices than an output byte, so
 * several converted source bytes are OR-ed into one output byte. The conversion uses the single
 * table PackedConverter builds for this case. The partly filled byte lives in packedSymbol, which
 * is flushed once samplesPerByte source bytes are merged or at the end of a row reaching the
 * frame's last byte. Otherwise it stays in the field between rows and calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.palette.DxfValueList;

public class PackingConverter extends PackedConverter {
    private byte packedSymbol;

    public PackingConverter(int stride, int frameWidth, int frameHeight, ColorMap sourcePalette, ColorType2 sourceColorType, ByteWriter sourceAllocator, int sourceBitsPerSample, ColorMap destinationPalette, ColorType2 destinationColorType, int convertion, DxfValueList advancedSettings, int zeroValue) {
        super(stride, frameWidth, frameHeight, sourcePalette, sourceColorType, sourceAllocator.copy(), sourceBitsPerSample, destinationPalette, destinationColorType, convertion, advancedSettings, zeroValue);
    }

    @Override
    protected void convertLine(byte[] data, int sourcePosition, int sourceCol, int width, int height, byte[] buffer, int destinationPosition, int destinationStride) {
        int finish = (sourceCol + (width * this.destBitsPerSample) - 1) / 8;
        int length = (finish - (sourceCol / 8)) + 1;
        // Source bytes per output byte; 8-bit to 4-bit gives 2. step is the bit width each source
        // byte fills in the output, 4 in that case.
        int samplesPerByte = this.destBitsPerSample / this.bitsPerSample;
        int step = 8 / samplesPerByte;
        int k = samplesPerByte * 8;
        // Picks the slot the first source byte fills. k is the source bits that cover one output
        // byte, so sourceCol 8 converting 8-bit to 4-bit gives (8 % 16) / 8 = 1, the low nibble.
        int j = (sourceCol % k) / 8;
        // True when this span ends on the frame's last source byte, where a partly filled output
        // byte still has to be written.
        boolean isLast = finish == (((this.frameSize.getWidth() * this.destBitsPerSample) - 1) / 8);
        for (int i = 0; i < height; i++, sourcePosition += this.sourceLineSize) {
            int sp = sourcePosition;
            int dp = destinationPosition + (i * destinationStride);
            int m = j;
            for (int l = 0; l < length; l++) {
                int s = data[sp++] & 255;
                // Each table entry keeps the mapped index in its top bits, and shifting by step *
                // m moves it to slot m. For example, slot 1 of a 4-bit output moves from the high
                // nibble to the low one.
                byte b = (byte) ((this.lookup[s] & 255) >> (step * m));
                // several converted source bytes are merged into one output byte
                this.packedSymbol = (byte) ((this.packedSymbol & 255) | (b & 255));
                int m2 = m + 1;
                if (m2 == samplesPerByte) {
                    m2 = 0;
                    buffer[dp++] = this.packedSymbol;
                    this.packedSymbol = 0;
                }
                m = m2;
            }
            // The flush writes at dp without advancing it and clears the accumulator.
            if (m > 0 && isLast) {
                buffer[dp] = this.packedSymbol;
                this.packedSymbol = 0;
            }
        }
    }
}
