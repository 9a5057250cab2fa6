/*
 * Writes each region pixel at source (x, y) to output row x and column width - 1 - y, with output
 * rows width pixels long. The PixelBuffer branch walks source columns so that each row start is
 * set once. The stream branch walks rect in order with one running index and seeks four bytes per
 * pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Rotates input image by 90 degrees clockwise.
 */
public class Rotate90Transform extends PixelTransform
{
    /**
     * Creates Rotate90Transform.
     */
    public Rotate90Transform(int sourceWidth, int sourceHeight)
    {
        super(new Size(sourceWidth, sourceHeight));
    }

    @Override
    public void process(Rectangle region, int[] rect, Point pictureMin, Point pictureMax)
    {
        int width = this.getSize().getWidth();
        int xStride = region.getWidth();
        int regionHeight = region.getHeight();
        int regionTop = region.getTop();
        int regionLeft = region.getLeft();
        PixelBuffer buffer = this.getPixelBuffer();
        if (buffer != null)
        {
            for (int x = 0; x < xStride; x++)
            {
                int t0 = (x + regionLeft) * width;
                for (int y = 0; y < regionHeight; y++)
                {
                    // Example: width 5, region at 0,0, source x 2, y 1: t0 is 10 and dstX is 3,
                    // giving buffer index 13.
                    int dstX = width - (y + regionTop) - 1;
                    buffer.setPixel(dstX + t0, rect[x + y * xStride]);
                }
            }
        }
        else
        {
            int index = 0;
            StreamContainer stream = this.getStream();
            for (int y = 0; y < regionHeight; y++)
            {
                int t0 = width - (y + regionTop) - 1;
                for (int x = 0; x < xStride; x++)
                {
                    int dstX = x + regionLeft;
                    // Here t0 is the output column and dstX the output row, so the offset is
                    // (column + row * width) * 4; index 13 is written at byte 52.
                    stream.seek((t0 + dstX * width) * 4, 0);
                    stream.write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
