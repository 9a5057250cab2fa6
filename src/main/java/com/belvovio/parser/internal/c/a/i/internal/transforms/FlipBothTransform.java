/*
 * Writes each pixel of a source region to the point-reflected position (width - 1 - x, height - 1
 * - y) of an image of the size given to the constructor. process reads rect in row-major order,
 * region.getWidth() pixels per row, with one running index. Each pixel goes to the PixelBuffer by
 * linear index or, when no buffer is set, to the stream at four bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Rotates input image by 180 degrees.
 */
public class FlipBothTransform extends PixelTransform
{
    /**
     * Creates FlipBothTransform.
     */
    public FlipBothTransform(int sourceWidth, int sourceHeight)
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
                    // Example: width 4, height 3, region left 1, top 0; source x 0, y 0 lands at
                    // dstX 2, dstY 2, which is index 2 + 2 * 4 = 10.
                    int dstX = width - (x + regionLeft) - 1;
                    int dstY = height - (y + regionTop) - 1;
                    buffer.setPixel(dstX + dstY * width, rect[index++]);
                }
            }
        }
        else
        {
            for (int y = 0; y < regionHeight; y++)
            {
                for (int x = 0; x < xStride; x++)
                {
                    int dstX = width - (x + regionLeft) - 1;
                    int dstY = height - (y + regionTop) - 1;
                    // The byte offset is the pixel index times four, so index 10 goes to offset
                    // 40; every pixel costs one seek and one 4-byte write.
                    this.getStream().seek((dstX + dstY * width) * 4, 0);
                    this.getStream().write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
