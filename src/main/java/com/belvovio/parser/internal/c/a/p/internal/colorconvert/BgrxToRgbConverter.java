/*
 * Turns four-byte blue, green, red, padding pixels into three-byte red, green, blue pixels,
 * dropping the fourth byte. The constructor forwards the writer's stream and line sizes to
 * PackedLineConverter. The convertLine override walks height rows of width pixels, using
 * sourceLineSize and destinationStride as the row pitches.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class BgrxToRgbConverter extends PackedLineConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public BgrxToRgbConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int lastOut = 0;
            int srcIndex = rowStart;
            int destIndex = (row * destinationStride) + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte blue = source[srcIndex];
                int greenIndex = srcIndex + 1;
                byte green = source[greenIndex];
                int redIndex = greenIndex + 1;
                byte red = source[redIndex];
                // The fourth source byte is stepped over without being read, so each pixel
                // consumes four source bytes but produces three.
                srcIndex = redIndex + 1 + 1;
                destination[destIndex] = red;
                int greenOut = destIndex + 1;
                destination[greenOut] = green;
                destination[greenOut + 1] = blue;
                // lastOut is the index of the blue byte just written, and the next pixel starts
                // right after it. For example, destIndex 0 fills bytes 0 to 2 and moves on to 3.
                lastOut = destIndex + 1 + 1;
                destIndex = lastOut + 1;
            }
        }
    }
}
