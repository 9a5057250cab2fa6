/*
 * Copies the pixel bytes of a locked rectangle out of the bitmap's byte data buffer into a
 * caller's buffer unchanged, at four bytes per pixel. There is no per-sample conversion step. When
 * the rectangle is the whole bitmap, fillBuffer copies the entire array at once. Otherwise it
 * copies one row at a time, advancing the source by the bitmap's row width and the destination by
 * the region width plus rowPadding.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion.SampleVisitor;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.image.DataBufferByte;

/**
 * Copies the bytes of the locked region directly into a buffer.
 * 
 */
public class BytePixelCopier extends ArgbByteEncoder
{
    /**
     * Initializes a new instance.
     * 
     * @param image
     *            the image.
     * @param rect
     *            the rectangular area.
     */
    public BytePixelCopier(Bitmap2 image, LockRegion rect)
    {
        super(image, rect);
    }

    @Override
    protected SampleVisitor needsConversion()
    {
        // This class has no per-sample conversion; fillBuffer moves the raw bytes instead.
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void fillBuffer(byte[] buffer)
    {
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();

        if (this.x == 0 && this.y == 0 && this.width == this.getBitmapImage().getWidth()
            && this.height == this.getBitmapImage().getHeight())
        {
            System.arraycopy(data, 0, buffer, 0, data.length);
        }
        else
        {
            int length, srcLength, bufferLength;
            int srcOffset, offset;

            length = width * 4;
            srcLength = this.getBitmapImage().getWidth() * 4;
            bufferLength = (length + rowPadding);

            offset = 0;
            // Example: x=2, y=3 on a 10-pixel-wide bitmap gives srcLength 40 and a start of 8 +
            // 120 = 128; a 5-pixel region with rowPadding 4 copies 20 bytes per row and advances
            // the destination by 24.
            srcOffset = this.x * 4 + this.y * srcLength;

            for (int row = 0; row < this.height; ++row)
            {
                System.arraycopy(data, srcOffset, buffer, offset, length);
                srcOffset += srcLength;
                offset += bufferLength;
            }
        }
    }
}
