/*
 * Writes each region pixel at source (x, y) to output row height - 1 - x and column y, with output
 * rows width pixels long. The PixelBuffer branch walks source columns so that each output row
 * start is computed once. The stream branch walks rect in row-major order and seeks four bytes per
 * pixel; both branches give the same placement.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Rotates input image by 90 degrees counterclockwise.
 */
public class Rotate180Transform extends PixelTransform
{
    /**
     * Creates Rotate180Transform.
     */
    public Rotate180Transform(int sourceWidth, int sourceHeight)
    {
        super(new Size(sourceWidth, sourceHeight));
    }

    @Override
    public void process(Rectangle region, int[] rect, Point pictureMin, Point pictureMax)
    {
        int height = this.getSize().getHeight();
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
                // Example: width 3, height 4, region at 0,0; source x 1, y 2 gives row 2, so t0 is
                // 6; the column is 2, giving buffer index 8.
                int t0 = (height - (x + regionLeft) - 1) * width;
                for (int y = 0; y < regionHeight; y++)
                {
                    int dstX = y + regionTop;
                    buffer.setPixel(dstX + t0, rect[x + y * xStride]);
                }
            }
        }
        else
        {
            StreamContainer stream = this.getStream();
            int index = 0;
            for (int y = 0; y < regionHeight; y++)
            {
                int t0 = y + regionTop;
                for (int x = 0; x < xStride; x++)
                {
                    int dstX = height - (x + regionLeft) - 1;
                    // The offset is (column + row * width) * 4, so index 8 is written at byte 32.
                    stream.seek((t0 + dstX * width) * 4, 0);
                    stream.write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
