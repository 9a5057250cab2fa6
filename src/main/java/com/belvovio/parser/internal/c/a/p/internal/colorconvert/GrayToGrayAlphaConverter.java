/*
 * Expands each three-byte source group into a two-byte pair: the group's first byte followed by an
 * alpha byte of 0xFF. Reading starts at source index zero and writing at destination index zero,
 * and the pass is bounded only by source.length.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class GrayToGrayAlphaConverter extends PackedLineConverter {
    public GrayToGrayAlphaConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        int destIndex = 0;
        // first byte of every three-byte pixel, followed by an opaque alpha
        for (int srcIndex = 0; srcIndex < source.length; srcIndex += 3) {
            int alphaOut = destIndex + 1;
            destination[destIndex] = source[srcIndex];
            int next = alphaOut + 1;
            // The byte -1 is 0xFF, which marks the pixel fully opaque. A nine-byte source
            // therefore fills six destination bytes.
            destination[alphaOut] = -1;
            destIndex = next;
        }
    }
}
