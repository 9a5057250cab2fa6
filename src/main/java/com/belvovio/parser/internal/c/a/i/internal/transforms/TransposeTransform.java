/*
 * Writes each region pixel at source (x, y) to (width - 1 - x, y), so each row is reversed left to
 * right and rows keep their place. rect is read row-major, region.getWidth() pixels per row, with
 * one running index. Each pixel goes to the PixelBuffer by linear index or, when no buffer is set,
 * to the stream at four bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Mirrors input image horizontally.
 */
public class TransposeTransform extends PixelTransform
{
    /**
     * Creates TransposeTransform.
     *
     * @param sourceWidth Width of input image.
     * @param sourceHeight Height of input image.
     */
    public TransposeTransform(int sourceWidth, int sourceHeight)
    {
        super(new Size(sourceWidth, sourceHeight));
    }

    @Override
    public void process(Rectangle region, int[] rect, Point pictureMin, Point pictureMax)
    {
        int width = this.getSize().getWidth();
        int xStride = region.getWidth();
        int regionHeight = region.getHeight();
        int index = 0;
        int regionTop = region.getTop();
        int regionLeft = region.getLeft();
        PixelBuffer buffer = this.getPixelBuffer();
        if (buffer != null)
        {
            for (int y = 0; y < regionHeight; y++)
            {
                for (int x = 0; x < xStride; x++)
                {
                    // Example: width 4, region left 1, top 2, x 0: dstX is 2 and dstY is 2, giving
                    // index 2 + 2 * 4 = 10.
                    int dstX = width - (x + regionLeft) - 1;
                    int dstY = y + regionTop;
                    buffer.setPixel(dstX + dstY * width, rect[index++]);
                }
            }
        }
        else
        {
            StreamContainer stream = this.getStream();
            for (int y = 0; y < regionHeight; y++)
            {
                for (int x = 0; x < xStride; x++)
                {
                    int dstX = width - (x + regionLeft) - 1;
                    int dstY = y + regionTop;
                    // The byte offset is the pixel index times four, so index 10 is written at
                    // bytes 40 to 43.
                    stream.seek((dstX + dstY * width) * 4, 0);
                    stream.write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
