/*
 * Copies the first byte of each three-byte group in the source into consecutive destination bytes,
 * reducing three channels to one. The loop is bounded by source.length alone, so the offset, size
 * and stride arguments do not change what is written.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class FirstChannelConverter extends PackedLineConverter {
    public FirstChannelConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        // Output starts at destination index zero and advances one byte per group. A trailing
        // partial group still contributes its first byte: a 10-byte source reads indices 0, 3, 6
        // and 9 and writes four bytes.
        int destIndex = 0;
        // keeps the first byte of every three-byte pixel
        for (int srcIndex = 0; srcIndex < source.length; srcIndex += 3) {
            int current = destIndex;
            int next = destIndex + 1;
            destination[current] = source[srcIndex];
            destIndex = next;
        }
    }
}
