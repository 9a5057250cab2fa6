/*
 * Sequence numbers begin at the value given to the constructor and rise by one per chunk emitted,
 * and getChunkCount returns the next unused one so the caller can keep numbering. Writes collect
 * the chunk name, sequence number and payload in a buffer. A chunk is emitted, with a length field
 * before it and a CRC after, when the buffer overflows, on flush, or before any reposition.
 * getPosition, setPosition and seek convert between payload offsets and base-stream offsets by
 * removing or adding the per-chunk overhead. highWaterMark supplies the end for seeks from the
 * end, and saveState and restoreState capture or reset part of the buffering state.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.apng;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.StateHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.checksum.Crc32;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.PngStream;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Write-only stream that splits the written data into fdAT chunks with sequence numbers and CRC.
 */
public class ChunkedFrameStream extends DataStream implements StateHolder {
    /**
     * Four bytes each of length, name, sequence number and CRC around every payload.
     */
    private static final int HEADER_OVERHEAD = 16;
    /**
     * The length, name and sequence number that come before the payload.
     */
    private static final int BLOCK_HEADER_SIZE = 12;
    private static final int MAX_BLOCK_DATA = 32767;
    /**
     * MAX_BLOCK_DATA plus the 16 overhead bytes: one full chunk as the position arithmetic counts
     * it.
     */
    private static final int MAX_BLOCK_SIZE = 32783;

    private final PngStream baseStream;
    /**
     * Holds the name, sequence number and payload of the open chunk; four bytes over
     * MAX_BLOCK_DATA, so a full buffer gives a length field of exactly MAX_BLOCK_DATA, which
     * counts the number and payload but not the name.
     */
    private final byte[] buffer = new byte[MAX_BLOCK_DATA + 4];
    /**
     * Base offset at construction, so the base stream must already be where the first chunk
     * belongs; all position arithmetic is relative to it.
     */
    private final long startPosition;
    /**
     * Zero means no open chunk, and the next write first puts the name and sequence number in.
     */
    private int bufferedCount = 0;
    /**
     * Furthest payload offset reached by a write or setPosition, which seek with origin 2 treats
     * as the end.
     */
    private long highWaterMark;
    private boolean dirty;
    /**
     * Sequence number for the next chunk; only flushChunk advances it, so data still buffered is
     * not yet counted.
     */
    private int chunkCount;

    public ChunkedFrameStream(final PngStream baseStream, int chunkCount) {
        this.baseStream = baseStream;
        this.chunkCount = chunkCount;
        startPosition = baseStream.getPosition();
        highWaterMark = 0;
        dirty = false;
    }

    public final int getChunkCount() {
        return chunkCount;
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        // Maps the base-stream offset, plus bytes still buffered and the length field of an open
        // chunk, back to a data offset by removing the chunk overhead. For example, a raw offset
        // of 32883 (one block of 32783 plus 100) gives 32883 - 16 - 12 = 32855.
        long rawPosition = baseStream.getPosition() + (bufferedCount > 0 ? bufferedCount + 4 : 0) - startPosition;
        long position = rawPosition - (rawPosition / MAX_BLOCK_SIZE) * HEADER_OVERHEAD;
        // A partly filled block still has its 12-byte prefix inside the raw offset; a raw offset
        // of zero has no remainder and gives 0, not -12.
        if (rawPosition % MAX_BLOCK_SIZE > 0)
            position -= BLOCK_HEADER_SIZE;

        return position;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        // Each whole payload block before the target adds 16 bytes of overhead. Example: value
        // 40000 is one block, so the base stream moves to startPosition + 40000 + 12 + 16, that is
        // startPosition + 40028.
        long blocks = value / MAX_BLOCK_DATA;
        // Bytes still buffered are written out first, at the old base position.
        flush();
        baseStream.setPosition(startPosition + value + BLOCK_HEADER_SIZE +
                blocks * HEADER_OVERHEAD);
        // Moving past the end raises the end used by seek even if nothing is written there.
        if (highWaterMark < value)
        {
            highWaterMark = value;
        }
    }

    @Override
    public void flush() {
        // With no data since the last flush, neither a chunk nor a base-stream flush happens.
        if (!dirty) {
            return;
        }

        // The open chunk is emitted even when partly full, so the next write starts a new chunk
        // with the next sequence number.
        flushChunk();
        dirty = false;
        baseStream.flush();
    }

