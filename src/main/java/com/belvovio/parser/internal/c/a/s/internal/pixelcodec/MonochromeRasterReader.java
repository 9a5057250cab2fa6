/*
 * Moves 1-bit pixel data from a locked bitmap's raw bytes into a region of the target image. When
 * source and target formats match, the base class calls readPixels: a byte-aligned region is
 * copied row by row with byte copies, and any other region is copied pixel by pixel through a
 * PixelWalker. When the formats differ, the base class renders each pixel instead, using
 * createBuffer for the cursor and mapColor to turn index 0 into black and every other index into
 * white.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.pixels.OneBitPixelBuffer;
import com.belvovio.parser.internal.c.a.s.internal.pixels.PixelBuffer;
import com.belvovio.parser.internal.c.a.s.internal.cursors.PixelWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class MonochromeRasterReader extends RasterReader {

    /**
     * Opaque ARGB black and white, returned by mapColor.
     */
    private static final int blackColor;
    private static final int whiteColor;

    static {
        blackColor = Color.fromArgb(255, 0, 0, 0).toArgb();
        whiteColor = Color.fromArgb(255, 255, 255, 255).toArgb();
    }

    public MonochromeRasterReader(Bitmap2 image, ImageRegion region, LockedBitmap options) {
        super(image, region, options);
    }

    @Override
    protected void readPixels() {

        final byte[] data = getRawData();

        // A region starting on a byte boundary can be copied row by row.
        if (offsetX % 8 == 0) {
            copyRows(data);
            return;
        }

        // An unaligned region can't be byte-copied, so each pixel's sample goes to band 0 of the
        // raster at its destination position.
        final WritableRaster raster = getRaster();
        final PixelBuffer dst = createBuffer(data);
        final PixelWalker walker = new PixelWalker(offsetX, offsetY, regionWidth, regionHeight, dst);

        walker.forEachPixel(new PixelWalker.PixelVisitor() {
            @Override
            public void visit(int srcX, int srcY, int dstX, int dstY, PixelBuffer cursor) {
                byte sample = cursor.readByte();
                raster.setSample(dstX, dstY, 0, sample);
            }
        });
    }

    private void copyRows(byte[] data) {

        final byte[] destData = ((DataBufferByte) getDataBuffer()).getData();
        // Destination bytes per row, with the image width rounded up to whole bytes; for example,
        // a width of 10 gives 2.
        final int destScanWidth = (int) Math.ceil(getImage().getWidth() / 8f);
        final int srcScanWidth = (int) Math.ceil(regionWidth / 8f);
        // A region 13 pixels wide gives srcScanWidth 2 and rightScarfSize 5, so only 5 bits of
        // each row's last byte belong to the region.
        final int rightScarfSize = regionWidth % 8;

        // Byte column offsetX / 8 of row offsetY; for example, offsetX 16, offsetY 3 and
        // destScanWidth 2 give 2 + 6 = 8.
        int destOffset = offsetX / 8 + offsetY * destScanWidth;
        int srcOffset = 0;

        for (int y = 0; y < regionHeight; y++) {

            if (rightScarfSize == 0) {
                System.arraycopy(data, srcOffset, destData, destOffset, srcScanWidth);
            } else {
                int srcFullBytes = srcScanWidth - 1;

                System.arraycopy(data, srcOffset, destData, destOffset, srcFullBytes);

                // Keep only the bits of the last byte that lie inside the region.
                int mask = (0xFF << 8 - rightScarfSize) & 0xFF;
                int b = (data[srcOffset + srcFullBytes] & mask) | (destData[destOffset + srcFullBytes] & ~mask & 0xFF);
                destData[destOffset + srcFullBytes] = (byte) b;
            }

            destOffset += destScanWidth;
            // Each source row is srcScanWidth bytes plus sourceStride further bytes, which are
            // skipped.
            srcOffset += sourceStride + srcScanWidth;
        }
    }

    @Override
    protected PixelBuffer createBuffer(byte[] rawData) {
        return new OneBitPixelBuffer(regionWidth, sourceStride, rawData);
    }

    @Override
    protected int mapColor(int index) {
        // Any nonzero index, not just 1, maps to white.
        return (index == 0) ? blackColor : whiteColor;
    }
}
