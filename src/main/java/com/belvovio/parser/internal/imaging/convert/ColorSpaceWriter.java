package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.lib.image.core.internal.colorspace.ColorSpaces;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.lib.image.core.system.exceptions.InvalidOperationException;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Block reader that writes pixels as four components of a
 * {@link ColorSpace color space} other than RGB.
 * <p>
 * The color space is the default one supplied by {@link ColorSpaces}.
 */
public class ColorSpaceWriter extends AbstractBlockReader {
    /**
     * Set once when the writer is built; writePixel converts every pixel through this color space.
     */
    private ColorSpace colorSpace = ColorSpaces.getDefault();

    /**
     * Initializes a new instance of the {@link ColorSpaceWriter} class.
     *
     * @param image  The source image.
     * @param srcRect The source rectangle to read.
     */
    public ColorSpaceWriter(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    /**
     * Fills the buffer with 4-bytes-per-pixel color-space rows.
     * <p>
     * When the whole image is requested without padding the backing buffer
     * is copied directly; otherwise rows are copied individually.
     */
    @Override
    protected void fillBuffer(byte[] destBuffer) {
        byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBitmap();

        boolean fullImage = x == 0 && y == 0 && width == bitmap.getWidth() && height == bitmap.getHeight();
        if (fullImage && pitch == 0) {
            // Single bulk copy, allowed only when the rectangle is the whole image and pitch is 0.
            System.arraycopy(buffer, 0, destBuffer, 0, buffer.length);
        } else {
            int offset = 0;
            // Backing rows are taken as four bytes per pixel with no padding.
            int fullWidth = bitmap.getWidth() * 4;

            int maxWidth = width * 4;

            int xBytes = x * 4;
            offset += xBytes + (y * fullWidth);

            int destOffset = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(buffer, offset, destBuffer, destOffset, maxWidth);
                offset += fullWidth;
                destOffset += this.pitch + maxWidth;
            }
        }
    }

    /**
     * Not supported; rows are copied directly by {@link #fillBuffer(byte[])}.
     */
    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        throw new InvalidOperationException("This method must not be called!");
    }

    /**
     * Converts the RGB pixel into the color space and writes its four components.
     */
    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        float r = ((mappedPixel >> 16) & 0xff) / 255f;
        float g = ((mappedPixel >> 8) & 0xff) / 255f;
        float b = (mappedPixel & 0xff) / 255f;

        // fromRGB expects values in 0..1, hence the division by 255 above. The fourth component
        // read below requires a color space with at least four components, or indexing fails.
        float[] ciexyz = colorSpace.fromRGB(new float[] { r, g, b });

        // Each component is scaled from 0..1 to 0..255 and cast to byte, so 1.0 becomes (byte)255.
        output.writeSample((byte) (ciexyz[0] * 255));
        output.writeSample((byte) (ciexyz[1] * 255));
        output.writeSample((byte) (ciexyz[2] * 255));
        output.writeSample((byte) (ciexyz[3] * 255));
    }

    /**
     * Returns the source pixel unchanged.
     */
    @Override
    protected int mapPixel(int pixel) {
        return pixel;
    }
}
