/*
 * Reorders four-byte pixels from blue, green, red, alpha order into red, green, blue, alpha order,
 * keeping every byte value unchanged. The constructor hands the writer's stream and both line
 * sizes to PackedLineConverter. The convertLine override processes height rows of width pixels,
 * placing source rows sourceLineSize bytes apart and destination rows destinationStride bytes
 * apart.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class BgraToRgbaConverter extends PackedLineConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public BgraToRgbaConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
            // Source rows are addressed by sourceLineSize rather than width*4, so any padding at
            // the end of a row is skipped.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int srcIndex = rowStart;
            int destIndex = (row * destinationStride) + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte blue = source[srcIndex];
                int greenIndex = srcIndex + 1;
                byte green = source[greenIndex];
                int redIndex = greenIndex + 1;
                byte red = source[redIndex];
                int alphaIndex = redIndex + 1;
                byte alpha = source[alphaIndex];
                srcIndex = alphaIndex + 1;
                // Red and blue trade places while green and alpha keep their positions. For
                // example, source bytes 10, 20, 30, 40 become 30, 20, 10, 40.
                destination[destIndex] = red;
                int greenOut = destIndex + 1;
                destination[greenOut] = green;
                destination[greenOut + 1] = blue;
                int alphaOut = greenOut + 1 + 1;
                destination[alphaOut] = alpha;
                destIndex = alphaOut + 1;
            }
        }
    }
}
