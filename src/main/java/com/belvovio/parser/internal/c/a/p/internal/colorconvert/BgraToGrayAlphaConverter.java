/*
 * Converts rows of four-byte pixels stored as blue, green, red, alpha into two-byte pixels of one
 * gray byte followed by the unchanged alpha byte. The constructor passes the writer's stream and
 * both line sizes to PackedLineConverter. The convertLine override walks height rows of width
 * pixels, with source rows sourceLineSize bytes apart and destination rows destinationStride bytes
 * apart.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class BgraToGrayAlphaConverter extends PackedLineConverter {

    public BgraToGrayAlphaConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
            // Each source row starts sourceLineSize bytes after the previous one, so padding past
            // width*4 bytes at the end of a row is never read.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int alphaOut = 0;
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
                // Rec. 709 luma weights
                destination[destIndex] = (byte) ((0.2126d * (red & 255)) + (0.7152d * (green & 255)) + (0.0722d * (blue & 255)));
                // The gray byte is truncated, not rounded, and alpha follows it. For example, pure
                // red (255, 0, 0) gives 0.2126*255 = 54.2, which is stored as 54.
                alphaOut = destIndex + 1;
                destination[alphaOut] = alpha;
                destIndex = alphaOut + 1;
            }
        }
    }
}
