/*
 * Reduces four-byte blue, green, red, padding pixels to one gray byte each by weighting the three
 * color channels. The constructor forwards the writer's stream and line sizes to
 * PackedLineConverter. The convertLine override walks height rows of width pixels, using
 * sourceLineSize and destinationStride as the source and destination row pitches.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class GrayscaleConverter extends PackedLineConverter {
    private int bytesPerPixel;

    public GrayscaleConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
        // Four matches the step convertLine takes per source pixel: blue, green, red and one
        // skipped byte.
        this.bytesPerPixel = 4;
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int nextOut = 0;
            int srcIndex = rowStart;
            int destIndex = (row * destinationStride) + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte blue = source[srcIndex];
                int greenIndex = srcIndex + 1;
                byte green = source[greenIndex];
                int redIndex = greenIndex + 1;
                byte red = source[redIndex];
                int paddingIndex = redIndex + 1;
                srcIndex = paddingIndex + 1;
                // Rec. 709 luma weights, fourth byte skipped
                destination[destIndex] = (byte) ((0.2126d * (red & 255)) + (0.7152d * (green & 255)) + (0.0722d * (blue & 255)));
                // Each pixel yields exactly one output byte, and the weighted sum is truncated by
                // the byte cast. For example, pure green gives 0.7152*255 = 182.4, stored as 182,
                // and pure blue gives 18.
                nextOut = destIndex + 1;
                destIndex = nextOut;
            }
        }
    }
}
