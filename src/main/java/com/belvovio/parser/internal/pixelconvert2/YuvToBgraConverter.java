/*
 * Converts Y, Cb, Cr data to four bytes per pixel, three looked-up color bytes plus 0xFF.
 * convertLine reads interleaved triples across the whole source array. convertPlanar reads three
 * parallel planes over an area. Every channel is read from colorBuffer at Y plus a table offset
 * chosen by a chroma byte, and output always starts at destination index 0.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * The type Yuv to bgra converter.
 */
public class YuvToBgraConverter extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        int sourceIndex = 0;
        int targetIndex = 0;
        int colorBufferOffset = this.colorBuffer.getOffset();
        while (sourceIndex < source.length) {
            byte y = source[sourceIndex];
            byte cb = source[sourceIndex + 1];
            byte cr = source[sourceIndex + 2];
            // Y sets the base position in colorBuffer, and each channel adds an offset from a
            // table indexed by Cb or Cr.
            int index0 = colorBufferOffset + (y & 255);

            byte green = (byte) (this.colorBuffer.getBuffer()[index0 + this.cbToGreenTable[cr & 255]]);
            // The two table entries are added and shifted right by 16, so their combined upper
            // bits give the offset.
            byte blue = (byte) (this.colorBuffer.getBuffer()[index0 + ((this.crToGreenTable[cb & 255] + this.cbToBlueTable[cr & 255]) >> 16)]);
            byte red = (byte) (this.colorBuffer.getBuffer()[index0 + this.crToRedTable[cb & 255]]);

            dest[targetIndex++] = red;
            dest[targetIndex++] = blue;
            dest[targetIndex++] = green;
            // The fourth byte is 0xFF, making every output pixel opaque.
            dest[targetIndex++] = -1;

            // Steps one triple, so source.length should be a multiple of 3 for the +1 and +2 reads
            // to stay in range.
            sourceIndex += 3;
        }
    }

    @Override
    protected void convertPlanar(Rectangle2 area, byte[][] source, int sourceOffset, int xOffset, int yOffset, int height, byte[] dest, int destOffset, int destRectHeight, int destSize) {
        int targetIndex = 0;
        // After each row, lineOffset (destSize minus area width) is added so the plane index lands
        // on the area's left edge in the next line.
        int lineOffset = destSize - area.getWidth();
        // The same index addresses the Y, Cb and Cr planes, so they must share one layout.
        int sourceIndex = sourceOffset + area.getLeft();

        int i = 0;
        int colorBufferOffset = this.colorBuffer.getOffset();
        byte[] colorBufferData = this.colorBuffer.getBuffer();
        byte[] yArr = source[0];
        byte[] cbArr = source[1];
        byte[] crArr = source[2];
        // Output grows by 4 × area width bytes per row, for height rows, with no padding between
        // rows.
        while (i < height) {
            int k1 = area.getLeft();
            int k = area.getRight();
            while (k1 < k) {
                byte y = yArr[sourceIndex];
                byte cb = cbArr[sourceIndex];
                byte cr = crArr[sourceIndex];
                int index0 = colorBufferOffset + (y & 255);
                byte green = (byte) (colorBufferData[index0 + this.cbToGreenTable[cr & 255]]);
                byte blue = (byte) (colorBufferData[index0 + ((this.crToGreenTable[cb & 255] + this.cbToBlueTable[cr & 255]) >> 16)]);
                byte red = (byte) (colorBufferData[index0 + this.crToRedTable[cb & 255]]);
                dest[targetIndex++] = red;
                dest[targetIndex++] = blue;
                dest[targetIndex++] = green;
                dest[targetIndex++] = -1;
                sourceIndex++;

                k1++;
            }
            sourceIndex += lineOffset;
            i++;
        }
    }
}
