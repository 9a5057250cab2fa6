/*
 * Holds the caller-facing buffers and counters of a deflate compressor and hands the compression
 * work to a DeflateState built by initState. The constructor or one of the init methods must run
 * before deflate, end or reset, which throw while no state exists. end drops the state.
 * flushPending moves bytes from the state's pending buffer into output, limited by
 * outputRemaining. read drains this object's own pendingOutput into a caller array and folds those
 * bytes into an Adler-32 checksum when the state was set up with a header.
 */
package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

final class DeflateStream {

    /**
     * Default level used by the no-argument constructor, which always asks for a header.
     */
    private int level = 6;
    DeflateState state;
    public byte[] output;
    public byte[] pendingOutput;
    public int pendingOffset;
    public int pendingCount;
    public int outputOffset;
    public int outputRemaining;
    public long totalOut;
    public long totalFlushed;
    private long checksum;

    public int windowBits = 15;
    public int strategy = 0;


    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    /**
     * Gets the compression level.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    /**
     * Any nonzero code from the state's initialize counts as failure and is turned into an
     * exception, so a constructed instance always has a state.
     */
    public DeflateStream() {
        int res = initDefault();
        if (res != 0) {
            throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
        }
    }

    private int initDefault() {
        return initState(true);
    }


    public int initWithLevel(int level) {
        setLevel(level);
        return initState(true);
    }

    public int initialize(int level, boolean header) {
        setLevel(level);
        return initState(header);
    }

    /**
     * Each call builds a fresh DeflateState and drops the reference to any earlier one. The
     * returned code comes straight from the state's initialize, where 0 means success.
     */
    private int initState(boolean header) {
        state = new DeflateState();
        state.setHeader(header);
        return state.initialize(this, getLevel());
    }

    public int deflate(boolean flush) {
        if (state == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        return state.deflate(flush);
    }

    public int end() {
        if (state == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        int ret = state.end();
        // Clearing the state makes later deflate, end or reset calls throw until one of the init
        // methods runs again.
        state = null;
        return ret;
    }

    public void reset() {
        if (state == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        state.reset();
    }


    void flushPending() {
        // The copy length is the smaller of the pending count and the free room; for example, 10
        // pending bytes and 4 free bytes copy 4 and leave 6 pending from pendingStart + 4.
        int len = state.pendingCount;
        if (len > outputRemaining) {
            len = outputRemaining;
        }

        if (len == 0) {
            return;
        }

        // The bounds check throws before anything is copied, so no offset or counter moves when
        // the two buffers disagree with the recorded positions.
        if (state.pendingBuffer.length <= state.pendingStart ||
                output.length <= outputOffset ||
                state.pendingBuffer.length < (state.pendingStart + len) ||
                output.length < (outputOffset + len)) {
            throw new InvalidOperationException(
                    StringHelper.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})",
                            new Object[]{ElementCaster.box(state.pendingBuffer.length),
                                    ElementCaster.box(state.pendingCount)}));
        }

        System.arraycopy(state.pendingBuffer, state.pendingStart, output, outputOffset, len);

        outputOffset += len;
        state.pendingStart += len;
        totalFlushed += len;
        outputRemaining -= len;
        state.pendingCount -= len;
        // Once everything pending has been drained, the start goes back to 0 so new pending bytes
        // fill the buffer from its beginning.
        if (state.pendingCount == 0) {
            state.pendingStart = 0;
        }
    }

    /**
     * Copies up to the given number of pending bytes into the specified byte array,
     * updating the checksum when the state requires it.
     *
     * @param buffer The destination array.
     * @param offset The byte offset in array at which the bytes will be placed.
     * @param count  The maximum number of bytes to copy.
     * @return The number of bytes copied.
     */
    int read(byte[] buffer, int offset, int count) {

        // The length is the smaller of pendingCount and count, so a zero count or an empty pending
        // area returns 0 and leaves the checksum unchanged.
        int len = pendingCount;
        if (len > count) {
            len = count;
        }

        if (len == 0) {
            return 0;
        }

        pendingCount -= len;
        // The checksum is only kept when the state has a header; both the stored value and the
        // update result are masked to 32 unsigned bits.
        if (state.hasHeader()) {
            setChecksum(Adler32.update(getChecksum() & 0xffffffffL, pendingOutput, pendingOffset, len) & 0xffffffffL);
        }
        System.arraycopy(pendingOutput, pendingOffset, buffer, offset, len);

        pendingOffset += len;
        totalOut += len;
        return len;
    }
}
