package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.checksums.Crc32;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.format.EncoderStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Splits written bytes into framed blocks on the base stream: a 4-byte length, a 4-byte block
 * type, up to MAX_PAYLOAD payload bytes, then a 4-byte CRC over type and payload. Reading is not
 * supported.
 */
public class ChunkedOutputStream extends DataStream implements BooleanItem {
    private static final int HEADER_SIZE = 8;
    private static final int MAX_PAYLOAD = 32767;
    private static final int FRAME_OVERHEAD = 12;
    /**
     * Each full frame takes 32767 + 12 = 32779 bytes on the base stream: length, type and CRC of 4
     * bytes each.
     */
    private static final int FRAME_SIZE = MAX_PAYLOAD + FRAME_OVERHEAD;

    private final EncoderStream baseStream;
    private final byte[] blockBuffer;
    private final long startPosition;
    private long logicalLength;
    private int bufferedCount;
    private boolean dirty;

    public ChunkedOutputStream(EncoderStream baseStream) {
        this.baseStream = baseStream;
        // Frame offsets are computed relative to where the base stream stood when this object was
        // made.
        startPosition = baseStream.getPosition();
        logicalLength = 0;
        // 4-byte block type followed by the payload.
        blockBuffer = new byte[MAX_PAYLOAD + 4];
        bufferedCount = 0;
        dirty = false;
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
        // Converts the base position, plus bytes still buffered and the length field of an open
        // frame, into a payload offset by taking out 12 bytes per finished frame and the 8-byte
        // header of a frame that has been started.
        long relativePos = baseStream.getPosition() + (bufferedCount > 0 ? bufferedCount + 4 : 0) - startPosition;
        // For example, relativePos 32779 + 24 = 32803 gives 32803 - 12 = 32791, less 8 for the
        // open header, so 32783.
        long framePos = relativePos - (relativePos / FRAME_SIZE) * FRAME_OVERHEAD;
        if (relativePos % FRAME_SIZE > 0) {
            framePos -= HEADER_SIZE;
        }

        return framePos;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        long frameIndex = value / MAX_PAYLOAD;
        // Maps a payload offset back to a base offset: skip the current header and 12 bytes for
        // each full frame before it. Bytes still buffered are written out first, at the old base
        // position.
        flush();
        baseStream.setPosition(startPosition + value + HEADER_SIZE + frameIndex * FRAME_OVERHEAD);
        if (logicalLength < value) {
            logicalLength = value;
        }
    }

    @Override
    public void flush() {
        // Nothing is written until at least one non-empty write has happened, so an untouched
        // stream emits no empty frame.
        if (!dirty) {
            return;
        }

        flushBlock();
        dirty = false;
        baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int startIndex, int count) {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int startIndex, int count) {
        // Zero or negative counts are ignored, so they neither open a frame nor mark the stream
        // dirty.
        if (count <= 0) {
            return;
        }

        bufferData(buffer, startIndex, count);
        dirty = true;
        logicalLength = Math.max(logicalLength, getPosition());
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // begin
                setPosition(offset);
                break;

            case 1: // current
                setPosition(getPosition() + offset);
                break;

            case 2: // end
                // The offset is added to the payload length, so a negative offset moves back from
                // the end.
                setPosition(logicalLength + offset);
                break;

            default:
                throw new ArgumentOutOfRangeException("origin");
        }

        return getPosition();
    }

    @Override
    public void setLength(long value) {
        // Stub.
    }

    @Override
    public final Object saveState() {
        SavedState state = new SavedState();
        state.setDirty(dirty);
        state.setBufferedCount(bufferedCount);
        // The block buffer contents are not saved, so a restore only works while those bytes are
        // still the same in blockBuffer.
        state.setPosition4(baseStream.getPosition());

        return state;
    }

    @Override
    public final void restoreState(Object state)
    {
        // A state of any other type is ignored and leaves the stream unchanged.
        SavedState restored = (SavedState)TypeUtils.tryCast(state, SavedState.class);
        if (restored == null) {
            return;
        }

        dirty = restored.isDirty();
        bufferedCount = restored.getBufferedCount();
        baseStream.setPosition(restored.getPosition4());
    }

    /// <summary>
    ///     Represents a saved state of a Chunked output stream.
    /// </summary>
    private static class SavedState {
        private boolean dirty;
        private int bufferedCount;
        private long position4;

        /// <summary>
        ///     Gets the number of bytes held in the temporary buffer.
        /// </summary>
        public final int getBufferedCount() {
            return bufferedCount;
        }

        public final void setBufferedCount(int value) {
            bufferedCount = value;
        }

        /// <summary>
        ///     Gets saved position of a base (inner) stream.
        /// </summary>
        public final long getPosition4() {
            return position4;
        }

        public final void setPosition4(long value) {
            position4 = value;
        }

        /// <summary>
        ///     Gets value indicating whether <see cref="flush" /> operation has to be performed later.
        /// </summary>
        public final boolean isDirty() {
            return dirty;
        }

        public final void setDirty(boolean value) {
            dirty = value;
        }
    }

    private void writeBlockHeader() {
        // The type code fills bytes 0..3 of blockBuffer, so the payload starts at index 4 and
        // bufferedCount counts those 4 bytes.
        ByteConverter2.writeUInt32(ChunkedOutputStream.Blocks.IDAT, blockBuffer, 0);
        bufferedCount = 4;
    }

    private void flushBlock() {
        // bufferedCount includes the 4-byte type, so the payload is bufferedCount - 4, capped at
        // MAX_PAYLOAD.
        int payloadLength = Math.min(MAX_PAYLOAD, bufferedCount - 4);

        baseStream.writeUInt32(payloadLength);
        baseStream.write(blockBuffer, 0, payloadLength + 4);

        // The CRC covers the type bytes and the payload but not the length field.
        int crc = Crc32.compute(blockBuffer, payloadLength + 4);
        baseStream.writeUInt32(crc);

        bufferedCount = 0;
    }

    private void bufferData(byte[] buffer, int startIndex, int length) {
        // An empty buffer means a new frame, so the type code is written before any payload.
        if (bufferedCount == 0) {
            writeBlockHeader();
        }

        // If a new chunk has to be started.
        if ((length + bufferedCount) > blockBuffer.length) {
            // Fills the current block to capacity, writes it out, then recurses with the rest,
            // which opens a new block. A large write can become several frames.
            int firstPort = blockBuffer.length - bufferedCount;

            bufferData(buffer, startIndex, firstPort);
            flushBlock();
            bufferData(buffer, startIndex + firstPort, length - firstPort);
        } else {
            System.arraycopy(buffer, startIndex, blockBuffer, bufferedCount, length);
            bufferedCount += length;
        }
    }

    private static class Blocks {
        public final static int IDAT = 1229209940;
    }
}
