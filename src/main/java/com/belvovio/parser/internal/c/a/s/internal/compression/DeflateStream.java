/*
 * Holds the caller-side input and output buffers, positions and byte counters for a deflate
 * compressor, and passes the compression work to a LayoutRecordBase state. The constructor builds
 * that state at once with the header flag set and the default level, and it hands this stream to
 * the state. setLevelAndInit replaces the state with one built for a new level and header flag.
 * flushPending and read move bytes between the state's pending buffer, the output buffer and the
 * input buffer, and they keep the position, remaining and total counters in step. After endDeflate
 * clears the state, deflate and endDeflate throw until a new state is built.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.internal.checksums.Adler32Checksum;
import com.belvovio.parser.internal.c.a.s.internal.zlib.ZlibException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class DeflateStream {
    public byte[] outBuffer;
    public byte[] sourceBuffer;
    public int outRemaining;
    public int outPos;
    public int remaining;
    public int pos;
    public long bytesRead;
    public long bytesWritten;
    /**
     * Running Adler-32 value, which read updates only when the state's header flag is set; it is
     * kept as an unsigned 32-bit number in a long.
     */
    private long checksum;
    /**
     * Level read by initState; the constructor uses this default of 6, and setLevelAndInit
     * overwrites it before it builds a new state.
     */
    private int compressionLevel = 6;
    public int windowBits = 15;
    public int strategy = 0;
    LayoutRecordBase state;

    public final long getChecksum() {
        return this.checksum;
    }

    public final void setChecksum(long value) {
        this.checksum = value;
    }

    public final int getCompressionLevel() {
        return this.compressionLevel;
    }

    public final void setCompressionLevel(int value) {
        this.compressionLevel = value;
    }

    public DeflateStream() {
        // A non-zero code from the state's initialize is treated as failure, so no instance exists
        // without a usable state.
        if (this.initDeflate() != 0) {
            throw new ZlibException("Cannot initialize for deflate.");
        }
    }

    private int initDeflate() {
        return this.initState(true);
    }

    public final int setLevelAndInit(int level, boolean wrapperType) {
        // The level must be stored first because initState reads it through getCompressionLevel.
        this.setCompressionLevel(level);
        return this.initState(wrapperType);
    }

    private int initState(boolean noHeader) {
        this.state = new LayoutRecordBase();
        this.state.setHeaderFlag(noHeader);
        return this.state.initialize(this, this.getCompressionLevel());
    }

    public final int deflate(boolean flush) {
        if (this.state == null) {
            throw new ZlibException("No Deflate State!");
        }
        return this.state.deflate(flush);
    }

    public final int endDeflate() {
        if (this.state == null) {
            throw new ZlibException("No Deflate State!");
        }
        int retCode = this.state.end();
        // With the state cleared, any later deflate or endDeflate call throws.
        this.state = null;
        return retCode;
    }

    /**
     * Copies as much pending output as possible into the output buffer.
     */
    final void flushPending() {
        // Copies the smaller of the pending count and the free output space; for example, 300
        // pending bytes with 100 free leaves 200 pending and moves nextPending forward by 100.
        int len = state.getPendingCount();

        if (len > outRemaining) {
            len = outRemaining;
        }

        if (len == 0) {
            return;
        }

        // Checks both array ranges before the copy, so a bad state gives a ZlibException that
        // reports the pending sizes.
        if (state.getPending().length <= state.getNextPending() || outBuffer.length <= outPos || state.getPending().length < state.getNextPending() + len || outBuffer.length < outPos + len) {
            throw new ZlibException(StringHelper.format("Invalid State. (pending.Length={0}, pendingCount={1})",
                    new Object[]{Integer.valueOf(state.getPending().length), Integer.valueOf(state.getPendingCount())}));
        }

        System.arraycopy(state.getPending(), state.getNextPending(), outBuffer, outPos, len);

        outPos += len;
        bytesWritten += len;
        outRemaining -= len;
        state.setPendingCount(state.getPendingCount() - len);

        // Once all pending bytes are drained, the read offset goes back to 0 so that new pending
        // data starts at the front of the buffer.
        if (state.getPendingCount() == 0) {
            state.setNextPending(0);
        } else {
            state.setNextPending(state.getNextPending() + len);
        }
    }

    /**
     * Copies up to {@code length} bytes of the remaining input into the given buffer,
     * updating the checksum when the state requires it.
     *
     * @param outputBuffer the buffer receiving the input bytes
     * @param offset the offset in the buffer
     * @param length the maximal number of bytes to copy
     * @return the number of bytes copied
     */
    final int read(byte[] outputBuffer, int offset, int length) {
        // The count is the smaller of remaining and length; with nothing to copy, the method
        // returns 0 and leaves the checksum and counters unchanged.
        int len = remaining;
        if (len > length) {
            len = length;
        }

        if (len == 0) {
            return 0;
        }
        remaining -= len;

        if (state.getHeaderFlag()) {
            // The checksum covers the same bytes and offset that the copy below takes, and it is
            // masked to 32 bits before and after the update.
            setChecksum(Adler32Checksum.update(getChecksum() & 0xFFFFFFFFL, this.sourceBuffer, pos, len) & 0xFFFFFFFFL);
        }

        System.arraycopy(sourceBuffer, pos, outputBuffer, offset, len);
        pos += len;
        bytesRead += len;

        return len;
    }
}
