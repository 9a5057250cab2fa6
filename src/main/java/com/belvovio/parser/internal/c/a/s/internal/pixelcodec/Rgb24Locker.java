/*
 * Locks a region of a 3-byte-per-pixel image, either by a direct byte copy from the AWT buffer or
 * by writing each ARGB colour as blue, green and red bytes. The full-image, unpadded case copies
 * the buffer at once. Otherwise rows are copied one at a time into padded destination rows.
 * Colours pass through transformPixel unchanged, and the cursor-based writer throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Locker extends ImageLockBase {
    public Rgb24Locker(Bitmap2 raster, ImageRegion region) {
        super(raster, region);
    }

    @Override
    protected void copyImageData(byte[] data) {
        byte[] srcData = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBufferedImage();

        if (offsetX == 0 && offsetY == 0 && width == bitmap.getWidth() && height == bitmap.getHeight() && padding == 0) {
            System.arraycopy(srcData, 0, data, 0, srcData.length);
        } else  {
            // For example, on a 40-pixel-wide image with offsetX 5 and offsetY 2, the source
            // stride is 120 and the start is 15 + 240 = 255.
            final int strideSrc = bitmap.getWidth() * 3;
            final int width3 = this.width * 3;
            int srcIndex = offsetX * 3 + offsetY * strideSrc;
            int dataIndex = 0;

            for (int y = 0; y < this.height; y++) {
                System.arraycopy(srcData, srcIndex, data, dataIndex, width3);
                srcIndex += strideSrc;
                // Destination rows advance by width * 3 plus padding, so padding bytes are skipped
                // rather than written.
                dataIndex += this.padding + width3;
            }
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker.PixelAction createPixelWriter() {
        throw new com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
        // Alpha is discarded, and the bytes go out blue first.
        byte r8 = (byte) (pixel >> 0x10 & 0xff);
        byte g8 = (byte) (pixel >> 0x08 & 0xff);
        byte b8 = (byte) (pixel & 0xff);

        writeTo.writeByte(b8);
        writeTo.writeByte(g8);
        writeTo.writeByte(r8);
    }

    @Override
    protected int transformPixel(int pixel) {
        return pixel;
    }
}
