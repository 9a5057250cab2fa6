/*
 * Maps 3-byte pixels to palette indexes and packs them several to a byte, highest bits first, with
 * the bit layout supplied by PackedBitConverter. Byte 0 is taken as red and byte 2 as blue, and
 * every colour is looked up as fully opaque.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.bundled.ported.imaging.internal.palette.ColorPalette2;

class RgbToIndexedPacked extends PackedBitConverter {
    /**
     * Output byte being filled; kept on the instance and zeroed after each write, so two
     * conversions running at once on one instance would mix their bits.
     */
    private byte bitBuffer;

    public RgbToIndexedPacked(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                                     PixelFormat2 sourceFormat, Rectangle2 rect,
                                     PixelFormat2 destFormat, int destBitsPerPixel,
                                     ColorPalette2 destinationPalette, int defaultIndex) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel, destinationPalette, defaultIndex);
    }

    @Override
    protected void convertPackedRow(byte[] source, int sourceOffset, int sourceY,
                                    int width, int height,
                                    byte[] dest, int destOffset, int destStride, int initialShift) {

        for (int y = 0; y < height; y++) {
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int shiftBits = initialShift;
            // The source index steps three bytes per pixel, independent of rowByteCount, so source
            // rows must hold 3-byte pixels.
            int sourceIndex = rowStart;

            for (int x = 0; x < width; x++) {
                byte b0 = source[sourceIndex++];
                byte b1 = source[sourceIndex++];
                byte b2 = source[sourceIndex++];

                // Convert RGB to ARGB format
                int argb = 0xFF000000 | ((b0 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b2 & 0xFF);

                // Alpha is forced to 0xFF when forming the ARGB key; a result above maxValue, such
                // as 3 with 1-bit output, is replaced by defaultIndex.
                int index = palette4.findColorIndex(argb);
                if (index > maxValue) {
                    index = defaultIndex;
                }

                // Only the low 8 bits of the shifted index are kept, so the index occupies bits
                // shiftBits through shiftBits + destBitsPerPixel - 1.
                bitBuffer |= (byte) ((index << shiftBits) & 0xFF);

                shiftBits -= destBitsPerPixel;
                // With 1-bit output the shift goes 7, 6, ..., 0; after the eighth pixel, or at the
                // row's last pixel, the byte is stored and the next starts again at bit 7.
                if (shiftBits < 0 || x + 1 == width) {
                    shiftBits = shift;
                    dest[destIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
