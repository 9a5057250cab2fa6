package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion.SampleVisitor;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.image.DataBufferByte;

public class RotatedPixelCopier extends Argb32Unpacker
{
    /**
     * Initializes a new instance.
     * 
     * @param image
     *            the image.
     * @param rect
     *            the rectangular area.
     * @param context
     *            the context.
     */
    public RotatedPixelCopier(Bitmap2 image, LockRegion rect, Context context)
    {
        super(image, rect, context);
    }

    @Override
    protected void copyDirect()
    {
        byte[] buff = readBytes();
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();

        // A region covering the whole bitmap with unpadded buffer rows is converted as one run
        // of width * height pixels, with no row stepping.
        if (this.x == 0 && this.y == 0 && this.width == this.getBitmapImage().getWidth()
            && this.height == this.getBitmapImage().getHeight() && rowPadding == 0)
        {
            rotateChannels(buff, data, 0, 0, width * height);
        }
        else
        {
            int length, srcLength, bufferLength;
            int srcOffset, offset;

            length = width * 4;
            srcLength = this.getBitmapImage().getWidth() * 4;
            // Rows in the buffer are padded by rowPadding bytes, while rows in the bitmap are
            // exactly its width times 4 bytes.
            bufferLength = (length + rowPadding);

            offset = 0;
            // Start of the region in the bitmap: for x = 2, y = 3 in a 10-pixel-wide bitmap, the
            // offset is 2*4 + 3*40 = 128.
            srcOffset = this.x * 4 + this.y * srcLength;

            for (int row = 0; row < this.height; ++row)
            {
                rotateChannels(buff, data, offset, srcOffset, width);
                srcOffset += srcLength;
                offset += bufferLength;
            }
        }
    }

    @Override
    protected SampleVisitor needsConversion()
    {
        // Conversion is done in copyDirect, so the per-sample visitor path is not supported.
        throw new InvalidOperationException2("This method must not be called!");
    }

    /*
     * Copies pixels from the buffer into the bitmap data, moving the last
     * byte of each pixel to the front.
     */
    private void rotateChannels(byte[] buffer, byte[] data, int offset, int srcOffset, int length)
    {
        // The offset parameter indexes the buffer and srcOffset indexes the bitmap data, which is
        // the write target here.
        for (int index = 0; index < length; ++index)
        {
            // Buffer bytes b0 b1 b2 b3 become b3 b0 b1 b2 in the bitmap.
            data[srcOffset] = buffer[offset + 3];
            data[srcOffset + 1] = buffer[offset + 0];
            data[srcOffset + 2] = buffer[offset + 1];
            data[srcOffset + 3] = buffer[offset + 2];
            srcOffset += 4;
            offset += 4;
        }
    }
}
