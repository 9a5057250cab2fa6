/*
 * Converts YCbCr pixels, either interleaved or planar, into palette indices packed several to a
 * byte. onInitialize must run first: it builds the palette lookup and derives the largest valid
 * index and the bit position at which each output byte starts. Both conversion paths turn each
 * pixel into ARGB through the inherited lookup tables, map it to a palette index and pack the
 * indices from the high bits downward.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.imaging.engine.common.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.imaging.engine.common.internal.math.DecimalUtil;
import com.belvovio.parser.internal.imaging.engine.common.internal.palette.PaletteIndexLookup;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class IndexedPaletteConverter2 extends YCbCrConverter {
    /**
     * Built from destPalette in onInitialize; null until then.
     */
    private PaletteIndexLookup paletteLookup;
    /**
     * 2^bitsPerDestPixel - 1, e.g. 15 for 4 bits; lookup results above it become depth.
     */
    private int maxPaletteIndex;
    /**
     * Partly filled output byte; cleared after each flush.
     */
    private byte pendingByte;
    /**
     * Shift for the first index of each new byte: 8 - bitsPerDestPixel, e.g. 4 for 4-bit indices
     * and 7 for 1-bit.
     */
    private int initialBitPosition;

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer,
                               int destOffset,
                               int destStride) {
        // Start shift from the pixel's place inside its byte: with pixelsPerByte 2,
        // bitsPerSourcePixel 8 and 4-bit indices, srcLeft 0 gives (2 - 0 - 1) × 4 = 4 and srcLeft
        // 8 gives (2 - 1 - 1) × 4 = 0.
        int bitOffset = (pixelsPerByte - srcLeft / bitsPerSourcePixel % pixelsPerByte - 1) * bitsPerDestPixel;
        convertRowsWithPalette(srcBuffer, srcOffset, srcLeft, width, lines, destBuffer, destOffset, destStride, bitOffset);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // A palette is demanded only for outputs of 8 bits or fewer per pixel; wider outputs pass
        // this check even when destPalette is null.
        if (bitsPerDestPixel <= 8 && destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        paletteLookup = new PaletteIndexLookup(destPalette);
        // Example: bitsPerDestPixel 1 gives 1, and 8 gives 255.
        maxPaletteIndex = TypeUtils.toInt32(DecimalUtil.pow(2.0, bitsPerDestPixel), 14) - 1;
        initialBitPosition = 8 - bitsPerDestPixel;
    }

    /**
     * Reads three bytes per pixel (Y, Cb, Cr) from each row and writes packed indices; the shift
     * restarts at bitOffset on every row, so each row begins a new output byte.
     */
    protected final void convertRowsWithPalette(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines,
                                                byte[] destBuffer, int destOffset, int destStride, int bitOffset) {
        for (int row = 0; row < lines; row++) {
            int srcRowStart = srcOffset + (sourceLineSize * row);
            int destIndex = destOffset + (row * destStride);

            int bitPosition = bitOffset;
            // Read once per row and reused for every pixel in it.
            int tableOffset = colorBuffer.getOffset();

            byte[] table = colorBuffer.getTable();
            int srcIndex = srcRowStart;

            for (int x = 0; x < width; x++) {
                byte srcY = srcBuffer[srcIndex++];
                byte srcCb = srcBuffer[srcIndex++];
                byte srcCr = srcBuffer[srcIndex++];

                {
                    // Each channel indexes the shared table at Y plus its chroma term; green adds
                    // the Cb and Cr terms and keeps their high part by shifting right 16 bits.
                    int xRed = 0xff & (table[(srcY & 0xff) + tableOffset + crToRedTable[srcCr & 0xff]]);
                    int xGreen = 0xff & (table[(srcY & 0xff) + tableOffset +
                            IntMath.shiftRight(cbToGreenTable[srcCb & 0xff] + crToGreenTable[srcCr & 0xff], 16)]);
                    int xBlue = 0xff & (table[(srcY & 0xff) + tableOffset + cbToBlueTable[srcCb & 0xff]]);

                    // Packed as opaque ARGB: red in bits 16..23, green in 8..15 and blue in 0..7.
                    int index = paletteLookup.getIndex(xBlue | xGreen << 8 | xRed << 16 | 0xff000000);
                    if (index > maxPaletteIndex) {
                        index = depth;
                    }

                    pendingByte = (byte)(0xff & pendingByte | (byte)(index << bitPosition) & 0xff);
                }

                bitPosition -= bitsPerDestPixel;
                // A byte is written when there is no room for another index, or at the row's last
                // pixel; a row of 3 pixels with 4-bit indices therefore writes 2 bytes, the second
                // only half filled.
                if (bitPosition < 0 || x + 1 == width) {
                    bitPosition = initialBitPosition;

                    destBuffer[destIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }

    @Override
    protected void convertPlanar(Rectangle2 rectangle2, byte[][] planes, int strideSource, int srcLeft, int width, int srcHeight, byte[] destBuffer, int destOffset, int destStride, int destHeight) {
        // Same start shift as in convertLine.
        int startBitPosition = (pixelsPerByte - srcLeft / bitsPerSourcePixel % pixelsPerByte - 1) * bitsPerDestPixel;
        // Source plane bytes to skip after each row, added on top of the rectangle's width.
        int rowGap = destHeight - rectangle2.getWidth();
        int srcIndex = strideSource + rectangle2.getLeft();
        int tableOffset = colorBuffer.getOffset();
        byte[] table = colorBuffer.getTable();
        byte[] yPlane = planes[0];
        byte[] cbPlane = planes[1];
        byte[] crPlane = planes[2];
        // Field values are copied into locals for the pixel loop.
        int maxIndex = maxPaletteIndex;
        int fallbackIndex = depth;
        int bitsPerPixel = bitsPerDestPixel;
        // Starts from the pendingByte field value; only this local is updated inside the loop.
        byte packed = pendingByte;
        int resetBitPosition = initialBitPosition;

        // Rows follow the rectangle's height rather than srcHeight, and each row's shift restarts
        // at startBitPosition.
        for (int row = 0; row < rectangle2.getHeight(); row++) {
            int bitPosition = startBitPosition;
            int destIndex = destOffset + (row * destStride);

            for (int column = rectangle2.getLeft(); column < rectangle2.getRight(); column++) {
                byte srcY = yPlane[srcIndex];
                byte srcCb = cbPlane[srcIndex];
                byte srcCr = crPlane[srcIndex];

                {
                    int xRed = 0xff & (table[(srcY & 0xff) + tableOffset + crToRedTable[srcCr & 0xff]]);
                    int xGreen = 0xff & (table[(srcY & 0xff) + tableOffset +
                            (cbToGreenTable[srcCb & 0xff] + crToGreenTable[srcCr & 0xff] >> 16)]);
                    int xBlue = 0xff & (table[(srcY & 0xff) + tableOffset + cbToBlueTable[srcCb & 0xff]]);

                    int index = paletteLookup.getIndex(xBlue | xGreen << 8 | xRed << 16 | 0xff000000);
                    if (index > maxIndex) {
                        index = fallbackIndex;
                    }

                    packed = (byte)(0xff & packed | (byte)(index << bitPosition) & 0xff);
                }

                bitPosition -= bitsPerPixel;
                // The flush test compares the absolute column with the rectangle's right edge, so
                // the last partial byte of each row is always written.
                if (bitPosition < (byte) 0 || column + 1 == rectangle2.getRight()) {
                    bitPosition = resetBitPosition;

                    // Each row starts at destOffset plus its row times destStride.
                    destBuffer[destIndex++] = packed;
                    packed = (byte) (int) 0;
                }

                // The three planes share one index, so the three samples of a pixel sit at the
                // same offset.
                srcIndex++;
            }

            srcIndex += rowGap;
        }
    }
}