    @Override
    public int read(byte[] data, int offset, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        // Empty or negative counts leave the dirty flag alone, so they never cause an empty chunk
        // to be emitted.
        if (count <= 0)
        {
            return;
        }

        writeBuffered(data, offset, count);
        dirty = true;
        // Measured after buffering, so the end includes the bytes just written.
        highWaterMark = Math.max(highWaterMark, getPosition());
    }

    @Override
    public long seek(long offset, int origin) {
        // Every case goes through setPosition, so buffered data is emitted before the base stream
        // moves.
        switch (origin)
        {
            case 0: setPosition(offset); break; // from the beginning
            case 1: setPosition(getPosition() + offset); break; // from the current position
            case 2: setPosition(highWaterMark + offset); break; // from the end of the data
            default: throw new ArgumentOutOfRangeException("origin");
        }
        return getPosition();
    }

    @Override
    public void setLength(long length) {
    }

    private void writeHeader() {
        ByteConverter2.putUInt32(0x66644154L, this.buffer, 0); // chunk name "fdAT"
        // Taken from chunkCount, which advances once per emitted chunk, so each chunk gets its own
        // number.
        ByteConverter2.putUInt32(chunkCount & 0xFFFFFFFFL, this.buffer, 4); // sequence number
        bufferedCount = 8;
    }

    private void flushChunk() {
        // bufferedCount never exceeds buffer.length, so this is bufferedCount - 4: the sequence
        // number plus payload, which the length field counts.
        int blockDataSize = MathUtils.min(MAX_BLOCK_DATA, bufferedCount - 4);
        baseStream.writeUInt32(blockDataSize & 0xFFFFFFFFL);
        baseStream.write(this.buffer, 0, blockDataSize + 4);

        // The CRC covers the name, sequence number and payload just written, but not the length
        // field.
        int crc32 = Crc32.compute(this.buffer, blockDataSize + 4);
        baseStream.writeUInt32(crc32 & 0xFFFFFFFFL);

        chunkCount++;
        bufferedCount = 0; // need new header
    }

    /**
     * Example: with 8 bytes buffered and 40000 to write, 32763 fill the buffer, that chunk is
     * emitted, and the remaining 7237 start a new chunk after its own 8-byte prefix.
     */
    private void writeBuffered(byte[] data, int offset, int count) {
        if (bufferedCount == 0) writeHeader();

        if (count + bufferedCount > buffer.length) {
            // fill the current chunk, flush it and continue with the rest of the data
            int n = buffer.length - bufferedCount;
            writeBuffered(data, offset, n);
            flushChunk();
            writeBuffered(data, offset + n, count - n);

            return;
        }

        System.arraycopy(data, offset, buffer, bufferedCount, count);
        bufferedCount += count;
    }

    /**
     * Only the dirty flag, buffered count and base position are kept; the buffer bytes, chunk
     * count and high-water mark are not, so a restore relies on them being as they were at save.
     */
    @Override
    public final Object saveState() {
        SavedState memento = new SavedState();

        memento.setDirty(dirty);
        memento.setBufferedCount(bufferedCount);
        memento.setStreamPosition(baseStream.getPosition());

        return memento;
    }

    @Override
    public final void restoreState(Object state) {
        // When the cast yields null, nothing is changed.
        SavedState savedState = TypeUtils.castOrNull(state, SavedState.class);
        if (savedState == null) {
            return;
        }

        dirty = savedState.isDirty();
        bufferedCount = savedState.getBufferedCount();
        baseStream.setPosition(savedState.getStreamPosition());
    }

    /**
     * Plain holder for the three saved values; only saveState fills it and only restoreState reads
     * it.
     */
    private static class SavedState {
        private long position;
        private boolean dirty;
        private int bufferedCount;

        public final int getBufferedCount() {
            return bufferedCount;
        }

        public final void setBufferedCount(int value) {
            bufferedCount = value;
        }

        public final long getStreamPosition() {
            return position;
        }

        public final void setStreamPosition(long value) {
            position = value;
        }

        public final boolean isDirty() {
            return dirty;
        }

        public final void setDirty(boolean value) {
            dirty = value;
        }
    }
}
