package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.cache.lookup.base.internal.io.RenderContext2;
import com.belvovio.parser.internal.cache.lookup.base.internal.runtime.StreamOperationException;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class OffsetStream extends FilterBase {
    public static final int BUFFER_SIZE = 4096;

    private final AbstractStream innerStream;
    private final boolean ownsStream;
    private final long startOffset;

    public OffsetStream(final AbstractStream stream) {
        this(stream, false);
    }

    public OffsetStream(final AbstractStream stream, boolean ownsStream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        this.innerStream = stream;
        this.ownsStream = ownsStream;
        // Offset 0 of this view is wherever the inner stream was positioned at construction, and
        // all positions and lengths below are relative to it.
        this.startOffset = innerStream.getPosition();
    }

    public long getPosition() {
        ensureNotDisposed();
        return innerStream.getPosition() - startOffset;
    }

    public void setPosition(long value) {
        ensureNotDisposed();
        // Positions are passed through without a bounds check, so a negative value can address
        // bytes before the start offset.
        innerStream.setPosition(value + startOffset);
    }

    public AbstractStream getInnerStream() {
        ensureNotDisposed();
        return innerStream;
    }

    public boolean isOwnsStream() {
        ensureNotDisposed();
        return ownsStream;
    }

    public long getLength() {
        ensureNotDisposed();
        return innerStream.getLength() - startOffset;
    }

    public void setLength(long value) {
        ensureNotDisposed();
        // With a start offset of 50, a length of 10 sets the inner length to 60.
        innerStream.setLength(value + startOffset);
    }

    public boolean canRead() {
        ensureNotDisposed();
        return innerStream.canRead();
    }

    public boolean canSeek() {
        ensureNotDisposed();
        return innerStream.canSeek();
    }

    public boolean canWrite() {
        ensureNotDisposed();
        return innerStream.canWrite();
    }

    public static AbstractStream unwrapStream(OffsetStream stream) {
        AbstractStream result = null;
        if (stream != null) {
            result = stream.innerStream;
        }
        return result;
    }

    /**
     * Writes any buffered data to the underlying device.
     */
    public void flush() {
        ensureNotDisposed();
        innerStream.flush();
    }

    public void writeBytes(byte[] bytes) {
        ensureNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException2("bytes");
        innerStream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        ensureNotDisposed();
        innerStream.writeByte(value);
    }

    public int readBytes(byte[] bytes) {
        ensureNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException2("bytes");
        return innerStream.read(bytes, 0, bytes.length);
    }

    public byte[] readAllBytes() {
        ensureNotDisposed();
        // An empty view yields an empty array here, because readBytesAt rejects position 0 when
        // the length is 0.
        if (this.getLength() == 0)
            return new byte[0];
        return readBytesAt(0, this.getLength());
    }

    public void shiftData(long shift) {
        // A position at or past the end is rejected, so an empty stream can never be shifted.
        if (getPosition() >= getLength() || getPosition() < 0)
            throw new IllegalStateException("FrameworkException: Cannot perform shift as position is out of stream bounds.");

        if (shift == 0)
            return;

        final long toPosition = this.getLength();
        if (shift > 0) {
            // The stream grows before any copying, so the right-shifted tail has room; with shift
            // 10 and length 100 the length becomes 110.
            this.setLength(toPosition + shift);
        }

        final long fromPosition = this.getPosition();

        // This check runs after a forward shift has already grown the stream, but it can only fail
        // when shift is negative.
        if (fromPosition + shift < 0)
            throw new ArgumentOutOfRangeException2("shift", "The backward shift causes data to pass stream beginning. Cannot proceed.");

        final byte[] buffer = new byte[BUFFER_SIZE];

        // The first chunk is measured from the current position up to the old length, so the bytes
        // before the position never move and only the tail from the position is shifted.
        int bytesToRead = (int) MathUtil.min(buffer.length, toPosition - this.getPosition());
        //shifting to the right, start re-writing from bottom to top, otherwise from top to bottom.
        long streamPosition = shift > 0 ? toPosition - bytesToRead : fromPosition;

        while (bytesToRead > 0) {
            setPosition(streamPosition);
            final int bytesRead = innerStream.read(buffer, 0, bytesToRead);
            // A short read here means the tail is already partly rewritten, so the data may be
            // damaged and there is no recovery.
            if (bytesRead != bytesToRead)
                throw new IllegalStateException("FrameworkException: Shift error occured. Cannot proceed. The data may be corrupted.");

            setPosition(streamPosition + shift);
            //re-write data with shift
            innerStream.write(buffer, 0, bytesToRead);

            if (shift < 0) {
                //increase position to next bytes to read
                streamPosition += bytesRead;
                // Moving left, the next chunk is what is left up to the old length, so the loop
                // ends at the old end even though the data now ends earlier.
                bytesToRead = (int) MathUtil.min(buffer.length, toPosition - streamPosition);
            } else {
                // Moving right, the next chunk is the remaining distance back to the start
                // position, capped at the buffer size; once streamPosition reaches fromPosition
                // this becomes 0 and the loop ends.
                bytesToRead = (int) MathUtil.min(buffer.length, streamPosition - fromPosition);
                //shifting to the right, decrease position to next bytes to read
                streamPosition -= bytesToRead;
            }
        }

        // The stream shrinks only after the copy, because the tail must still be readable while it
        // moves left; with shift -10 and length 100 the length becomes 90.
        if (shift < 0) {
            //set new length in case of shifting data backward
            this.setLength(this.getLength() + shift);
        }
    }

    public byte[] readBytesAt(long position, long bytesCount) {
        ensureNotDisposed();
        if (position >= getLength() || position < 0)
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");

        // A bytesCount of 0 passes the checks and returns an empty array, but the position must
        // still lie inside the stream.
        if (bytesCount > getLength())
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");

        if (bytesCount + position > getLength() && bytesCount > 0)
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");

        if (innerStream.canSeek()) {
            setPosition(position);
        } else if (getPosition() != position)
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");

        // Counts above Integer.MAX_VALUE do not fit in one array, and the cast does not guard
        // against this.
        final byte[] result = new byte[(int) bytesCount];
        long total = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int readCount;

        while (bytesCount > 0) {
            readCount = (int) MathUtil.min(buffer.length, bytesCount);
            final int readed = innerStream.read(buffer, 0, readCount);
            if (readed != readCount)
                throw new IllegalStateException(StringUtils.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(readCount), " bytes."}));

            System.arraycopy(buffer, 0, result, (int) total, readed);

            total += readed;
            bytesCount -= readed;
        }

        return result;
    }

    public int read(byte[] buffer, int offset, int count) {
        ensureNotDisposed();
        return innerStream.read(buffer, offset, count);
    }

    public int readByte() {
        ensureNotDisposed();
        return innerStream.readByte();
    }

    public long seek(long offset, int seekOrigin) {
        ensureNotDisposed();
        // origin 0 is shifted by the start offset
        if (seekOrigin == 0) {
            innerStream.seek(offset + startOffset, seekOrigin);
        } else {
            innerStream.seek(offset, seekOrigin);
        }

        return getPosition();
    }

    /**
     * Rewinds underlying stream (set Position to 0)
     */
    public void rewind() {
        ensureNotDisposed();
        // Seeking to the start offset makes getPosition return 0.
        innerStream.seek(startOffset, 0);
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        ensureNotDisposed();
        innerStream.write(buffer, offset, count);
    }

    /**
     * Saves stream's content to the destination stream.
     * This method uses the default buffer size (4096 bytes) for copying.
     *
     * @param destinationStream Stream to save content to.
     * @throws IllegalStateException    Throws if {@code destinationStream} is the inner stream
     * @throws ArgumentNullException2   Throws if {@code destinationStream} is null
     */
    public void copyTo(AbstractStream destinationStream) {
        copyTo(destinationStream, BUFFER_SIZE, this.getLength());
    }

    /**
     * Saves stream's content to the destination stream.
     *
     * @param destStream Stream to save content to.
     * @param bufferSize Optimizes copying using the internal buffer.
     * @throws IllegalStateException    Throws if {@code destStream} is the inner stream
     * @throws ArgumentNullException2   Throws if {@code destStream} is null
     * @throws ArgumentOutOfRangeException2 Throws if {@code bufferSize} is not positive
     */
    void copyTo(AbstractStream destStream, int bufferSize) {
        copyTo(destStream, bufferSize, this.getLength());
    }

    public void copyTo(AbstractStream destinationStream, int bufferSize, long bytesCount)
    {
        ensureNotDisposed();
        if (destinationStream == null)
            throw new ArgumentNullException2("destinationStream");
        if (destinationStream == this.innerStream)
            throw new IllegalStateException("Saving to the same stream is not allowed.");
        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException2("bufferSize", "The buffer must be positive.");

        this.onCopyTarget(destinationStream);
        int readed;
        // With a count of 0 the buffer has zero length and the loop does not run.
        byte data[] = new byte[(int) MathUtil.min(bufferSize, bytesCount)];
        // Copying starts at the inner stream's current position, not at the view's start, and it
        // stops early when a read returns 0 bytes.
        while (bytesCount > 0 && (readed = innerStream.read(data, 0, (int) MathUtil.min(data.length, bytesCount))) > 0)
        {
            destinationStream.write(data, 0, readed);
            bytesCount -= readed;
        }
    }

    /**
     * Saves stream's content to the file. <br />
     * This method uses the default buffer size (4096 bytes) for copying.
     *
     * @param outputFilePath Path to save content to.
     * @throws ArgumentNullException2   Throws if {@code outputFilePath} is null
     */
    public void saveTo(String outputFilePath) {
        saveTo(outputFilePath, BUFFER_SIZE, this.getLength());
    }

    /**
     * Saves stream's content to the file.
     *
     * @param outputFilePath Path to save content to.
     * @param bufferSize Optimizes copying using the internal buffer.
     * @throws ArgumentNullException2   Throws if {@code outputFilePath} is null
     * @throws ArgumentOutOfRangeException2 Throws if {@code bufferSize} is not positive
     */
    public void saveTo(String outputFilePath, int bufferSize) {
        saveTo(outputFilePath, bufferSize, this.getLength());
    }

    public void saveTo(String outputFilePath, int bufferSize, long expectedLen)
    {
        ensureNotDisposed();
        if (outputFilePath == null)
            throw new ArgumentNullException2("filePath");

        // This rewinds the inner stream to the start offset, so the copy starts at the view's start.
        this.innerStream.setPosition(startOffset);

        FileStream2 outputStream = null;
        try {
            outputStream = RenderContext2.createFile(outputFilePath);
            copyTo(outputStream, bufferSize, expectedLen);

        } finally {
            if (outputStream != null) outputStream.close();
        }
    }

    /**
     * Copies bytes to the specified stream.
     *
     * @param stream Stream to copy to.
     */
    public void copyTo(OffsetStream stream)
    {
        // Both the count and the data are taken from the current position to the end of the view.
        long numBytesToRead = this.getLength() - this.getPosition();
        if (numBytesToRead > 0)
            stream.writeBytes(this.readBytesAt(this.getPosition(), numBytesToRead));
    }

    public void copyTo(OffsetStream stream, long numBytesToRead) {
        // The whole view is read into memory first, and readAllBytes moves this stream's position
        // to the end of the view.
        ByteArrayStream sourceStream = new ByteArrayStream(this.readAllBytes());
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (numBytesToRead > 0) {
                final int bytesToRead = (int) MathUtil.min((long) buffer.length, numBytesToRead);
                final int readed = sourceStream.read(buffer, 0, bytesToRead);
                if (readed != bytesToRead)
                    throw new StreamOperationException(StringUtils.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(bytesToRead), " bytes."}));

                numBytesToRead -= bytesToRead;
                stream.writeBytes(buffer, 0, bytesToRead);
            }

        } finally {
            if (sourceStream != null)
                sourceStream.close();
        }
    }

    protected void afterClose() {
    }

    protected void beforeClose() {
    }

    public void onCopyTarget(AbstractStream stream) {
    }

    @Override
    protected void dispose() {
        try
        {
            // super.dispose always runs, even when closing the inner stream throws.
            closeResources();

        } finally {
            super.dispose();
        }
    }

    private void closeResources() {
        // A stream that is not owned stays open, and the close hooks are not called.
        if (this.ownsStream)
        {
            beforeClose();
            try
            {
                this.innerStream.close();

            } finally {
                // afterClose runs even when closing the inner stream fails.
                afterClose();
            }
        }
    }
}
