/*
 * Writes each region pixel at source (x, y) to output row height - 1 - x and column width - 1 - y,
 * with output rows width pixels long. Pixels go through the PixelBuffer or, without one, through
 * the stream at four bytes per pixel. Both branches compute the same placement and differ only in
 * loop order.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Writes each input pixel (x, y) to output position (width - 1 - y, height - 1 - x).
 */
public class FlipTransform extends PixelTransform
{
    /**
     * Creates FlipTransform.
     *
     * @param sourceWidth Width of input image.
     * @param sourceHeight Height of input image.
     */
    public FlipTransform(int sourceWidth, int sourceHeight)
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
            // Loops column-major so that t0, the destination row start, is computed once per
            // source column and consecutive writes fill adjacent slots of one output row; rect is
            // still indexed row-major through x + y * xStride.
            for (int x = 0; x < xStride; x++)
            {
                int t0 = (height - (x + regionLeft) - 1) * width;
                for (int y = 0; y < regionHeight; y++)
                {
                    int dstX = width - (y + regionTop) - 1;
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
                int t0 = width - (y + regionTop) - 1;
                for (int x = 0; x < xStride; x++)
                {
                    // Example: width 5, height 4, region at 0,0; source x 1, y 2 gives t0 = 2
                    // (column) and dstX = 2 (row), so the byte offset is (2 + 2 * 5) * 4 = 48.
                    int dstX = height - (x + regionLeft) - 1;
                    stream.seek((t0 + dstX * width) * 4, 0);
                    stream.write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
