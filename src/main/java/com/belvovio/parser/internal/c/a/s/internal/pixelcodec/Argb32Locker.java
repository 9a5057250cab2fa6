/*
 * Fills a destination buffer with a region of a 4-byte-per-pixel image, rotating each pixel's
 * bytes so the source's fourth byte comes first. readPixels copies everything in one run when the
 * region covers the whole image with no padding, and otherwise works row by row. The cursor-based
 * action is not supported and throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

import java.awt.image.DataBufferByte;

public class Argb32Locker extends RgbaImageDecoder {
    public Argb32Locker(Bitmap2 data, ImageRegion region, LockedBitmap dest) {
        super(data, region, dest);
    }

    @Override
    protected void readPixels() {
        byte[] chunky = getRawData();
        byte[] data = ((DataBufferByte) getDataBuffer()).getData();

        // Fast path: the region is the whole image and rows carry no padding, so all width *
        // height pixels form one contiguous run.
        if (padding == 0 && offsetX == 0 && offsetY == 0 && width == this.getBufferedImage().getWidth() && height == getBufferedImage().getHeight()) {
            copyRow(chunky, data, 0, 0, width * height);
        } else  {
            // Source rows are image width * 4 bytes, while destination rows are width * 4 plus
            // padding. For example, offsetX 2 and offsetY 1 on a 100-pixel-wide image start at 8 +
            // 400 = 408.
            final int strideSrc = this.getBufferedImage().getWidth() * 4;
            final int width4 = width * 4;
            int srcIndex = offsetX * 4 + offsetY * strideSrc;
            int dataIndex = 0;

            for (int y = 0; y < height; y++) {
                copyRow(chunky, data, dataIndex, srcIndex, width);
                // One index advances by a full image row and the other by a padded region row.
                srcIndex += strideSrc;
                dataIndex += padding + width4;
            }
        }
    }

    // copies 4-byte pixels, moving the last byte of each to the front
    private void copyRow(byte[] src, byte[] dest, int srcOffset, int dstOffset, int cnt) {
        for (int j = 0; j < cnt; j++) {
            // Example: source bytes p0 p1 p2 p3 become p3 p0 p1 p2 in the destination.
            dest[dstOffset] = src[srcOffset + 3];
            dest[dstOffset + 1] = src[srcOffset];
            dest[dstOffset + 2] = src[srcOffset + 1];
            dest[dstOffset + 3] = src[srcOffset + 2];

            srcOffset += 4;
            dstOffset += 4;
        }
    }

    @Override
    protected CursorWalker.PixelAction canProcess() {
        // Pixels are filled by readPixels instead, so requesting this action throws.
        throw new InvalidOperationException("This method must not be called!");
    }
}
