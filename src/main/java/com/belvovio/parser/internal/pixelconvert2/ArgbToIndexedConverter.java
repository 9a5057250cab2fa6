/*
 * Converts three-byte pixels, read as red, green and blue, into palette indices and packs several
 * indices into each output byte. The packedByte field holds the byte being filled. It is written
 * and cleared whenever it fills or a row ends, so each non-empty row starts from an empty byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

/**
 * The type Argb to indexed converter.
 */
public class ArgbToIndexedConverter extends PackedPaletteConverter {
    /**
     * The Packed byte.
     */
    private byte packedByte;

    @Override
    protected void unpackRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize, int shiftBitsStart) {
        for (int y = 0; y < height; y++) {
            int index0 = sourceOffset + (y * this.sourceLineSize);
            int index1 = destOffset + (y * destSize);
            int shiftBits = shiftBitsStart;
            int index = index0;
            for (int x = 0; x < width; x++) {
                byte red = source[index++];
                byte green = source[index++];
                byte blue = source[index++];

                // Alpha is forced to 0xFF, so the palette lookup always sees an opaque color.
                int argb = 0xff000000 | ((((int) (red & 255)) & 255) << 16) | ((((int) (green & 255)) & 255) << 8) | ((int) (blue & 255) & 255);
                int newIndex = this.palette.getIndex(argb);
                if (newIndex > this.maxIndex) {
                    newIndex = this.depth;
                }
                this.packedByte = (byte) ((int) (this.packedByte & 255) | (int) (byte) ((newIndex << shiftBits) & 255));
                shiftBits -= this.bitsPerDestPixel;
                // Example with bitsPerDestPixel 4 and shiftBitsStart 4: the first pixel fills bits
                // 4–7 and the second fills bits 0–3. shiftBits then drops to -4 and the byte is
                // written. A final odd pixel is written with bits 0–3 still zero.
                if ((shiftBits < 0) || (x + 1 == width)) {
                    shiftBits = this.shiftBits;
                    dest[index1++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }
    }
}
