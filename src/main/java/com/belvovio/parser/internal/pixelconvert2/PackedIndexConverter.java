/*
 * Merges several source bytes into one output byte by taking each byte's paletteTable entry,
 * shifting it into its slot and ORing it into packedByte. pixelsInUnit source bytes fill one
 * output byte. The packedByte field is carried between rows and calls until a full unit, or the
 * area's right edge, flushes it.
 */
package com.belvovio.parser.internal.pixelconvert2;

/**
 * The type Packed index converter.
 */
public class PackedIndexConverter extends PalettePackConverter {
    /**
     * The Packed byte.
     */
    private byte packedByte;

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        int startX = xOffset;
        int stopX = (startX + (width * this.bitsPerSourcePixel)) - 1;
        int startByteOld = startX / 8;
        int stopByteOld = stopX / 8;
        int stopByteNew = (stopByteOld - startByteOld) + 1;

        // Example with 8 source bits and 4 destination bits: pixelsInUnit is 2, oldUnitSize is 16
        // and newUnitSize is 4.
        int pixelsInUnit = this.bitsPerSourcePixel / this.bitsPerDestPixel;
        int oldUnitSize = pixelsInUnit * 8;
        int newUnitSize = 8 / pixelsInUnit;

        int shiftCoef = startX % oldUnitSize;
        // startingIndex picks the slot for the first byte, so a row that starts mid-unit continues
        // the partly filled packedByte.
        int startingIndex = shiftCoef / 8;
        // true when the row ends in the last byte of the area, whose partial unit must be flushed
        boolean roughRight = stopByteOld == ((this.area.getRight() * this.bitsPerSourcePixel) - 1) / 8;

        for (int y = 0; y < height; y++) {
            int index0 = sourceOffset + (y * this.sourceLineSize);
            int index1 = destOffset + (y * destSize);
            int startIndex = startingIndex;
            int offOld = index0;
            for (int i = 0; i < stopByteNew; i++) {
                byte inByte = source[offOld++];
                int shiftBits = newUnitSize * startIndex;
                // The slot with startIndex 0 keeps the entry unshifted. Each later slot shifts it
                // right by another newUnitSize bits.
                int outByte = (int) (this.paletteTable[inByte & 255] & 255) >> shiftBits;
                this.packedByte = (byte) ((int) (this.packedByte & 255) | (int) (byte) (outByte & 255));
                startIndex++;
                // After pixelsInUnit bytes the output byte is complete, so it is written and
                // cleared.
                if (startIndex == pixelsInUnit) {
                    startIndex = 0;
                    dest[index1++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
            if (roughRight) {
                // A partly filled unit is written only at the area's right edge. Elsewhere it
                // stays in packedByte for the next row or call.
                if (startIndex > 0) {
                    dest[index1] = this.packedByte;
                    this.packedByte = 0;
                }
            }

        }
    }
}
