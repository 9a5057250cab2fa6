/*
 * Loads one-byte palette indices into an image region row by row and maps an index to a color
 * through Palette.DEFAULT_256.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.imaging7.Palette;

import java.awt.image.DataBufferByte;

public class Indexed8ImageDecoder extends RasterReader {
    public Indexed8ImageDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
    }

    @Override
    protected void readPixels() {
        byte[] data = (byte[])getRawData();
        byte[] buffer = ((DataBufferByte)getDataBuffer()).getData();
        int stride = getImage().getWidth();

        // Each pixel is one byte, so the image stride equals its width, and a region at (2, 1) in
        // a 10-wide image starts at byte 12.
        int pos = offsetX + offsetY * stride;
        int rowCount = width;
        int index = 0;

        for (int y = 0; y < height; y++) {
            System.arraycopy(data, index, buffer, pos, rowCount);
            pos += stride;
            index += rowSkip + rowCount;
        }
    }

    @Override
    protected int mapColor(int data) {
        // Masking makes the byte -1 index entry 255 instead of a negative position.
        return Palette.DEFAULT_256[data & 0xff];
    }
}
