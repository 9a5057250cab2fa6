/*
 * Locks a region of a 4-byte-per-pixel image in one of two ways. It can copy bytes straight from
 * the AWT byte buffer, or convert ARGB colours to four bytes through a shared KeyOnlyColorSpace.
 * copyImageData copies the whole buffer when the region is the full image with no padding, and
 * otherwise copies one region row at a time. writePixel scales RGB to 0..1, converts it with
 * fromRGB and writes the four components as bytes. transformPixel passes colours unchanged, and
 * the cursor-based writer throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.KeyOnlyColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykRasterSource extends ImageLockBase {

    /**
     * Obtained once per object from KeyOnlyColorSpace.shared(), and every conversion in writePixel
     * uses it.
     */
    private ColorSpace colorSpace = KeyOnlyColorSpace.shared();

    public CmykRasterSource(Bitmap2 rasterImage, ImageRegion region) {
        super(rasterImage, region);
    }

    @Override
    protected void copyImageData(byte[] data) {
        byte[] srcData = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBufferedImage();

        if (offsetX == 0 && offsetY == 0 && width == bitmap.getWidth() && height == bitmap.getHeight() && padding == 0) {
            // Copies srcData.length bytes, so data must be at least as long as the image buffer.
            System.arraycopy(srcData, 0, data, 0, srcData.length);
        } else  {
            // For example, on a 50-pixel-wide image with offsetX 3 and offsetY 2, source rows are
            // 200 bytes and the first byte is 12 + 400 = 412.
            final int strideSrc = bitmap.getWidth() * 4;
            final int width4 = this.width * 4;
            int srcIndex = offsetX * 4 + offsetY * strideSrc;
            int dataIndex = 0;

            for (int y = 0; y < this.height; y++) {
                // Only width * 4 bytes per row are written, and the padding bytes after them are
                // left untouched.
                System.arraycopy(srcData, srcIndex, data, dataIndex, width4);
                srcIndex += strideSrc;
                dataIndex += this.padding + width4;
            }
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker.PixelAction createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int color, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
        // The alpha in the top byte is dropped, so only RGB reaches the colour space.
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;

        float[] colorCMYK = colorSpace.fromRGB(new float[] { (float) red / 255f, (float) green / 255f, (float) blue / 255f });

        // Components are truncated rather than rounded, so 0.5 * 255 = 127.5 becomes 127.
        int c8 = (int) (colorCMYK[0] * 255f);
        int m8 = (int) (colorCMYK[1] * 255f);
        int y8 = (int) (colorCMYK[2] * 255f);
        int k8 = (int) (colorCMYK[3] * 255f);

        // Bytes are written in the order the colour space returns components 0 to 3.
        writeTo.writeByte((byte) (c8));
        writeTo.writeByte((byte) (m8));
        writeTo.writeByte((byte) (y8));
        writeTo.writeByte((byte) (k8));
    }

    @Override
    protected int transformPixel(int color) {
        // Identity: colours read from the raster reach writePixel unchanged.
        return color;
    }
}
