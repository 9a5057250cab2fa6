/*
 * Tracks a bit position across a packed image whose rows are padded to whole bytes, and turns the
 * byte chunks fed through convert into calls to a subclass's decodeRow. Leading bytes above the
 * clipping region are skipped, and pixels outside the region are passed to skipRow. reset is
 * called at column 0 so that stateful decoders stay aligned, and runs inside the region are
 * decoded into the destination up to its capacity. Bytes that cannot form a whole pixel, and any
 * tail left when the destination fills, are kept as pending data. When a whole pixel is pending,
 * fillLeftValues must be called before the next convert.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.bytes.ByteArrayBuffer;
import com.belvovio.parser.internal.c.a.i.internal.converters.PixelConverter;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public abstract class BitPackedPixelWriter implements PixelConverter {
    private final long strideBits;
    private final long paddingBits;
    /**
     * Bit position of the next pixel inside the region, or equal to position while position is
     * inside it; advanceCursor sets it and decodeSpan compares against it.
     */
    private long regionLimit;
    private final int width;
    private final Rectangle region = new Rectangle();
    /**
     * Non-null when bytes are left over from an earlier call; pendingStart and pendingEnd bound
     * them, pendingBitOffset is the bit to begin at, and pendingBits is how many bits remain.
     */
    private BufferCollection pendingBuffer;
    protected BitPackedPixelWriter(int bitsPerPixel, int width, int height, Rectangle region) {
        this.width = width;
        this.height = height;
        // Worked example: width 3 at 4 bits per pixel gives 12 bits per row, a paddingBits of 4
        // and a strideBits of 16.
        long bitsPerRow = (long) this.width * (long) (bitsPerPixel);
        this.paddingBits = (8L - (bitsPerRow % 8L)) % 8L;
        this.strideBits = ((bitsPerRow + 7L) / 8L) * 8L;
        this.bitsPerPixel = bitsPerPixel;
        region.CloneTo(this.region);
        // Rows above the region's top are skipped as whole bytes at the start of the first convert
        // call.
        this.bytesToSkip = (int) (this.region.getTop() * this.strideBits / 8L);
    }

    private final int height;
    private final int bitsPerPixel;
    private int pendingEnd;
    private int pendingStart;
    private int pendingBitOffset;
    private long pendingBits;
    private int bytesToSkip;
    private int processedBytes;
    /**
     * Bit offset from the start of the image to the next pixel; rows are strideBits apart.
     */
    private long position;
    /**
     * stepMultiplier minus stepOffset scales how far the read index moves after each decoded run;
     * with the defaults 1 and 0 it moves by exactly the bytes the run used.
     */
    private int stepMultiplier = 1;
    private long stepOffset;

    @Override
    public final Point getPosition() {
        // The local named x holds the row and y holds the column, and the Point is built as
        // (column, row); e.g. stride 16, 4 bits per pixel and position 36 give Point(1, 2).
        int x = (int) ((this.position / this.strideBits));
        int y = (int) ((this.position % this.strideBits) / this.bitsPerPixel);
        return new Point(y, x);
    }

    @Override
    public final int getProcessedBytes() {
        return processedBytes;
    }

    protected final int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    @Override
    public final boolean hasPendingData() {
        return this.pendingBuffer != null;
    }

    @Override
    public final int getStepMultiplier() {
        return this.stepMultiplier;
    }

    @Override
    public final void setStepMultiplier(int value) {
        this.stepMultiplier = value;
    }

    @Override
    public final long getStepOffset() {
        return this.stepOffset;
    }

    @Override
    public final void setStepOffset(long value) {
        this.stepOffset = value;
    }

    @Override
    public final void fillLeftValues(Object destination, int capacity, int[] index) {
        // Decodes from the stored bytes only when they hold at least one whole pixel, which is the
        // case convert refuses to handle.
        if (this.pendingBuffer != null && pendingBits >= this.bitsPerPixel) {
            decodeSpan(destination, capacity, index, this.pendingBuffer, pendingStart, pendingEnd);
        }
    }

    @Override
    public final void setPosition(int x, int y) {
        this.position = (((long) y) * strideBits) + (((long) x) * bitsPerPixel);
        // An explicit position cancels any pending row skip.
        this.bytesToSkip = 0;
    }

    @Override
    public final void setRow(int y) {
        this.position = y * strideBits;
        // When y is at or past the region's top row the result is zero or negative, and convert
        // then skips nothing.
        this.bytesToSkip = (int) (((region.getTop() - (long) y) * strideBits) / 8);
    }

    @Override
    public final void convert(BufferCollection buffer, int available, Object destination, int capacity, int[] index) {
        if (destination == null) {
            throw new ArgumentNullException("colors");
        }
        // At least one free slot is required; index[0] is the next write slot, and the decoders
        // advance it.
        if ((capacity - index[0]) <= 0) {
            throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
        }
        if (available < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        int start = 0;
        // Skipping and completing pending data never happen in the same call; skipped bytes still
        // move position forward by eight bits each.
        if (bytesToSkip > 0) {
            int pointsRemove = MathHelper.min(available, bytesToSkip);

            start += pointsRemove;

            position += pointsRemove * 8;
            bytesToSkip -= pointsRemove;
        } else if (pendingBuffer != null) {
            // A whole pending pixel must first be drained through fillLeftValues.
            if (pendingBits >= bitsPerPixel) {
                throw new FrameworkException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // Pending array is not big enough. Compose a new array.
            long pendBytesCount = (bitsPerPixel - pendingBits + 8 - 1) / 8;
            // pendBytesCount is the number of bytes that completes one pixel; e.g. 24 bits per
            // pixel with 8 pending bits needs (24 - 8 + 7) / 8 = 2. If fewer bytes are available,
            // the pending array only grows and decoding waits for a later call.
            long readBytesCount = MathHelper.min((long) available - start, pendBytesCount);

            // The old pending bytes are copied from index 0, followed by the freshly read bytes.
            byte[] pendArray = new byte[(int) (pendingEnd + readBytesCount)];
            int pos;
            for (pos = 0; pos < pendingEnd; pos++) {
                pendArray[pos] = pendingBuffer.getByte(pos);
            }

            for (; pos < pendArray.length; pos++) {
                pendArray[pos] = buffer.getByte(start++);
                pendingEnd++;
            }

            pendingBuffer = new ByteArrayBuffer(pendArray);
            pendingBits += readBytesCount * 8;

            // Have read enough to process first pixel
            if (readBytesCount == pendBytesCount) {
                // firstX is the row and firstY the column, as in getPosition; the run is capped by
                // the row end, or by the region's right edge when a region is set.
                int firstX = (int) ((position / strideBits));
                int firstY = (int) ((position % strideBits) / bitsPerPixel);
                int length = (int) (pendingBits / bitsPerPixel);
                length = region.isEmpty() ? MathHelper.min(width - firstY, length) : MathHelper.min(region.getRight() - firstY, length);
                if (firstY == 0) {
                    reset();
                }

                // Pixels left of the region are skipped through skipRow rather than decoded, and
                // position moves past them.
                if (firstY < region.getLeft()) {
                    length = MathHelper.min(region.getLeft() - firstY, length);
                    skipRow(new ByteArrayBuffer(pendArray), pendingStart, pendingBitOffset, length);
                    position += ((long) length * bitsPerPixel);
                } else {
                    length = MathHelper.min(length, capacity - index[0]);
                    decodeRow(destination, index, new ByteArrayBuffer(pendArray), pendingStart, pendingBitOffset, length);
                    // Reaching the row end jumps to the start of the next row, which also steps
                    // over the padding bits.
                    if (firstY + length == width) {
                        firstX++;
                        position = ((long) firstX * strideBits);
                    } else {
                        position = position + ((long) length) * bitsPerPixel;
                    }
                }

                // If position is mid-byte, the last byte taken from the new buffer was only partly
                // used, so start steps back and decodeSpan rereads it.
                if ((position % 8) > 0) {
                    start--;
                }
                pendingBuffer = null;
                pendingStart = 0;
                pendingEnd = 0;
                pendingBitOffset = 0;
                pendingBits = 0;
            }
        }

        if (start < available) {
            decodeSpan(destination, capacity, index, buffer, start, available);
        }

        // Counts every byte offered, including those skipped or stored as pending.
        processedBytes += available;
    }

    @Override
    public final void convert(byte[] value, int count, Object destination, int capacity, int[] index) {
        convert(new ByteArrayBuffer(value), count, destination, capacity, index);
    }

    /**
     * Hooks for stateful subclasses, which do nothing by default: reset runs when decoding or
     * skipping starts at column 0, and skipRow runs for pixels passed over outside the region.
     */
    protected void reset() {
    }

    protected void skipRow(BufferCollection source, int pos, int bitOffset, int pixels) {
    }

    /**
     * decodeSpan checks index[0] against capacity, so implementations advance it once per pixel
     * they write.
     */
    protected abstract void decodeRow(Object destination, int[] index, BufferCollection source, int pos, int bitOffset, int pixels);

    private void decodeSpan(Object destination, int capacity, int[] index, BufferCollection buffer, int availableStart, int available) {
        // x is the row and y the column; nothing is decoded once the row reaches height or the
        // column reaches width.
        int x = (int) ((position / strideBits));
        int y = (int) ((position % strideBits) / bitsPerPixel);
        if (x < height && y < width) {
            int bitOffset = (int) (position % 8);
            // Usable bits run from the read index to the end, less the bits already used in the
            // first byte; e.g. 4 bytes at bit offset 4 give 28.
            long availableBits = ((long) available - availableStart) * 8 - bitOffset;
            while (availableBits >= bitsPerPixel && index[0] < capacity) {
                int pixels = 0;
                if (region.isEmpty()) {
                    // Without a region, a run ends at the row end or where the bits run out.
                    pixels = MathHelper.min(width - y, (int) (availableBits / bitsPerPixel));
                } else {
                    int[] outputX = new int[]{availableStart};
                    int[] outputY = new int[]{y};
                    int[] outputZ = new int[]{x};
                    // advanceCursor takes the column and then the row, and returns both moved past
                    // any area outside the region, along with the advanced read index.
                    advanceCursor(buffer, outputX, availableBits, outputY, outputZ);
                    availableStart = outputX[0];
                    y = outputY[0];
                    x = outputZ[0];
                    // A run is decoded only when position sits inside the region; otherwise pixels
                    // stays 0 and the loop recomputes its bounds from the advanced index.
                    if (position == regionLimit) {
                        bitOffset = (int) (position % 8);
                        pixels = maxRunLength(availableStart, available, bitOffset, y);
                    }
                }

                pixels = MathHelper.min(pixels, capacity - index[0]);
                if (pixels > 0) {
                    if (y == 0) {
                        reset();
                    }
                    decodeRow(destination, index, buffer, availableStart, bitOffset, pixels);

                    // Moves past the whole bytes the run used and keeps the partly used last byte
                    // for the next run; e.g. 3 pixels at 4 bits from offset 0 use 12 bits, so the
                    // index moves 1 byte and bitOffset becomes 4.
                    availableStart += (int) (((long) pixels * (long) bitsPerPixel + bitOffset) / 8) * (stepMultiplier - (int) stepOffset);
                    y += pixels;

                    position += ((long) pixels) * bitsPerPixel;
                    if (y == width) {
                        y = 0;
                        x++;
                        // At a row end the padding bits fill out the partly used last byte, so
                        // moving one byte lands on the next row's first byte; e.g. width 3 at 4
                        // bits leaves 4 padding bits.
                        if (paddingBits > 0) {
                            availableStart++;
                            position += paddingBits;
                        }
                    }
                }

                bitOffset = (int) (position % 8);
                availableBits = ((long) available - availableStart) * 8 - bitOffset;
            }

            // Bits left after the loop, whether too few for a pixel or left because the
            // destination filled, are recorded for the next call.
            storePending(buffer, availableStart, available, bitOffset, availableBits, y, x);
        }
    }

    // Moves the position past coordinates that lie outside the clipping region rectangle.
    private void advanceCursor(BufferCollection buffer, int[] availableStart, long availableBits, int[] outX, int[] outY) {
        // outX holds the column and outY the row; when the pixel is inside the region, regionLimit
        // is simply pinned to the current position.
        if (region.contains(outX[0], outY[0])) {
            regionLimit = position;
        } else {
            // regionLimit is recomputed only once position has reached the previous target; e.g.
            // stride 32, 8 bits per pixel and a region with left 1 and top 2, seen from row 0,
            // give 2 * 32 + 1 * 8 = 72.
            if (position >= regionLimit) {
                // Current position may be before start of region
                // Current position may be at end of a line
                // Current position may be at the beginning of the next line
                if (outY[0] < region.getTop()) {
                    // Before beginning of region
                    regionLimit = (region.getTop() * strideBits) + (region.getLeft() * bitsPerPixel);
                } else if (outY[0] >= region.getBottom()) {
                    // End of region
                    regionLimit = height * strideBits;
                } else if (outX[0] < region.getLeft()) {
                    // In the middle of line
                    regionLimit = (outY[0] * strideBits) + (region.getLeft() * bitsPerPixel);
                } else {
                    // At the end of line
                    // Consider next line
                    if (outY[0] + 1 == region.getBottom()) {
                        // Last line in the region
                        regionLimit = height * strideBits;
                    } else {
                        regionLimit = ((outY[0] + 1) * strideBits) + (region.getLeft() * bitsPerPixel);
                    }
                }
            }

            // Too many coordinates. Do not go further than the clipping region boundaries.
            long nonROINewPos = MathHelper.min(position + ((availableBits / strideBits) * strideBits), regionLimit);
            // The jump first takes whole rows of available bits, then the rest of the current row,
            // then whole pixels, each step capped at regionLimit; availableBits is a local copy,
            // so decodeSpan recomputes its own count afterwards.
            availableBits -= (nonROINewPos - position);

            // Enough bits to reach the end of the row. Go to the beginning of the next line.
            if (nonROINewPos % strideBits + availableBits >= strideBits) {
                // Do not go further than the clipping region boundaries.
                long nextRowPos = MathHelper.min(nonROINewPos + (strideBits - nonROINewPos % strideBits), regionLimit);
                availableBits -= nextRowPos - nonROINewPos;
                nonROINewPos = nextRowPos;
            }

            long jumpToPixelsCount = (availableBits / bitsPerPixel) * bitsPerPixel;
            jumpToPixelsCount = MathHelper.min(nonROINewPos + jumpToPixelsCount, regionLimit);

            int newY = (int) (jumpToPixelsCount / strideBits);
            int newX = (int) ((jumpToPixelsCount % strideBits) / bitsPerPixel);
            // Bytes jumped over, counted between the byte holding the old position and the byte
            // holding the new one.
            int skippedBytes = (int) ((jumpToPixelsCount / 8) - (position / 8));
            availableStart[0] += skippedBytes;

            // Recalculated coordinates do not belong to the clipping region rectangle
            if (newY < region.getTop() || newY >= region.getBottom() || newX >= region.getRight() || newX <= 0) {
                // Nothing to skip inside the clipping region rectangle
            } else {
                // Landing inside the region mid-row means the pixels before it on that row still
                // pass through skipRow; landing at column 0 needs no such skip.
                if (outY[0] < newY) {
                    // New row.
                    // If new row has been achieved as a result of step=1, this condition will not be hit.
                    // This means new row is achieved by jumping.
                    // Need to skip few bits of new line
                    int skipBytes = (int) ((jumpToPixelsCount - (newY * strideBits)) / 8);
                    // skipBytes steps the read index back to the start of the landing row, so the
                    // skip begins at that row's first pixel.
                    reset();
                    skipRow(buffer, availableStart[0] - skipBytes, 0, newX);
                } else {
                    if (outX[0] == 0) {
                        reset();
                    }
                    // Same line, but pixels are skipped.
                    // If previous line was a ROI area already, this branch is executed to skip right part of this line.
                    // If previous block was from non-ROI area, this branch will skip left part of the current line.
                    skipRow(buffer, availableStart[0] - skippedBytes, (int) (position % 8), newX - outX[0]);
                }
            }

            // Jump to a new position.
            outX[0] = newX;
            outY[0] = newY;
            // position now equals regionLimit when the jump reached the region, which is what
            // decodeSpan tests.
            position = jumpToPixelsCount;
        }
    }

    private int maxRunLength(long start, long availableStart, long bitOffset, int startX) {
        // Called with the read index as start and the buffer end as availableStart; e.g. 10 bytes
        // at offset 0 and 8 bits per pixel give 10 pixels, cut to 4 when the column is 2 and the
        // region's right edge is 6.
        int availablePixels = (int) ((((availableStart - start) * 8) - bitOffset) / bitsPerPixel);
        return MathHelper.min(availablePixels, region.getRight() - startX);
    }

    /**
     * x is the column and y the row here, matching the argument order used in decodeSpan.
     */
    private void storePending(BufferCollection buffer, int availableStart, int available, int bitOffset, long availableBits, int x, int y) {
        if (available == availableStart) {
            // All buffer processed
            pendingBuffer = null;
            this.pendingEnd = 0;
            this.pendingStart = 0;
            this.pendingBitOffset = 0;
            this.pendingBits = 0;
        } else if (availableBits < bitsPerPixel) {
            // Leftover bits that fall above, below or right of the region are dropped: position
            // moves past them, and the rest of the row is scheduled as bytes to skip.
            if (!region.isEmpty() && !region.contains(x, y)
                    && (y < region.getTop() || y >= region.getBottom() || x >= region.getRight())) {
                position += availableBits;
                bytesToSkip = (int) (((strideBits - (position % strideBits)) / 8));
                this.pendingBuffer = null;
                this.pendingEnd = 0;
                this.pendingStart = 0;
                this.pendingBitOffset = 0;
                this.pendingBits = 0;
            } else {
                // Not enough bits to process next pixel. Store the unused bytes and remaining bits count for continuation.
                this.pendingEnd = (int) ((long) available - availableStart);
                // The short tail is copied out because it has to last until the next convert call
                // appends bytes to it.
                byte[] arrayToStore = new byte[this.pendingEnd];
                for (int availableBytes = 0; availableBytes < this.pendingEnd; availableBytes++) {
                    arrayToStore[availableBytes] = buffer.getByte(availableStart++);
                }

                // Store buffer array and remaining bits offset
                pendingBuffer = new ByteArrayBuffer(arrayToStore);
                pendingStart = 0;
                pendingBitOffset = bitOffset;

                // Amount of bits in array has become less than needs for one pixel
                pendingBits = availableBits;
            }
        } else {
            // Have enough bits to process the pixel.
            // Store pending array and remaining bits from the last byte
            this.pendingEnd = available;
            // The caller's buffer object itself is kept, not a copy, and fillLeftValues later
            // reads it from pendingStart to pendingEnd.
            this.pendingBuffer = buffer;
            this.pendingStart = availableStart;
            this.pendingBitOffset = bitOffset;
            this.pendingBits = availableBits;
        }
    }
}
