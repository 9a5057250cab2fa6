/*
 * Writes each region pixel at source (x, y) to (x, height - 1 - y), so rows are reversed top to
 * bottom and columns keep their place. rect is read row-major, region.getWidth() pixels per row,
 * with one running index. Each pixel goes to the PixelBuffer by linear index or, when no buffer is
 * set, to the stream at four bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Mirrors input image vertically.
 */
public class MirrorTransform extends PixelTransform
{
    /**
     * Creates MirrorTransform.
     */
    public MirrorTransform(int sourceWidth, int sourceHeight)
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
                    int dstX = x + regionLeft;
                    // Example: height 3, width 4, region top 1; the region's first row is image
                    // row 1 and lands on row 3 - 1 - 1 = 1, so x 2 gives index 2 + 1 * 4 = 6.
                    int dstY = height - (y + regionTop) - 1;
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
                    int dstX = x + regionLeft;
                    int dstY = height - (y + regionTop) - 1;
                    // The pixel index times four gives the byte offset, so index 6 is written at
                    // bytes 24 to 27.
                    stream.seek((dstX + dstY * width) * 4, 0);
                    stream.write(BitConverter2.getBytes(rect[index++]), 0, 4);
                }
            }
        }
    }
}
