/*
 * Copies the first byte of every three-byte group in the whole source buffer to consecutive target
 * bytes, ignoring the row, offset and width arguments.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class RgbToRedChannelConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        int targetIndex = 0;
        for (int sourceIndex = 0; sourceIndex < sourceBuffer.length; sourceIndex += 3) {
            targetBuffer[targetIndex++] = sourceBuffer[sourceIndex];
        }
    }
}
