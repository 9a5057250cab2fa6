/*
 * Drops the fourth byte of each four-byte red, green, blue, padding pixel and writes three-byte
 * pixels in the same red, green, blue order. The constructor forwards the writer's stream and line
 * sizes to PackedLineConverter. The convertLine override walks height rows of width pixels, with
 * sourceLineSize and destinationStride as the row pitches.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class RgbxToRgbConverter extends PackedLineConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public RgbxToRgbConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
            // Row starts come from sourceLineSize, so padding at the end of each source row is
            // skipped.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int lastOut = 0;
            int srcIndex = rowStart;
            int destIndex = (row * destinationStride) + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte red = source[srcIndex];
                int greenIndex = srcIndex + 1;
                byte green = source[greenIndex];
                int blueIndex = greenIndex + 1;
                byte blue = source[blueIndex];
                // Steps past the unread fourth byte. For example, a pixel at srcIndex 8 reads
                // bytes 8 to 10, and the next pixel starts at 12.
                srcIndex = blueIndex + 1 + 1;
                destination[destIndex] = red;
                int greenOut = destIndex + 1;
                destination[greenOut] = green;
                destination[greenOut + 1] = blue;
                lastOut = destIndex + 1 + 1;
                destIndex = lastOut + 1;
            }
        }
    }
}
