/*
 * Widens three-byte pixels to four bytes, copying the three source bytes in their order and
 * appending 0xFF as the fourth. Source rows start sourceLineSize bytes apart from sourceY, and
 * target rows start targetHeight bytes apart from targetY, so targetHeight serves as the target
 * row stride.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class AddAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        for (int row = 0; row < sourceHeight; row++) {
            int sourceLine = sourceY + sourceLineSize * row;
            int targetIndex = row * targetHeight + targetY;
            int sourceIndex = sourceLine;
            for (int x = 0; x < sourceWidth; x++) {
                byte first = sourceBuffer[sourceIndex++];
                byte second = sourceBuffer[sourceIndex++];
                byte third = sourceBuffer[sourceIndex++];
                targetBuffer[targetIndex++] = first;
                targetBuffer[targetIndex++] = second;
                targetBuffer[targetIndex++] = third;
                targetBuffer[targetIndex++] = -1;
            }
        }
    }
}
