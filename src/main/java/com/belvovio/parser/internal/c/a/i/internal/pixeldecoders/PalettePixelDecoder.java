/*
 * Maps 16-bit pixel indices to palette entries and writes either each entry's ARGB int or a 64-bit
 * form in which every 8-bit channel is widened to 16 bits. Each pixel's index takes two bytes,
 * read in the byte order chosen at construction. The useLongOutput flag, also fixed at
 * construction, decides whether the result array must be an int[] or a long[].
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class PalettePixelDecoder extends BitPackedPixelWriter {
    /**
     * Indexed by the 16-bit key; element 0 of each entry holds packed ARGB.
     */
    private final int[][] palette;
    private final boolean littleEndian;
    private final boolean useLongOutput;

    public PalettePixelDecoder(int pixelFormatBitsPerPixel, int width, int height, int[][] palette, Rectangle area,
                               int byteOrder, boolean useLongOutput) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.palette = palette;
        this.littleEndian = byteOrder == 0x4949;
        this.useLongOutput = useLongOutput;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[][] palette = this.palette;
        final boolean littleEndian = this.littleEndian;
        if (useLongOutput) {
            final long[] longOutput = TypeUtils.cast(result, long[].class);

            for (int i = 0; i < pixelCount; i++) {
                int key;
                if (littleEndian) {
                    // Little-endian: bytes 0x34 0x12 give key 0x1234, whereas the big-endian
                    // branch reads the same bytes as 0x3412.
                    key = 0xFFFF & ((0xFF & dataStream.readByte(byteOffset)) | ((0xFF & dataStream.readByte(byteOffset + 1)) << 8));
                } else {
                    key = 0xFFFF & (((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1)));
                }

                final int[] argb = palette[0xFFFF & key];
                int a = 0xFF & (argb[0] >> 24);
                int r = 0xFF & (argb[0] >> 16);
                int g = 0xFF & (argb[0] >> 8);
                int b = 0xFF & argb[0];
                // Repeating each byte into both halves widens it exactly, so 0xAB becomes 0xABAB
                // and 0xFF becomes 0xFFFF.
                longOutput[outputPosition[0]++] =
                        ((long) (a << 8 | a) << 48) |
                                ((long) (r << 8 | r) << 32) |
                                ((long) (g << 8 | g) << 16) |
                                ((long) (b << 8 | b));
                // Advances two bytes per pixel regardless of the bits per pixel given to the
                // constructor.
                byteOffset += 2;
            }
        } else {
            final int[] intOutput = TypeUtils.cast(result, int[].class);

            for (int i = 0; i < pixelCount; i++) {
                int key;
                if (littleEndian) {
                    key = 0xFFFF & ((0xFF & dataStream.readByte(byteOffset)) | ((0xFF & dataStream.readByte(byteOffset + 1)) << 8));
                } else {
                    key = 0xFFFF & (((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1)));
                }

                intOutput[outputPosition[0]++] = palette[0xFFFF & key][0];
                byteOffset += 2;
            }
        }
    }
}
