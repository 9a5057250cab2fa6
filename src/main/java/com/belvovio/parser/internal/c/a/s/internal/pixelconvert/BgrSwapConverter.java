/*
 * Reverses the byte order of each three-byte pixel, writing the third, second and first source
 * bytes, for both interleaved rows and separate channel planes. The base class clips the requested
 * rectangle, computes the source start and the destination row size, then calls these overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

/// <summary>
/// Swaps pixels in BGR order
/// </summary>
public class BgrSwapConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        // Source rows are sourceLineSize bytes apart, which can exceed count * 3 when scanlines
        // are padded.
        int stride = this.sourceLineSize;
        for (int y = 0; y < line; ++y)
        {
            int rowStart = srcOffset + stride * y;
            int destIndex = y * lineSize + outOffset;
            for (int x = 0; x < count; ++x)
            {
                // rowStart moves forward three bytes per pixel, so it acts as a running cursor
                // within the row. With srcOffset 10 and stride 12, the second row's first pixel
                // reads bytes 22, 23 and 24.
                int srcIndex = rowStart;
                byte first = src[srcIndex++];
                byte second = src[srcIndex++];
                byte third = src[srcIndex++];
                rowStart = srcIndex;
                // Bytes 0x11 0x22 0x33 are written as 0x33 0x22 0x11.
                dest[destIndex++] = third;
                dest[destIndex++] = second;
                dest[destIndex++] = first;
            }
        }
    }

    @Override
    protected void convertPlanarRows(Rectangle2 rectangle, byte[][] data, int dataOffset, int dataIndex, int width,
                                     int height, byte[] outputData, int outputDataOffset, int outputLineSize,
                                     int planeWidth)
    {
        int srcRow = dataOffset;
        int destRow = outputDataOffset;
        for (int y = 0; y < height; ++y)
        {
            int destIndex = destRow;
            for (int x = rectangle.getLeft(); x < rectangle.getRight(); ++x)
            {
                // x is an absolute column between the rectangle's left and right edges, added to
                // the row start of each plane.
                int srcIndex = srcRow + x;
                outputData[destIndex++] = data[2][srcIndex];
                outputData[destIndex++] = data[1][srcIndex];
                outputData[destIndex++] = data[0][srcIndex];
            }
            // Planes advance by planeWidth per row while the output advances by outputLineSize, so
            // the two layouts may differ in row length.
            srcRow += planeWidth;
            destRow += outputLineSize;
        }
    }
}
