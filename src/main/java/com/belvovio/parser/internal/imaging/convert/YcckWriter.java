package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.lib.image.core.internal.colorspace.IccColorSpace;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.lib.image.core.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Block reader that converts YCCK-encoded rows through the image's ICC
 * color space.
 * <p>
 * The underlying pixels are read directly from the buffered image buffer and
 * converted by the {@link IccColorSpace}.
 */
public class YcckWriter extends AbstractBlockReader {
    private IccColorSpace colorSpace;

    /**
     * Initializes a new instance of the {@link YcckWriter} class.
     *
     * @param bitmap The source raster image.
     * @param srcRect The source rectangle within the image.
     */
    public YcckWriter(RasterBitmap bitmap, BitmapLockInfo srcRect) {
        super(bitmap, srcRect);

        // The cast fails unless the image's color model uses an IccColorSpace, so only such images
        // can be given to this writer.
        colorSpace = (IccColorSpace) bitmap.getBufferedImage().getColorModel().getColorSpace();
    }

    /**
     * Fills the buffer with converted YCCK pixels.
     * <p>
     * The full image can be converted in one call, while partial reads
     * convert each row separately through the ICC color space.
     */
    @Override
    protected void fillBuffer(byte[] destBuffer) {
        byte[] srcBuffer = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBitmap();

        boolean fullImage = x == 0 && y == 0 && width == bitmap.getWidth() && height == bitmap.getHeight();
        if (fullImage && pitch == 0) {
            // The pixel count is buffer length divided by four, since YCCK has four bytes per
            // pixel.
            colorSpace.convert(srcBuffer, 0, destBuffer, 0, srcBuffer.length / 4);
        } else {
            int offset = 0;
            int fullWidth = bitmap.getWidth() * 4;

            int maxWidth = width * 4;

            int xBytes = x * 4;
            offset += xBytes + (y * fullWidth);

            int destOffset = 0;
            for (int i = 0; i < height; i++) {
                // The count is maxWidth / 4, which equals width, the pixels in one row.
                colorSpace.convert(srcBuffer, offset, destBuffer, destOffset, maxWidth / 4);
                offset += fullWidth;
                destOffset += this.pitch + maxWidth;
            }
        }
    }

    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void readInto(byte[] destBuffer) {
        // Every path except fillBuffer throws, so this writer serves YCCK images only through
        // fillBuffer.
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected int mapPixel(int pixel) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }
}
