/*
 * Converts pixels stored blue, green, red into Y, Cb, Cr bytes using the lookupTable from
 * YCbCrConverterBase: each output is the sum of three fixed-point table entries shifted right 16
 * bits.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class RgbToYCbCrConverter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        // Source rows begin at sourceY + sourceLineSize*row, and output rows begin at
        // targetY + targetHeight*row.
        for (int row = 0; row < sourceHeight; ) {
            int sourceIndex = sourceY + sourceLineSize * row;
            int targetIndex = targetY + targetHeight * row;
            for (int x = 0; x < sourceWidth; ) {
                // Byte order here is blue first, unlike RgbToYCbCrDirectConverter, which reads red
                // first.
                byte blue = sourceBuffer[sourceIndex++];
                byte green = sourceBuffer[sourceIndex++];
                byte red = sourceBuffer[sourceIndex++];
                // The luma weights sum to 1.0, so white gives 255 and black gives 0; rounding
                // comes from the half unit stored in the blue block.
                targetBuffer[targetIndex++] = (byte) (this.lookupTable[(red & 0xFF) + 0] + this.lookupTable[(green & 0xFF) + 256] + this.lookupTable[(blue & 0xFF) + 512] >> 16);
                targetBuffer[targetIndex++] = (byte) (this.lookupTable[(red & 0xFF) + 768] + this.lookupTable[(green & 0xFF) + 1024] + this.lookupTable[(blue & 0xFF) + 1280] >> 16);
                targetBuffer[targetIndex++] = (byte) (this.lookupTable[(red & 0xFF) + 1280] + this.lookupTable[(green & 0xFF) + 1536] + this.lookupTable[(blue & 0xFF) + 1792] >> 16);
                x++;
            }
            row++;
        }
    }
}
