/*
 * Reorders 3-byte pixels by swapping the first and third byte of each pixel, working either from
 * one interleaved buffer or by gathering three separate planes. Both paths write tightly packed
 * 3-byte pixels to each output row and use strides only to find where rows start.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.Rectangle;

public class BgrCopyConverter extends ColorConverter {

    @Override
    protected void convert(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // Source rows advance by the inherited rowStride field, not by the srcLength argument;
        // with rowStride 12, row 2 starts at srcOffset + 24.
        int rowStride = this.rowStride;
        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;
            int srcourcentry = srcRightEdge;

            for (int x = 0; x < width; x++) {
// Read BGR from source
                byte b = src[srcourcentry++];
                byte g = src[srcourcentry++];
                byte r = src[srcourcentry++];

// Write to destination in reverse order
                dst[dstRightEdge++] = r;
                dst[dstRightEdge++] = g;
                dst[dstRightEdge++] = b;
            }
        }
    }

    @Override
    protected void convertPlanarRegion(Rectangle region, byte[][] planes, int planeOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int destStride, int planeStride) {
        // Plane reads begin at the region's top row. Columns run from getLeft up to but not
        // including getRight, so a region from 2 to 5 yields three pixels (9 bytes) per row.
        int planeStartAdjusted = planeOffset + region.getTop() * planeStride;
        int outputPos = dstOffset;
        int leftEdge = region.getLeft();
        int rightEdge = region.getRight();

        for (int y = 0; y < height; y++) {
            int rowPos = outputPos;

            for (int x = leftEdge; x < rightEdge; x++) {
                int planeIndex = planeStartAdjusted + x;
                // Plane 2 goes first and plane 0 last, so the output byte order is the reverse of
                // the plane order.
                dst[rowPos++] = planes[2][planeIndex];
                dst[rowPos++] = planes[1][planeIndex];
                dst[rowPos++] = planes[0][planeIndex];
            }

            planeStartAdjusted += planeStride;
            outputPos += destStride;
        }
    }
}
