/*
 * Locks a region of a 4-byte-per-pixel image whose colour model uses YcckColorSpace, supporting
 * only the direct byte copy path. copyImageData copies the whole buffer for a full unpadded
 * region, and otherwise copies each row into a padded destination row. The per-pixel path is
 * disabled: fillBufferFromRaster, transformPixel and the cursor writer all throw
 * InvalidOperationException. writePixel converts RGB through the image's colour space into four
 * truncated bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.YcckColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckImageLocker extends ImageLockBase {

    private YcckColorSpace colorSpace;

    public YcckImageLocker(Bitmap2 rasterImage, ImageRegion region) {
        super(rasterImage, region);

        // The cast requires the image's colour model to use YcckColorSpace, and any other colour
        // space makes construction fail with ClassCastException.
        colorSpace = (YcckColorSpace) rasterImage.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyImageData(byte[] data) {
        byte[] srcData = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBufferedImage();

        if (offsetX == 0 && offsetY == 0 && width == bitmap.getWidth() && height == bitmap.getHeight() && padding == 0) {
            // The full-region copy moves srcData.length bytes, so the destination must hold the
            // whole image buffer.
            System.arraycopy(srcData, 0, data, 0, srcData.length);
        } else  {
            // For example, on a 64-pixel-wide image with offsetX 1 and offsetY 3, the stride is
            // 256 and the start is 4 + 768 = 772.
            final int strideSrc = bitmap.getWidth() * 4;
            final int width4 = this.width * 4;
            int srcIndex = offsetX * 4 + offsetY * strideSrc;
            int dataIndex = 0;

            for (int y = 0; y < this.height; y++) {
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
    protected void fillBufferFromRaster(byte[] data) {
        // Throws so that the per-pixel conversion path never runs for this locker.
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int color, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;

        // fromRGB takes RGB scaled to 0..1, and each of the four results is multiplied by 255 and
        // truncated.
        float[] colorCMYK = colorSpace.fromRGB(new float[] { (float) red / 255f, (float) green / 255f, (float) blue / 255f });

        int c8 = (int) (colorCMYK[0] * 255f);
        int m8 = (int) (colorCMYK[1] * 255f);
        int y8 = (int) (colorCMYK[2] * 255f);
        int k8 = (int) (colorCMYK[3] * 255f);

        writeTo.writeByte((byte) (c8));
        writeTo.writeByte((byte) (m8));
        writeTo.writeByte((byte) (y8));
        writeTo.writeByte((byte) (k8));
    }

    @Override
    protected int transformPixel(int color) {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }
}
