/*
 * Converts an image region to one bit per pixel, both for writing bits out and for thresholding
 * colors. fillBuffer copies packed bytes directly when the region starts on a byte boundary.
 * Otherwise it walks every pixel with a BitCursor, reading raster samples and writing each one
 * through writePixel. mapColor decides whether a 24-bit color becomes 1 or 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.BitCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.PixelWalker;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BitonalImageDecoder extends AbstractImageLocker {
    private final double redWeight = 0.212655;
    private final double greenWeight = 0.715158;
    private final double blueWeight = 0.072187;

    public BitonalImageDecoder(Bitmap2 image, ImageRegion region) {
        super(image, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        // Only a byte-aligned left edge lets whole bytes be copied; any other offset would need
        // bit shifting, so the per-pixel walk is used instead.
        if (offsetX % 8 == 0) {
            packBits(buffer, offsetX, offsetY, width, height);
        }
        else {
            final WritableRaster raster = getRaster();

            PixelWalker walker = createWalker(buffer);
            walker.forEachPixel(new PixelWalker.PixelVisitor() {
                @Override
                public void visit(int x, int y, int rasterX, int rasterY, ByteCursor cursor) {
                    int sample = raster.getSample(rasterX, rasterY, 0);
                    writePixel(sample, cursor);
                }
            });
        }
    }

    private void packBits(byte[] buffer, int offsetX, int offsetY, int width, int height) {
        byte[] data = ((DataBufferByte) getDataBuffer()).getData();
        // Rows are stored in whole bytes, so an image 13 pixels wide has a stride of 2 bytes.
        int stride = (int)Math.ceil(getImage().getWidth() / 8f);
        int scanline = (int)Math.ceil(width / 8f);
        int bits = width % 8;
        int pos = offsetX / 8 + offsetY * stride;
        int index = 0;

        for (int y = 0; y < height; ++y)
        {
            if (bits ==0) {
                System.arraycopy(data, pos, buffer, index, scanline);
            } else {
                System.arraycopy(data, pos, buffer, index, scanline - 1);
                // Shift binds looser than minus, so the mask is 255 << (8 - bits). With width 13,
                // bits is 5 and the mask byte 0xF8 keeps the row's five last pixels while clearing
                // the trailing bits of the last byte.
                buffer[index + scanline - 1] = (byte)(data[pos + scanline - 1] & (byte)(255 << 8 - bits));
            }
            pos += stride;
            index += rowSkip + scanline;
        }
    }

    @Override
    protected ByteCursor createCursor(byte[] buffer) {
        return new BitCursor(width, rowSkip, buffer);
    }

    @Override
    protected void writePixel(int sample, ByteCursor cursor) {
        byte value = (byte)sample;
        cursor.writeByte(value);
    }

    private boolean isDarkTriplet(int r, int g, int b)
    {
        return (r < 176 && g < 128 && b < 96) ||
                (r < 176 && g < 96 && b < 128) ||
                (b < 176 && g < 128 && r < 96) ||
                (b < 176 && g < 96 && r < 128) ||
                (g < 176 && r < 128 && b < 96) ||
                (g < 176 && r < 96 && b < 128);
    }

    private float averageLuma(int r, int g, int b)
    {
        return (r + g + b) / 3.0f;
    }

    @Override
    protected int mapColor(int color)
    {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;

        // A color is 1 only if its channel average exceeds 127 and it is not a dark triplet. (200,
        // 200, 200) gives 1, while (175, 127, 95) averages about 132.3 but matches the first
        // triplet test and gives 0.
        return averageLuma(r, g, b) > 127 && !isDarkTriplet(r, g, b) ? 1 : 0;
    }
}
