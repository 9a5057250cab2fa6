/*
 * Writes one-bit-per-pixel row data, fetched with readBytes, into a rectangular region of the
 * image's byte raster. When the region starts on a byte boundary, copyPackedRows copies whole
 * source bytes and masks only the partial last byte of each row. Otherwise a BitSampleCursor walks
 * the bits and each sample is set through the raster at its target coordinates. mapToColor turns a
 * zero sample into opaque black and any other sample into opaque white.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.ported.lib.mapi.internal.colors.ColorModel2;
import com.belvovio.parser.internal.imaging.raster2.BitSampleCursor;
import com.belvovio.parser.internal.imaging.raster2.RegionIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.ported.lib.mapi.internal.drawing.Bitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class MonochromeBitDecoder
    extends AbstractPixelWriter {

    /**
     * Built once as packed ARGB ints so mapToColor only picks between two constants.
     */
    private static final int blackArgb = ArgbColor.fromArgb(0xFF, 0, 0, 0).toArgb();
    private static final int whiteArgb = ArgbColor.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).toArgb();

    public MonochromeBitDecoder(final Bitmap bitmap, final BitmapLockInfo data, final ColorModel2 model) {
        super(bitmap, data, model);
    }

    @Override
    protected void decodeRows() {
        byte[] rowData = this.readBytes();

        // An originX divisible by 8 puts the region's first pixel in the top bit of an image byte,
        // so source and image bytes line up and can be copied unchanged.
        if (this.originX % 8 == 0) {
            this.copyPackedRows(rowData);
        } else {
            final WritableRaster raster = this.getRaster();
            SampleCursor cursor = this.createRowReader(rowData);
            // The unaligned path pays a per-pixel call but needs no bit shifting, because the
            // raster places each sample at its bit position.
            new RegionIterator(this.originX, this.originY, this.regionWidth, this.regionHeight, cursor)
                .forEachPixel(new RegionIterator.RegionAction() {
                    @Override
                    public void apply(int localX, int localY, int targetX, int targetY,
                                      final SampleCursor cursor) {
                        byte sample = cursor.readSample();
                        // Band 0 is the only band of a one-bit raster, and the byte read from the
                        // cursor is stored as the sample value.
                        raster.setSample(targetX, targetY, 0, sample);
                    }
                });
        }
    }

    private void copyPackedRows(final byte[] buffer) {
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();
        // Image row length in bytes, rounded up to whole bytes; for example a width of 10 pixels
        // gives 2 bytes per row. This is used as the destination stride.
        int bufferWidth = (int) Math.ceil(this.getBufferedImage().getWidth() / 8f);
        int regionBytes = (int) Math.ceil(this.regionWidth / 8f);
        // Zero when the region width is a multiple of 8, which selects the plain byte copy below.
        int tailBits = this.regionWidth % 8;

        // First destination byte: for example originX 16, originY 2 and bufferWidth 4 give 2 + 8 =
        // 10.
        int dstIndex = (this.originX / 8) + (this.originY * bufferWidth);
        int srcIndex = 0;

        for (int row = 0; row < this.regionHeight; row++) {
            if (tailBits == 0) {
                // Copy all bytes in row when region is byte aligned
                System.arraycopy(buffer, srcIndex, data, dstIndex, regionBytes);
            } else {
                // Crop tail bits by mask when region is not byte aligned
                System.arraycopy(buffer, srcIndex, data, dstIndex, regionBytes - 1);
                // Takes the high tailBits bits of the last byte, since the first pixel sits
                // in the most significant bit; for example tailBits 3 gives mask 0xE0. The low
                // bits of that image byte are kept.
                int mask = (0xFF << (8 - tailBits)) & 0xFF;
                // Merges the kept high bits from the source with the image's own low bits, so
                // pixels just right of the region are not overwritten.
                data[dstIndex + regionBytes - 1] = (byte)((buffer[srcIndex + regionBytes - 1] & mask)
                        | (data[dstIndex + regionBytes - 1] & ~mask));
            }
            // Moves one image row down.
            dstIndex += bufferWidth;
            // Source rows are regionBytes long, followed by rowPadding bytes that are skipped
            // here.
            srcIndex += this.rowPadding + regionBytes;
        }
    }

    @Override
    protected SampleCursor createRowReader(final byte[] buffer) {
        // The cursor receives the same rowPadding that copyPackedRows skips, so both paths read
        // the buffer with the same row layout.
        return new BitSampleCursor(this.regionWidth, this.rowPadding, buffer);
    }

    @Override
    protected int mapToColor(final int value) {
        // Only an exact zero gives black, so any set bit, whatever its value, maps to white.
        return (value == 0) ? MonochromeBitDecoder.blackArgb : MonochromeBitDecoder.whiteArgb;
    }
}
