/*
 * Writes each region pixel at source (x, y) to output row x and column y, swapping the axes, with
 * output rows width pixels long. The PixelBuffer branch iterates source columns so that t0, the
 * output row start, is set once per column. The stream branch walks rect in order with one running
 * index and seeks four bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Writes each input pixel (x, y) to output position (y, x).
 */
public class Rotate270Transform extends PixelTransform
{
    /**
     * Creates Rotate270Transform.
     *
     * @param sourceWidth Width of input image.
     * @param sourceHeight Height of input image.
     */
    public Rotate270Transform(int sourceWidth, int sourceHeight)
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
                    int dstX = y + regionTop;
                    // rect is row-major with xStride pixels per row, so it is indexed directly
                    // here instead of through a running counter. Example: width 6, region left 2,
                    // top 1, source x 0, y 3: t0 is 12 and dstX is 4, giving index 16.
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
                    int dstX = x + regionLeft;
                    // t0 is the output column and dstX the output row, so index 16 is written at
                    // byte 64.
                    stream.seek((t0 + dstX * width) * 4, 0);
                    stream.write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
