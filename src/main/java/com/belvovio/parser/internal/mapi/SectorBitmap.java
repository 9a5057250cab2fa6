package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/// Keeps track of used space in a page.  For whole 512-byte blocks each byte marks one block;
/// for smaller data each bit marks one 64-byte slot.
class SectorBitmap {
    private final BitmapPage source;
    private final byte[] bitmap;
    private final long baseOffset;

    /// Requests of this size or larger are known to fail.  Raised again when space is freed.
    private int limit = Integer.MAX_VALUE;

    /// Creates the SectorBitmap.
    /// <param name="bitmap">The bitmap bytes.</param>
    /// <param name="source">The page associated with this bitmap.</param>
    /// <param name="baseOffset">Starting offset used to translate index to offset.</param>
    SectorBitmap(byte[] bitmap, BitmapPage source, long baseOffset) {
        this.source = source;
        this.bitmap = bitmap;
        this.baseOffset = baseOffset;
    }

    /// The bitmap array.
    public final byte[] getBitmap() {
        return bitmap;
    }

    /// Gets the page associated with this bitmap.
    final BitmapPage getSource() {
        return source;
    }

    /// A starting offset used to translate index to offset.
    public final long getBaseOffset() {
        return baseOffset;
    }

    /// Marks specified slots as used.
    /// <param name="startIndex">The starting bit index.</param>
    /// <param name="count">The number of bits to mark as used.</param>
    public final void markUsed(int startIndex, int count) {
        for (int i = 0; i < count; i++) {
            int bitIndex = startIndex + i;
            int deref = 1 << 7 - (bitIndex % 8);
            this.bitmap[bitIndex / 8] |= deref;
        }
    }

    /// Marks specified slots as free/unused.
    /// <param name="startIndex">The starting bit index.</param>
    /// <param name="count">The number of bits to mark as free.</param>
    public final void markFree(int startIndex, int count) {
        for (int i = 0; i < count; i++) {
            int bitIndex = startIndex + i;
            int deref = 1 << 7 - (bitIndex % 8);
            this.bitmap[bitIndex / 8] = (byte) ((bitmap[bitIndex / 8] & 0xFF) & ~deref);
        }

        // Freed space may let larger requests succeed again.
        this.limit = MathHelper.min(Integer.MAX_VALUE, this.limit + count);
    }

    /// Finds room for data of the given length and marks it used.
    /// Returns the offset of the room, or -1 if there is none.
    public final long allocate(int dataLength) {
        if (dataLength >= this.limit) {
            // It's already known so we can fail fast.
            return -1L;
        }

        long baseOffset = this.source.getPayload().getOffset();
        int numBlocks = dataLength / 512;

        int blockSize = 512;
        if (blockSize * numBlocks == dataLength) {
            // Whole 512-byte blocks, one bitmap byte each.
            return this.allocateBlocks(baseOffset, numBlocks);
        }

        // Otherwise each bit stands for a 64-byte slot.
        int necessaryBlocks = dataLength / 64;
        int consecutiveBlocks = 0;
        int maxBlocksToCheck = 3968;

        int i;
        int j;
        for (i = 8; i < maxBlocksToCheck && consecutiveBlocks != necessaryBlocks; i += j) {
            int numUsed = countUsedBytes(i);
            if (numUsed != 0) {
                consecutiveBlocks = 0;
                i += numUsed * 8;
            }

            if (i >= maxBlocksToCheck) {
                break;
            }

            // No need to interrogate a byte bit by bit if there are enough remaining
            // free bytes to reach our goal.
            int remainingBlocks = necessaryBlocks - consecutiveBlocks;
            int countEncountered = (remainingBlocks < 8 ? 0 : countFreeBytes(i, remainingBlocks / 8)) * 8;
            consecutiveBlocks += countEncountered;
            i += countEncountered;

            if (i >= maxBlocksToCheck || consecutiveBlocks == necessaryBlocks) {
                break;
            }

            byte b = this.bitmap[i / 8];
            j = 0;
            while (j != 8) {
                // Count free bits until a used one breaks the run.
                boolean foundUsed = false;
                for (; j < 8 && consecutiveBlocks < necessaryBlocks; consecutiveBlocks++, j++) {
                    if ((b & 0xFF & 1 << 7 - j) != 0) {
                        foundUsed = true;
                        break;
                    }
                }

                if (!foundUsed) {
                    break;
                }

                // Restart the run and skip the used bits.
                consecutiveBlocks = 0;
                while (j < 8 && (b & 0xFF & 1 << 7 - j) != 0) {
                    j++;
                }
            }
        }

        if (consecutiveBlocks == necessaryBlocks) {
            int index = i - necessaryBlocks;
            this.markUsed(index, necessaryBlocks);
            // Each bit stands for 64 bytes.
            return baseOffset + index * 64;
        }

        this.limit = dataLength;
        return -1L;
    }

    /// Counts how many bytes are "used" (all 8 bits are set), starting at the byte that holds
    /// the bit at startIndex.
    private int countUsedBytes(int startIndex) {
        int byteIndex = startIndex / 8;
        int i = byteIndex;

        while (i < this.bitmap.length && (this.bitmap[i] & 0xFF) == 0xFF) {
            i++;
        }

        return i - byteIndex;
    }

    /// Counts how many bytes are completely free (all bits are 0), starting at the byte that holds
    /// the bit at startIndex, up to maxConsecutiveBytes.
    private int countFreeBytes(int startIndex, int maxConsecutiveBytes) {
        int byteIndex = startIndex / 8;
        // Stop at the end of the array as well.
        maxConsecutiveBytes = MathHelper.clampToLength(byteIndex + maxConsecutiveBytes, this.bitmap.length);

        int i = byteIndex;

        while (i < maxConsecutiveBytes && (this.bitmap[i] & 0xFF) == 0) {
            i++;
        }

        return i - byteIndex;
    }

    private long allocateBlocks(long baseOffset, int numBlocksToAllocate) {
        int consecutiveBlocks = 0;

        // After a failed run, continue past the used byte that ended it.
        for (int i = 1; i < 496 - numBlocksToAllocate + 1; i += consecutiveBlocks, i++) {
            consecutiveBlocks = 0;

            while (consecutiveBlocks < numBlocksToAllocate && (this.bitmap[i + consecutiveBlocks] & 0xFF) == 0) {
                consecutiveBlocks++;
            }

            if (consecutiveBlocks == numBlocksToAllocate) {
                // Mark used, then convert to proper location.
                for (int k = 0; k < numBlocksToAllocate; k++) {
                    this.bitmap[i + k] = (byte) 0xFF;
                }

                return baseOffset + i * 512;
            }
        }

        this.limit = numBlocksToAllocate * 512;
        return -1L;
    }
}
