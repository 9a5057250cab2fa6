/*
 * Converts rows of 3-byte pixels into packed palette indices. The bytes of each pixel are combined
 * into one colour integer and looked up in paletteLookup. Any index above maxValue is replaced by
 * paletteOffset. The index is shifted into pendingByte so that several pixels share one output
 * byte. That byte is written when the shift drops below zero or at the last pixel of the row,
 * after which the shift restarts from bitShift. For example, with 2 bits per pixel and startShift
 * 6, pixels use shifts 6, 4, 2 and 0, and the byte is written after the fourth pixel.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelRectangle;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

public class ScanOptions extends IndexedPixelConverter {
    private byte pendingByte;

    public ScanOptions(int width, int height, int sourceLineSize, ByteBuffer2 sourceBuffer, PixelRectangle area, ByteBuffer2 targetBuffer, int targetLineSize, IndexedPalette palette, int bitsPerPixel) {
        super(width, height, sourceLineSize, sourceBuffer, area.copy(), targetBuffer, targetLineSize, palette, bitsPerPixel);
    }

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int sourceStride, int width, int rows, byte[] target, int targetOffset, int targetStride, int startShift) {
        int row;
        for (row = 0; row < rows; ++row) {
            int rowStart = sourceOffset + this.sourceLineSize * row;
            int targetIndex = row * targetStride + targetOffset;
            int shift = startShift;
            int sourceIndex = rowStart;
            int pixel = 0;
            while (pixel < width) {
                int index = sourceIndex;
                byte blue = source[index++];
                byte green = source[index++];
                // The third source byte fills bits 16 to 23, the second bits 8 to 15 and the first
                // bits 0 to 7. The constant sets the top byte.
                int color = -16777216 | (255 & source[index]) << 16 | (255 & green) << 8 | 255 & blue;
                int paletteIndex = this.paletteLookup.lookup(color);
                if (paletteIndex > this.maxValue) {
                    paletteIndex = this.paletteOffset;
                }
                // packs several palette indices into one output byte, highest bits first
                this.pendingByte = (byte)((255 & this.pendingByte) | (byte)(paletteIndex << shift) & 255);
                shift -= this.destBitsPerPixel;
                // Flushing at the last pixel writes a partly filled byte, so every row ends on a
                // byte boundary in the target.
                if (shift < 0 || pixel + 1 == width) {
                    shift = this.bitShift;
                    target[targetIndex++] = this.pendingByte;
                    this.pendingByte = 0;
                }
                // The source index advances by bytesPerRow for each pixel. Only the first three
                // bytes at each position are read.
                sourceIndex += this.bytesPerRow;
                ++pixel;
            }
        }
    }
}
