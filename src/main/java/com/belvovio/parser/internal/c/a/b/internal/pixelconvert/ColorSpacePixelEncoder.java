package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.vendor.imaging.core.internal.color.ColorSpaceProvider;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion.SampleVisitor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Encodes pixels into a four-component color space.
 * 
 */
public class ColorSpacePixelEncoder extends AbstractPackedDecoder
{
    private static final int BYTES_PER_PIXEL = 4;
    private ColorSpace colorSpace;

    /**
     * Initializes a new instance.
     * 
     * @param image
     *            the image.
     * @param rect
     *            the rectangular area.
     */
    public ColorSpacePixelEncoder(Bitmap2 image, LockRegion rect)
    {
        super(image, rect);
        this.colorSpace = ColorSpaceProvider.getColorSpace();
    }

    @Override
    protected SampleVisitor needsConversion()
    {
        // fillBuffer copies the raw bytes, so the per-sample visitor path is not supported.
        throw new InvalidOperationException2("This method must not be called!");
    }

    /**
     * Maps <code>pixel</code>; the pixel is returned unchanged.
     * 
     * @param pixel
     *            the pixel.
     * @return the pixel.
     */
    @Override
    protected int mapPixel(int pixel)
    {
        return pixel;
    }

    /**
     * Encodes the int into stream.
     * 
     * @param pixel
     *            the pixel value.
     * @param stream
     *            the stream.
     */
    @Override
    protected void encodePixel(int pixel, SampleStream stream)
    {
        // Get color components into float from [0.0, 1.0] range.
        float[] fRGB = new float[] {
            ((pixel >> 16) & 0xFF) / 255.0f,
            ((pixel >> 8) & 0xFF) / 255.0f,
            ((pixel >> 0) & 0xFF) / 255.0f
        };

        // Map to CMYK color space
		float[] fCMYK = this.colorSpace.fromRGB(fRGB);

        // Convert CMYK components into corresponding bytes in [0,255] range.
        byte c = (byte) (fCMYK[0] * 255.0f);
        byte m = (byte) (fCMYK[1] * 255.0f);
        byte y = (byte) (fCMYK[2] * 255.0f);
        byte k = (byte) (fCMYK[3] * 255.0f);

        // Write to stream.
        stream.writeByte(c);
        stream.writeByte(m);
        stream.writeByte(y);
        stream.writeByte(k);
    }

    /*
     * Fills the buffer with bytes.
     * 
     * @param buffer the buffer.
     */
    @Override
    protected void fillBuffer(byte[] buffer)
    {
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();
        BufferedImage bitmap = this.getBitmapImage();

        // Unlike the other copiers, the single-copy path also requires rowPadding == 0, because
        // padded rows cannot be copied as one block.
        if (this.x == 0
            && this.y == 0
            && this.width == bitmap.getWidth()
            && this.height == bitmap.getHeight()
            && this.rowPadding == 0)
        {
            System.arraycopy(data, 0, buffer, 0, data.length);
        }
        else
        {
            int length, srcLength, bufferLength;
            int srcOffset, offset;

            length = this.width * BYTES_PER_PIXEL;
            srcLength = bitmap.getWidth() * BYTES_PER_PIXEL;
            bufferLength = (length + this.rowPadding);

            offset = 0;
            // Region start in the bitmap is x * 4 + y * rowBytes; for x = 1, y = 2 in an
            // 8-pixel-wide bitmap, that is 4 + 64 = 68.
            srcOffset = this.x * BYTES_PER_PIXEL + this.y * srcLength;

            for (int row = 0; row < this.height; ++row)
            {
                System.arraycopy(data, srcOffset, buffer, offset, length);
                srcOffset += srcLength;
                offset += bufferLength;
            }
        }
    }
}
