/*
 * Loads 4-bit palette indices, two pixels per byte, into an image region and maps an index to a
 * color through Palette.DEFAULT_16. readPixels copies bytes row by row when the region starts on
 * an even column, so that pixel pairs line up with source bytes. When the start column is odd, a
 * NibbleCursor yields one index per pixel and each one is set on the raster individually.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.NibbleCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.PixelWalker;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.imaging7.Palette;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class PaletteNibbleDecoder extends RasterReader {
    public PaletteNibbleDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
    }

    @Override
    protected void readPixels() {
        byte[] data = (byte[])getRawData();
        if (offsetX %2 == 0) {
            copyNibbleRows(data);
        } else {
            final WritableRaster raster = getRaster();
            ByteCursor cursor = createCursor(data);

            PixelWalker walker = new PixelWalker(offsetX, offsetY, width, height, cursor);
            walker.forEachPixel(new PixelWalker.PixelVisitor() {
                @Override
                public void visit(int x, int y, int rasterX, int rasterY, ByteCursor cursor) {
                    byte color = cursor.readByte();
                    raster.setSample(rasterX, rasterY, 0, color);
                }
            });
        }
    }

    private void copyNibbleRows(byte[] data) {
        byte[] buffer = ((DataBufferByte)getDataBuffer()).getData();
        int stride = (int)Math.ceil(getImage().getWidth() / 2f);
        int scanline = (int)Math.ceil(width / 2f);
        boolean odd = width %2 != 0;
        // When the region reaches the image's right edge, the low nibble of the last byte lies
        // past the last column, so the whole byte can be copied.
        boolean endOfLine = offsetX + width >= getImage().getWidth();
        int pos = offsetX / 2 + offsetY * stride;
        int index = 0;

        for (int y = 0; y < height; y++) {
            // With width 5 at column 0 of a 10-wide image, scanline is 3: two bytes are copied
            // whole, and the third takes only its high nibble from the source.
            if (odd && !endOfLine) {
                System.arraycopy(data, index, buffer, pos, scanline - 1);
                // The high nibble is ORed in so that the neighbouring pixel in the low nibble is
                // kept; the old high nibble is cleared first.
                buffer[pos + scanline - 1] = (byte) ((buffer[pos + scanline - 1] & 0x0f) | (data[index + scanline - 1] & 0xf0));
            }
            else {
                System.arraycopy(data, index, buffer, pos, scanline);
            }
            pos += stride;
            index += rowSkip + scanline;
        }
    }

    @Override
    protected ByteCursor createCursor(byte[] data) {
        return new NibbleCursor(width, rowSkip, data);
    }

    @Override
    protected int mapColor(int data) {
        // The value is used as the index with no mask, so it must already lie within the palette's
        // bounds.
        return Palette.DEFAULT_16[data];
    }
}
