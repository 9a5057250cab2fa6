/*
 * Loads four-byte CMYK raw data into an image and converts single CMYK pixels to opaque ARGB.
 * readPixels copies raw bytes into the image buffer unchanged, as one block for a full unpadded
 * region and row by row otherwise. readSample converts each pixel through the shared
 * KeyOnlyColorSpace held in colorSpace. readPixels is overridden and createPixelWriter throws, so
 * the base class's walker path is not used here.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.KeyOnlyColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykImageDecoder extends ColorPixelDecoder {
    private ColorSpace colorSpace;

    public CmykImageDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
        colorSpace = KeyOnlyColorSpace.shared();
    }

    @Override
    protected void readPixels() {
        final byte[] data = (byte[])((byte[])getRawData());
        final byte[] rgbData = ((DataBufferByte)getDataBuffer()).getData();

        BufferedImage image = getImage();
        if (offsetX == 0 && offsetY == 0 && width == image.getWidth() && height == image.getHeight() && rowSkip == 0) {
            System.arraycopy(data, 0, rgbData, 0, rgbData.length);
        } else {
            int stride = image.getWidth() * 4;
            int scanline = width * 4;
            // A region at (2, 1) in a 10-pixel-wide image starts at byte 8 + 40 = 48. Each row
            // copies width * 4 bytes, and the source advances by that amount plus rowSkip.
            int pos = offsetX * 4 + offsetY * stride;
            int index = 0;

            for (int y = 0; y < height; y++) {
                System.arraycopy(data, index, rgbData, pos, scanline);
                pos += stride;
                index += rowSkip + scanline;
            }
        }
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        // Each byte is scaled to 0..1 before conversion. The result is scaled back by 255 and
        // truncated, so 0.5 yields 127, not 128.
        float c = (cursor.readByte() & 0xff) / 255f;
        float m = (cursor.readByte() & 0xff) / 255f;
        float y = (cursor.readByte() & 0xff) / 255f;
        float k = (cursor.readByte() & 0xff) / 255f;
        float[] components = colorSpace.toRGB(new float[]{c, m, y, k});
        int r = (int) (components[0] * 255);
        int g = (int) (components[1] * 255);
        int b = (int) (components[2] * 255);
        return 0xff << 24
                | r << 16
                | g << 8
                | b << 0;
    }
}
