/*
 * Packs four-byte blue, green, red, padding pixels into two-byte 15-bit values, stored low byte
 * first. Each channel is rescaled to five bits, with red in bits 0-4, green in bits 5-9 and blue
 * in bits 10-14. The constructor forwards the writer's stream to PackedLineConverter. The
 * convertLine override walks height rows of width pixels, using sourceLineSize and
 * destinationStride as the row pitches.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class Rgb555Converter extends PackedLineConverter {
    private static final int MAX_CHANNEL = 31;
    private static final int BYTES_PER_PIXEL = 4;

    public Rgb555Converter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int srcIndex = rowStart;
            int destIndex = (row * destinationStride) + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte blue = source[srcIndex];
                int greenIndex = srcIndex + 1;
                byte green = source[greenIndex];
                int redIndex = greenIndex + 1;
                byte red = source[redIndex];
                // The fourth source byte is skipped without being read.
                srcIndex = redIndex + 1 + 1;
                // each channel scaled from 0..255 to 0..31 (255 / 31) and packed into 15 bits
                int packed = (31 & (int) (((red & 255) / 8.225806451612904d) + 0.5d))
                        | ((31 & (int) (((green & 255) / 8.225806451612904d) + 0.5d)) << 5)
                        | ((31 & (int) (((blue & 255) / 8.225806451612904d) + 0.5d)) << 10);
                // Worked example: red 255 gives 255/8.2258 + 0.5 = 31.5, truncated to 31, and red
                // 128 gives 15.56 + 0.5, truncated to 16. Pure blue packs to 31<<10 = 0x7C00,
                // which is written as the bytes 0x00 and then 0x7C.
                int highOut = destIndex + 1;
                destination[destIndex] = (byte) (packed & 255);
                destination[highOut] = (byte) ((65280 & packed) >> 8);
                destIndex = highOut + 1;
            }
        }
    }
}
