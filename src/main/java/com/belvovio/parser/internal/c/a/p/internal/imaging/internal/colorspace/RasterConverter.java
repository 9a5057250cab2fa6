package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.RowConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.accessors.ByteArrayAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ColorConverterException;

/**
 * Abstract color converter.
 */
public abstract class RasterConverter implements RowConverter {

    /**
     * The image is addressed as one bit stream whose rows are rowStride bits long, so a pixel's
     * position is y * rowStride + x * bitsPerPixel.
     */
    private final int width;
    private final int height;
    private final Rectangle2 clipRegion = new Rectangle2();
    private final long rowPadding;
    private final long rowStride;
    private final int bitsPerPixel;
    private int sampleStep, processedPixels;
    private long sampleOffset;
    private long bitPosition;
    private int skipBytes;

    private ByteAccessor pendingData;
    private int pendingOffset;
    private int pendingLength;
    private long pendingBitCount;
    private int pendingStart;
    private long nextBoundary;

    /**
     * Initializes a new instance of the {@link RasterConverter} class.
     *
     * @param bitsPerPixel
     *            Bits per pixel.
     * @param width
     *            Image width.
     * @param height
     *            Image height.
     * @param clip
     *            Clipping rectangle.
     */
    protected RasterConverter(int bitsPerPixel, int width, int height, Rectangle2 clip) {
        this.width = width;
        this.height = height;

        long bits = (long) this.width * (long) bitsPerPixel;
        // Unused bits at the end of each row that bring it up to a whole byte. For width 5 at 3
        // bits per pixel, 15 bits gives 1 bit of padding.
        rowPadding = (8 - (bits % 8L)) % 8;
        // Row length in bits, rounded up to a whole byte. For width 5 at 3 bits per pixel, 15 bits
        // rounds up to 16.
        rowStride = ((bits + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        // The clip is copied into this object, so later changes to the caller's rectangle have no
        // effect here.
        clip.CloneTo(this.clipRegion);
        // Every row above the clip is skipped as raw bytes before any decoding starts. For a top
        // of 2 and a stride of 16 bits, that is 4 bytes.
        this.skipBytes = (int) ((long) this.clipRegion.getTop() * this.rowStride / 8);
    }

    /**
     * Returns the current position within the image.
     *
     * @return Current position within the image.
     */
    @Override
    public final Point2 getPosition() {
        // This splits the bit position back into a row and a column. Padding bits at the end of a
        // row can give an x of width or more.
        int y = (int) (bitPosition / rowStride);
        int x = (int) (bitPosition % rowStride / bitsPerPixel);
        return new Point2(x, y);
    }

    /**
     * Returns the count of processed pixels.
     *
     * @return Count of processed pixels.
     */
    @Override
    public final int getProcessedPixels() {
        return processedPixels;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return Bits per pixel.
     */
    protected final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Gets a value indicating whether converter has pending data to convert.
     *
     * @return <c>true</c> if The converter has pending data; otherwise,
     *         <c>false</c>.
     */
    @Override
    public final boolean hasPendingData() {
        return pendingData != null;
    }

    /**
     * Gets the sample step.
     *
     * @return Sample step.
     */
    @Override
    public final int getSampleStep() {
        return sampleStep;
    }

    /**
     * Sets the sample step.
     *
     * @param value
     *            The value to set.
     */
    @Override
    public final void setSampleStep(int value) {
        this.sampleStep = value;
    }

    /**
     * Gets the sample offset.
     *
     * @return Sample offset.
     */
    @Override
    public final long getSampleOffset() {
        return sampleOffset;
    }

    /**
     * Sets the sample offset.
     *
     * @param value
     *            The value to set.
     */
    @Override
    public final void setSampleOffset(long value) {
        this.sampleOffset = value;
    }

    /**
     * Write pending pixels if they are available.
     *
     * @param colors
     *            The colors.
     * @param colorsLength
     *            The colors length.
     * @param colorIndex
     *            Index of the color.
     */
    @Override
    public final void flushPending(Object colors, int colorsLength, int[] colorIndex) {
        if ((pendingData != null) && (pendingBitCount >= bitsPerPixel)) {
            convertRun(colors, colorsLength, colorIndex, pendingData, pendingOffset, pendingLength);
        }
    }

    /**
     * Sets current position.
     *
     * @param x
     *            X coordinate.
     * @param y
     *            Y coordinate.
     */
    @Override
    public final void setPosition(int x, int y) {
        bitPosition = ((long) y * rowStride) + ((long) x * bitsPerPixel);
        // An explicit position overrides any leftover skip from the clip top.
        skipBytes = 0;
    }

    /**
     * Sets the current row.
     *
     * @param row
     *            The row.
     */
    @Override
    public final void setRow(int row) {
        bitPosition = (long) row * rowStride;
        // This is the number of bytes from the given row up to the clip top. It is zero or
        // negative once the row reaches the clip, and then nothing is skipped.
        skipBytes = (int) (((long) clipRegion.getTop() - row) * rowStride / 8);
    }

    /**
     * Convert pixels.
     *
     * @param bytes
     *            Array of source bytes.
     * @param endOffset
     *            Size of bytes.
     * @param colors
     *            Array of ARGB pixels.
     * @param colorsLength
     *            Array length.
     * @param colorIndex
     *            Index of the color.
     */
    @Override
    public final void convertPixels(ByteAccessor bytes, int endOffset, Object colors, int colorsLength, int[] colorIndex) {
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }

        // colorIndex is a one-element in/out cursor, and at least one free slot must remain in the
        // colors array.
        if (colorsLength - colorIndex[0] <= 0) {
            throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
        }

        if (endOffset < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        int byteOffset = 0;

        // Skipping and completing a pending pixel never both happen in one call. Pending data is
        // only finished once the skip has been used up.
        if (skipBytes > 0) {
            int bytesToSkip = MathUtils.min(endOffset, skipBytes);
            byteOffset += bytesToSkip;
            bitPosition += (long) bytesToSkip * 8;
            skipBytes -= bytesToSkip;
        } else if (pendingData != null) {
            // A whole pixel is already waiting, so flushPending has to drain it before more input
            // is accepted.
            if (pendingBitCount >= bitsPerPixel) {
                throw new ColorConverterException(
                        "The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // These are the bytes still needed to complete one pixel. With 24 bits per pixel and 8
            // pending, that is 2 bytes.
            long neededBytes = (bitsPerPixel - pendingBitCount + 7) / 8;
            long fillBytes = MathUtils.min((long) endOffset - byteOffset, neededBytes);
            long newLength = pendingLength + fillBytes;
            int i;

            byte[] newBytes = new byte[(int) newLength];
            for (i = 0; i < pendingLength; ++i) {
                newBytes[i] = pendingData.get(i);
            }

            // The input bytes are appended after the pending bytes, so the pixel is decoded from
            // one contiguous buffer.
            for (; i < newLength; ++i) {
                newBytes[i] = bytes.get(byteOffset++);
                pendingLength++;
            }

            pendingData = new ByteArrayAccessor(newBytes);
            pendingBitCount += fillBytes * 8;

            // The pixel is emitted only when the input supplied every byte it was short of.
            // Otherwise the longer pending buffer waits for the next call.
            if (fillBytes == neededBytes) {
                int y = (int) (bitPosition / rowStride);
                int x = (int) (bitPosition % rowStride / bitsPerPixel);
                int bits = (int) (pendingBitCount / bitsPerPixel);
                int length = clipRegion.isEmpty() ? MathUtils.min(width - x, bits) : MathUtils.min(clipRegion.getRight() - x, bits);

                if (x == 0) {
                    onRowStart();
                }

                // A pixel left of the clip is only reported through onSegment, so decoders that
                // track state stay in step, and no colour is written.
                if (x < clipRegion.getLeft()) {
                    int clipBits = MathUtils.min(clipRegion.getLeft() - x, length);
                    this.onSegment(new ByteArrayAccessor(newBytes), pendingOffset, pendingStart, clipBits);
                    bitPosition += (long) clipBits * bitsPerPixel;
                } else {
                    length = MathUtils.min(length, colorsLength - colorIndex[0]);
                    writePixels(colors, colorIndex, new ByteArrayAccessor(newBytes), pendingOffset, pendingStart, length);
                    if (x + length == width) {
                        y++;
                        bitPosition = (long) y * rowStride;
                    } else {
                        bitPosition += (long) length * bitsPerPixel;
                    }
                }

                // If the completed pixel ended partway through a byte, that byte also holds the
                // next pixel's first bits, so it is read again.
                if ((bitPosition % 8) > 0) {
                    byteOffset--;
                }

                pendingData = null;
                pendingLength = pendingOffset = pendingStart = 0;
                pendingBitCount = 0;
            }
        }

        if (byteOffset < endOffset) {
            convertRun(colors, colorsLength, colorIndex, bytes, byteOffset, endOffset);
        }

        // This counter adds up input bytes, not pixels.
        processedPixels += endOffset;
    }

    /**
     * Converts pixels row by row in the specified array.
     *
     * @param data
     *            Array of bytes to convert.
     * @param count
     *            Length of the data to convert.
     * @param colors
     *            Array of converted ARGB pixels.
     * @param colorsLength
     *            Array size.
     * @param colorIndex
     *            index of the pixel where to start to write.
     */
    @Override
    public final void convertBytes(byte[] data, int count, Object colors, int colorsLength, int[] colorIndex) {
        convertPixels(new ByteArrayAccessor(data), count, colors, colorsLength, colorIndex);
    }

    /**
     * Called on start new row conversion.
     */
    protected void onRowStart() {
    }

    /**
     * Called on convert new segment in the current row.
     *
     * @param bytes
     *            Source bytes.
     * @param offset
     *            Offset in the current row the segment begins.
     * @param startOffset
     *            Bits count to skip at the start of the segment.
     * @param bits
     *            Bits count to proceed in the current segment.
     */
    protected void onSegment(ByteAccessor bytes, int offset, int startOffset, int bits) {
    }

    /**
     * Converts source data into the color array directly, not considering
     * sampling.
     *
     * @param colors
     *            Colors array.
     * @param colorIndex
     *            Index of the color.
     * @param bytes
     *            Source bytes.
     * @param byteOffset
     *            Offset in the <paramref name="bytes" /> where to start.
     * @param startOffset
     *            Offset in bits from the beginning of the
     *            <paramref name="bytes" />.
     * @param widthToFill
     *            Bits count to fill.
     */
    protected abstract void writePixels(Object colors, int[] colorIndex, ByteAccessor bytes, int byteOffset, int startOffset, int widthToFill);

    /**
     * Converts run-length data into the color array.
     *
     * @param colors
     *            Colors array.
     * @param colorsLength
     *            Colors array length.
     * @param colorIndex
     *            Length of the current color index.
     * @param data
     *            Source data.
     * @param byteOffset
     *            Offset of the run-length data.
     * @param byteEnd
     *            Row data length.
     */
    private void convertRun(Object colors, int colorsLength, int[] colorIndex, ByteAccessor data, int byteOffset, int byteEnd) {
        // Convert initial data.
        int y = (int) (bitPosition / rowStride);
        int x = (int) (bitPosition % rowStride / bitsPerPixel);

        // Input past the last row or column of the image is ignored.
        if ((y >= height) || (x >= width)) {
            return;
        }

        int startOffset = (int) (bitPosition % 8);
        // These are the bits available from the current bit inside the current byte up to byteEnd.
        long bitsToFill = ((long) byteEnd - byteOffset) * 8L - startOffset;
        while ((bitsToFill >= bitsPerPixel) && (colorIndex[0] < colorsLength)) {
            int length = 0;

            // Without a clip, a run stops at the end of the row. With a clip, the cursor first
            // jumps over clipped-out bits, and pixels are written only when it lands on the clip
            // boundary.
            if (clipRegion.isEmpty()) {
                length = MathUtils.min(width - x, (int) (bitsToFill / bitsPerPixel));
            } else {
                int[] byteOffsetRef = new int[] { byteOffset };
                int[] xRef = new int[] { x };
                int[] yRef = new int[] { y };
                advanceCursor(data, byteOffsetRef, bitsToFill, xRef, yRef);
                byteOffset = byteOffsetRef[0];
                x = xRef[0];
                y = yRef[0];

                // If current pixel is in the clipping region.
                if (bitPosition == nextBoundary) {
                    startOffset = (int) (bitPosition % 8);
                    length = computeSkip(byteOffset, byteEnd, startOffset, x);
                }
            }

            // When array can't be filled to the end.
            int widthToFill = MathUtils.min(length, colorsLength - colorIndex[0]);
            if (widthToFill > 0) {
                if (x == 0) {
                    onRowStart();
                }

                // writePixels advances colorIndex[0] itself.
                this.writePixels(colors, colorIndex, data, byteOffset, startOffset, widthToFill);

                // Skip sampled bits
                byteOffset += (int) (((long) widthToFill * bitsPerPixel + startOffset) / 8) *
                        (sampleStep - (int) sampleOffset);

                x += widthToFill;
                bitPosition += (long) widthToFill * bitsPerPixel;

                if (x == width) {
                    // End of row.
                    x = 0;
                    y++;
                    // Padding bits at the end of a row are skipped together with their byte, so
                    // the next row starts byte-aligned.
                    if (rowPadding > 0) {
                        byteOffset++;
                        bitPosition += rowPadding;
                    }
                }
            }

            startOffset = (int) (bitPosition % 8);
            bitsToFill = ((long) byteEnd - byteOffset) * 8L - startOffset;
        }

        // Any partial pixel or unreached data left over is kept for the next call.
        updatePending(data, byteOffset, byteEnd, startOffset, bitsToFill, x, y);
    }

    /**
     * Advances the cursor.
     *
     * @param data
     *            Source data.
     * @param byteOffsetRef
     *            Offset of the bytes.
     * @param bitsToFill
     *            Bits to fill.
     * @param xRef
     *            X coordinate reference.
     * @param yRef
     *            Y coordinate reference.
     */
    private void advanceCursor(ByteAccessor data, int[] byteOffsetRef, long bitsToFill, int[] xRef, int[] yRef) {
        // Inside the clip the boundary is the current position itself, which lets convertRun write
        // pixels straight away.
        if (clipRegion.contains(xRef[0], yRef[0])) {
            nextBoundary = bitPosition;
        } else {
            // Compute the next boundary of the clipping region.
            if (bitPosition >= nextBoundary) {
                // The next boundary is the clip's top-left corner, the left edge of this row, or
                // the left edge of the next row. Below the clip it is the end of the image.
                if (yRef[0] < clipRegion.getTop()) {
                    nextBoundary = (long) clipRegion.getTop() * rowStride + (long) clipRegion.getLeft() * bitsPerPixel;
                } else if (yRef[0] >= clipRegion.getBottom()) {
                    nextBoundary = height * rowStride;
                } else if (xRef[0] < clipRegion.getLeft()) {
                    nextBoundary = (long) yRef[0] * rowStride + (long) clipRegion.getLeft() * bitsPerPixel;
                } else {
                    if (yRef[0] + 1 == clipRegion.getBottom()) {
                        nextBoundary = height * rowStride;
                    } else {
                        nextBoundary = (long) (yRef[0] + 1) * rowStride + (long) clipRegion.getLeft() * bitsPerPixel;
                    }
                }
            }

            // Set new position at the current or next boundary and
            // compute how much bits can we proceed after clipping region.
            long newPosition = MathUtils.min(bitPosition + bitsToFill / rowStride * rowStride, nextBoundary);
            bitsToFill -= (newPosition - bitPosition);

            if (((newPosition % rowStride) + bitsToFill) >= rowStride) {
                long rowEnd = MathUtils.min(newPosition + (rowStride - (newPosition % rowStride)), nextBoundary);
                bitsToFill -= (rowEnd - newPosition);
                newPosition = rowEnd;
            }

            // Calculate the new position.
            newPosition = MathUtils.min(newPosition + bitsToFill / bitsPerPixel * bitsPerPixel, nextBoundary);

            int y = (int) (newPosition / rowStride);
            int x = (int) ((newPosition % rowStride) / bitsPerPixel);
            int skipBytes = (int) ((newPosition / 8) - (bitPosition / 8));
            byteOffsetRef[0] += skipBytes;

            // Clipped pixels skipped inside the clip rows are still passed to onSegment, and a new
            // row is signalled, so row-dependent decoders stay in step.
            if ((y >= clipRegion.getTop()) && (y < clipRegion.getBottom()) && (x < clipRegion.getRight()) &&
                    (x > 0)) {
                if (yRef[0] < y) {
                    int widthToFillBits = (int) ((newPosition - (y * rowStride)) / 8);
                    onRowStart();
                    onSegment(data, byteOffsetRef[0] - widthToFillBits, 0, x);
                } else {
                    if (xRef[0] == 0) {
                        onRowStart();
                    }

                    onSegment(data, byteOffsetRef[0] - skipBytes, (int) (bitPosition % 8), x - xRef[0]);
                }
            }

            xRef[0] = x;
            yRef[0] = y;
            bitPosition = newPosition;
        }
    }

    /**
     * Computes length of the clearing region in width for the current row.
     *
     * @param byteOffset
     *            Current offset.
     * @param totalBytes
     *            Total bytes count.
     * @param startOffset
     *            Start offset.
     * @param x
     *            Current X coordinate.
     *
     * @return Returns length of the clearing region.
     */
    private int computeSkip(long byteOffset, long totalBytes, long startOffset, int x) {
        // The result is the whole pixels left in the input, limited to the distance to the clip's
        // right edge.
        return MathUtils
                .min((int) ((((totalBytes - byteOffset) * 8) - startOffset) / bitsPerPixel), clipRegion.getRight() - x);
    }

    /**
     * Updates pending buffer.
     *
     * @param data
     *            Source data.
     * @param byteOffset
     *            Offset of the bytes array.
     * @param totalBytes
     *            Total bytes count.
     * @param startOffset
     *            Bit offset of the first remaining pixel.
     * @param bitsToFill
     *            Remaining bits count.
     * @param x
     *            Current X coordinate.
     * @param y
     *            Current Y coordinate.
     */
    private void updatePending(ByteAccessor data, int byteOffset, int totalBytes, int startOffset, long bitsToFill, int x, int y) {
        // When all input has been used, nothing is pending.
        if (totalBytes == byteOffset) {
            pendingData = null;
            pendingLength = 0;
            pendingOffset = 0;
            pendingStart = 0;
            pendingBitCount = 0;
        } else if (bitsToFill < bitsPerPixel) {
            // If we have no full pixel to fill in at the end of the row.
            if (!clipRegion.isEmpty() && !clipRegion.contains(x, y)) {
                if ((y < clipRegion.getTop()) || (y >= clipRegion.getBottom()) ||
                        (x >= clipRegion.getRight())) {
                    // We are out of clipping region bounds.
                    bitPosition += bitsToFill;
                    skipBytes = (int) ((rowStride - bitPosition % rowStride) / 8);
                    pendingData = null;
                    pendingLength = 0;
                    pendingOffset = 0;
                    pendingStart = 0;
                    pendingBitCount = 0;
                    return;
                }
            }

            // The trailing bytes are copied, because the caller's buffer may be reused before the
            // next call.
            pendingLength = (int) ((long) totalBytes - byteOffset);
            pendingData = new ByteArrayAccessor(new byte[pendingLength]);

            for (int i = 0; i < pendingLength; i++) {
                pendingData.set(i, data.get(byteOffset++));
            }

            pendingOffset = 0;
            pendingStart = startOffset;
            pendingBitCount = bitsToFill;
        } else {
            // With at least one whole pixel left, which happens when the colors array is full, the
            // caller's buffer is referenced rather than copied. flushPending reads it later, so
            // the buffer must not change in between.
            pendingLength = totalBytes;
            pendingData = data;
            pendingOffset = byteOffset;
            pendingStart = startOffset;
            pendingBitCount = bitsToFill;
        }
    }
}
