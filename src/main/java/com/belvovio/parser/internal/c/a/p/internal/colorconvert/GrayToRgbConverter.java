/*
 * Turns one-byte gray samples into three-byte pixels by writing each gray byte to all three output
 * positions, row by row. Source rows are sourceLineSize bytes apart and destination rows are
 * destinationStride bytes apart.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;

public class GrayToRgbConverter extends PackedLineConverter {
    public GrayToRgbConverter(int stride, int frameWidth, int frameHeight, ColorType2 sourceColorType, ByteWriter sourceAllocator, ColorType2 destinationColorType, int bitsPerPixelResult) {
        super(stride, frameWidth, frameHeight, sourceColorType, sourceAllocator.copy(), destinationColorType, bitsPerPixelResult);
    }

    @Override
    protected void convertLine(byte[] data, int sourcePosition, int sourceCol, int width, int height, byte[] buffer, int destinationPosition, int destinationStride) {
        for (int i = 0; i < height; i++, sourcePosition += this.sourceLineSize) {
            int dp = destinationPosition + (i * destinationStride);
            for (int j = 0; j < width; j++) {
                // The source is read from sourcePosition with one byte per pixel; a gray value of
                // 0x80 becomes the output bytes 0x80, 0x80, 0x80.
                byte c = data[sourcePosition + j];
                buffer[dp++] = c;
                buffer[dp++] = c;
                buffer[dp++] = c;
            }
        }
    }
}
