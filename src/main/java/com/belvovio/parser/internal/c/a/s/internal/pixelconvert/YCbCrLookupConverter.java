/*
 * Converts Y, Cb, Cr samples from either interleaved or planar input into 4-byte blue, green, red,
 * 0xFF pixels. Each chroma table supplies an offset that, added to the luma, selects the final
 * byte from the workBuffer array.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class YCbCrLookupConverter extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // Reads the whole source from index 0 in 3-byte groups and writes the destination from
        // index 0, without using the offsets or the height. The destination needs 4/3 of
        // source.length bytes.
        for (int x = 0, j = 0, offset = workBuffer.getOffset(); x < source.length; x += 3) {
            byte y = source[x];
            byte cb = source[x + 1];
            byte cr = source[x + 2];
            // oy selects the luma position in the lookup array, and each channel adds its own
            // chroma offset to it. The output byte is therefore taken from the array's contents,
            // so any range limiting happens in that array.
            int oy = offset + (0xFF & y);
            byte red = workBuffer.getData()[oy + crToRed[0xFF & cr]];
            // The two green values are summed before >> 16, so those tables hold values scaled by
            // 1 << 16, unlike the red and blue tables.
            byte green = workBuffer.getData()[oy + ((cbToGreen[0xFF & cb] + crToGreen[0xFF & cr]) >> 16)];
            byte blue = workBuffer.getData()[oy + cbToBlue[0xFF & cb]];
            destination[j++] = blue;
            destination[j++] = green;
            destination[j++] = red;
            destination[j++] = -1;
        }
    }

    @Override
    protected void convertPlanarRows(Rectangle2 rectangle, byte[][] sourceData, int sourceOffset, int sourceOffsetX,
            int sourceLineSize, int sourceHeight, byte[] destination, int destinationOffset,
            int destinationPixelsX, int destinationLineSize) {
        // Output starts at index 0 and is packed four bytes per pixel, with no padding between
        // rows.
        int destIndex = 0;
        // rowDelta moves the source index from one row to the next. With left 2, width 4, line
        // size 10 and sourceOffset 0, the first row reads indices 2 to 5 and the second row starts
        // at 6 + 6 = 12.
        int rowDelta = destinationLineSize - rectangle.getWidth();
        int dataIndex = sourceOffset + rectangle.getLeft();
        int lookupBase = workBuffer.getOffset();
        byte[] data = workBuffer.getData();
        // Planes 0, 1 and 2 are read as Y, Cb and Cr, so sourceData needs at least three arrays.
        byte[] channelY = sourceData[0];
        byte[] channelCb = sourceData[1];
        byte[] channelCr = sourceData[2];
        for (int y = 0; y < sourceHeight; y++) {
            for (int x = rectangle.getLeft(); x < rectangle.getRight(); x++) {
                byte yVal = channelY[dataIndex];
                byte cbVal = channelCb[dataIndex];
                byte crVal = channelCr[dataIndex];
                int oy = lookupBase + (0xFF & yVal);
                byte red = data[oy + crToRed[0xFF & crVal]];
                byte green = data[oy + ((cbToGreen[0xFF & cbVal] + crToGreen[0xFF & crVal]) >> 16)];
                byte blue = data[oy + cbToBlue[0xFF & cbVal]];
                destination[destIndex++] = blue;
                destination[destIndex++] = green;
                destination[destIndex++] = red;
                destination[destIndex++] = -1;
                dataIndex++;
            }
            dataIndex += rowDelta;
        }
    }
}
