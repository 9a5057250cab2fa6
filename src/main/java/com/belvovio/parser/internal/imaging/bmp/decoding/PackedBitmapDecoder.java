/*
 * Packs ARGB regions into bitmap bytes and writes them to the stream, one rectangle per call. For
 * most regions, readRegion has a subclass fill a byte array through unpackRow and writes it row by
 * row at positions from the inherited row layout. DXT regions are compressed directly, and RLE
 * output is written in one piece from the array stored with setBuffer. readPackedRegion writes
 * bytes that are already packed, merging partial edge bytes through packBits. For depths below 8
 * bits, bitBuffer carries a partly filled byte from one call to the next, so the order of calls
 * decides which pixels share that byte.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.core.api.imaging.internal.compression.BitmapCompressionHelper;
import com.belvovio.parser.internal.core.api.imaging.multithreading.InterruptMonitor;

/**
 * The base class for bitmap writers; pixels of less than 8 bits are packed into bytes.
 *
 */
public abstract class PackedBitmapDecoder extends RawDataReader {
    /**
     * One mask per pixel slot within a byte, most significant slot first; left null for depths of
     * 8 bits or more.
     */
    private int[] bitMasks;
    /**
     * Partly filled byte kept between calls when a row does not start or end on a byte boundary.
     */
    private byte bitBuffer;
    private byte[] buffer;

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] value) {
        buffer = value;
    }

    protected PackedBitmapDecoder(BitmapHeader infoHeader, StreamContainer stream, IColorPalette palette) {
        super(infoHeader, stream, palette);
        int bpp = infoHeader.getBitsPerPixel();
        // The depth is read as an unsigned 16-bit value. At 4 bits there are two pixels per byte,
        // the mask is 0xF and the masks are {0xF0, 0x0F}; at 1 bit the eight masks run from 0x80
        // down to 0x01.
        if ((bpp & 0xffff) < 8) {
            int pixelPerByte = 8 / (bpp & 0xffff);
            int mask = (1 << (bpp & 0xffff)) - 1;
            bitMasks = new int[pixelPerByte];
            for (int i = 0; i < bitMasks.length; i++) {
                bitMasks[i] = (mask << ((bpp & 0xffff) * (pixelPerByte - i - 1)));
            }
        }

    }

    public final boolean isCompressed() {
        return !(BitmapCompressionHelper.isUncompressed(getInfoHeader().getCompression()));
    }

    /**
     * Writes the region of the image represented by the given rectangle to the stream.
     *
     * @param processingRectangle The region to write.
     * @param argb                The ARgb pixels of the region.
     */
    public void readRegion(Rectangle processingRectangle, int[] argb) {
        if (getInfoHeader().isDxtCompressed()) {
            readDirectRegion(argb, processingRectangle);
            return;
        }

        ScanLayout scanLayout = getRowLayout(processingRectangle);
        // One scanline per region row. A nonzero leadingBits means the region starts mid-byte, so
        // the byte pending from the previous call seeds the first slot.
        byte[] data = new byte[scanLayout.scanlineLength * processingRectangle.getHeight()];
        if (scanLayout.leadingBits != 0) {
            data[0] = bitBuffer;
        }

        unpackRow(data, argb, processingRectangle, scanLayout);
        // For RLE the unpacked array is set aside, and the array last stored with setBuffer is
        // used instead.
        boolean bufferRotated = getInfoHeader().isRleCompressed();

        if (bufferRotated) {
            data = getBuffer();
        }

        // A trailing partial byte is dropped from the row length and kept in bitBuffer for the
        // next region to complete.
        if (!scanLayout.endsOnByteBoundary) {
            scanLayout.scanlineLength -= 1;
            bitBuffer = data[data.length - 1];
        }

        if (bufferRotated) {
            // RLE bytes go out at the stream's current position, without the per-row seeking of
            // writeRows.
            getStream().write(data);
        } else {
            writeRows(data, scanLayout.scanlineLength, scanLayout.byteWidth, scanLayout.startOffset, scanLayout.rowStride,
                    processingRectangle.getHeight());
        }
    }

    abstract protected void unpackRow(byte[] rowData, int[] argb, Rectangle processingRectangle,
                                      ScanLayout scanLayout);

    /**
     * Writes the packed region to the stream.
     *
     * @param processingRectangle The processing rectangle, where scanlines should be written.
     * @param buffer              The byte array holding the data.
     * @param startingIndex       The starting offsets for the first line of main rectangle.
     */
    public void readPackedRegion(Rectangle processingRectangle, byte[] buffer, int startingIndex) {
        // The layout is computed on a copy of the rectangle, so the caller's rectangle is not
        // passed to getRowLayout.
        ScanLayout scanLayout = getRowLayout(processingRectangle.Clone()).trimmed();

        // Reaching the image's right edge makes packBits flush a byte even when it is not full.
        boolean endedOnRight = processingRectangle.getRight() == getInfoHeader().getWidth();

        boolean copiedFirst = false;
        // The first buffer byte's pixels from slot leadingBits / bpp onward are merged into
        // bitBuffer. At 4 bits with leadingBits 4, slot 1 (mask 0x0F) is merged, which fills the
        // byte, so it is written back.
        if (scanLayout.leadingBits != 0) {
            int bitsPerPixel = getInfoHeader().getBitsPerPixel() & 0xffff;
            int bitCount = processingRectangle.getWidth() * bitsPerPixel;
            packBits(bitsPerPixel, scanLayout.leadingBits / bitsPerPixel, bitCount, buffer, startingIndex,
                    endedOnRight);
            copiedFirst = true;
        }

        if (!scanLayout.endsOnByteBoundary) {
            scanLayout.scanlineLength -= 1;
            int bitsPerPixel = getInfoHeader().getBitsPerPixel() & 0xffff;
            int leftByte = processingRectangle.getLeft() * bitsPerPixel / 8;
            int rightBits = processingRectangle.getRight() * bitsPerPixel;
            // At 1 bit with left 3 and right 13, leftByte is 0 and rightBits is 13, so the last
            // byte sits at startingIndex + 1. There bitsCount is 5 and bitCount is 5 - 10, clamped
            // to 0, so slots 0 to 4 (0x80 to 0x08) are merged.
            int bufferIndex = (rightBits - 1) / 8 - leftByte + startingIndex;
            // If the leading merge already handled this same single byte, it is not merged again.
            if (!copiedFirst || bufferIndex != startingIndex) {
                int bitsCount = rightBits % 8;
                // bitCount becomes the first slot to merge. For left 1 and right 3 at 1 bit,
                // bitsCount 3 minus width 2 gives slot 1, and bitsCount 2 covers the two pixels.
                int bitCount = bitsCount - processingRectangle.getWidth() * bitsPerPixel;
                if (bitCount < 0) {
                    bitCount = 0;
                }

                bitsCount = bitsCount - bitCount;
                packBits(bitsPerPixel, bitCount / bitsPerPixel, bitsCount, buffer, bufferIndex,
                        endedOnRight);
            }
        }

        writeRows(buffer, scanLayout.scanlineLength, scanLayout.byteWidth, scanLayout.startOffset, scanLayout.rowStride,
                processingRectangle.getHeight());
    }

    private void readDirectRegion(int[] argb, Rectangle rectangle) {
        // The whole rectangle is compressed with the header's code into a buffer sized by the
        // helper from width and height, then written at the current position.
        byte[] rawData = new byte[BitmapCompressionHelper.getCompressedSize(rectangle.getWidth(), rectangle.getHeight())];
        BitmapCompressionHelper.compress(getInfoHeader().getCompression(), argb, rawData, rectangle);
        getStream().write(rawData);
    }

    private void writeRows(byte[] data, int scanlineLength, int realByteWidth, long offset, long rowDiff,
                           int rowCount) {
        // The interrupt check runs on rows 0, 64, 128 and so on, and throws before that row is
        // written.
        final int stackingFactor = 0x3f;
        InterruptMonitor interruptMonitor = InterruptMonitor.getThreadLocalInstance();

        // If data holds exactly rowCount scanlines, rows are copied at scanlineLength steps.
        // Otherwise, as after a trailing byte is held back, each row copies realByteWidth bytes
        // starting at i * realByteWidth.
        scanlineLength = data.length == scanlineLength * rowCount ? scanlineLength : realByteWidth;
        StreamContainer stream = getStream();
        for (int i = 0; i < rowCount; i++) {
            if ((i & stackingFactor) == 0 && interruptMonitor.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // Rows are placed rowDiff bytes apart, so the rows of a region need not be adjacent in
            // the stream.
            stream.setPosition(offset);
            stream.write(data, scanlineLength * i, scanlineLength);
            offset += rowDiff;
        }
    }

    // Merges the masked pixels of the given byte into the pending bit buffer and flushes it when full.
    private void packBits(int bitsPerPixel, int startBit, int bitCount, byte[] data, int byteIndex,
                          boolean isLastByteInLine) {
        int i = startBit;
        // Slots from startBit on are OR-ed into bitBuffer until the masks run out or bitCount is
        // used up.
        for (; i < bitMasks.length && bitCount > 0; i++) {
            bitBuffer |= (byte) ((data[byteIndex]) & (bitMasks[i]));
            bitCount -= bitsPerPixel;
        }

        // A full byte, or the last one in the line, overwrites data[byteIndex] in the caller's
        // array, and the buffer restarts at zero.
        if (i == bitMasks.length || isLastByteInLine) {
            data[byteIndex] = bitBuffer;
            bitBuffer = 0;
        }
    }
}
