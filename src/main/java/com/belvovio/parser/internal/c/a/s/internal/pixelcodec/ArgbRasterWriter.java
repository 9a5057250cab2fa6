/*
 * Copies a rectangular region of a 4-byte-per-pixel image buffer into a caller's byte array,
 * rotating the bytes of each pixel on the way. fillBuffer either copies the whole image in one
 * pass or copies row by row, and both paths go through reorderChannels. The per-pixel path
 * inherited from ArgbImageDecoder is shut off because createPixelWriter throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;

import java.awt.image.DataBufferByte;

public class ArgbRasterWriter extends ArgbImageDecoder {
    public ArgbRasterWriter(Bitmap2 image, ImageRegion region) {
        super(image, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] data = ((DataBufferByte)getDataBuffer()).getData();
        // The whole-image path, taken only when rowSkip is zero, treats the buffer as one continuous run of
        // width*height pixels.
        if (offsetX == 0 && offsetY == 0 && width == getImage().getWidth() && height == getImage().getHeight() && rowSkip == 0) {
            reorderChannels(data, buffer, 0, 0, width * height);
        }
        else {
            // For an image 10 pixels wide and a region at (2, 1) that is 3 pixels wide, stride is
            // 40, scanline is 12 and pos starts at 48. The destination advances by scanline plus
            // rowSkip per row.
            int stride = getImage().getWidth() * 4;
            int scanline = width * 4;
            int pos = offsetX * 4 + offsetY * stride;
            int arrayOffset = 0;

            for (int y = 0; y < height; ++y)
            {
                reorderChannels(data, buffer, pos, arrayOffset, width);
                pos += stride;
                arrayOffset += rowSkip + scanline;
            }
        }
    }

    private void reorderChannels(byte[] data, byte[] buffer, int pos, int arrayOffset, int length)
    {
        for (int x = 0; x < length; ++x)
        {
            // Each source pixel's first byte moves to the end, so source bytes x0 x1 x2 x3 land as
            // x1 x2 x3 x0.
            buffer[arrayOffset] = data[pos + 1];
            buffer[arrayOffset + 1] = data[pos + 2];
            buffer[arrayOffset + 2] = data[pos + 3];
            buffer[arrayOffset + 3] = data[pos];

            pos += 4;
            arrayOffset += 4;
        }
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
