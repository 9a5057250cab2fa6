/*
 * Presents a window onto another stream, whose origin is the base stream's position when the
 * segment is built. Positions and lengths are shifted by that start offset, while reads and writes
 * go straight through to the base. Each operation that calls verifyNotDisposed checks for disposal
 * first and then delegates to the base stream. On top of this the segment offers whole-segment
 * reads, in-place shifting of the data after the current position, and copying to other streams,
 * segments or files. Disposing the segment disposes the base stream only when ownership was passed
 * in, with hook methods around that call.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.errors.DataCopyException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.files.FileUtils;
import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.Int32Formatter;
import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.MathHelper;
import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.StringUtils;
import com.belvovio.parser.internal.shaded.core.imaging.system.io.FileStream;
import com.belvovio.parser.internal.shaded.core.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.core.imaging.system.io.Stream;

/**
 * Provides a stream facility to set specific boundaries for stream.
 * 
 */
public class StreamSegment extends dataStream {
    /**
     * Chunk size for shifting, for reading and for the default copy paths.
     */
    public static final int BUFFER_SIZE = 4096;
    private final Stream baseStream;
    private final boolean ownsStream;
    private final long startOffset;

    public StreamSegment(Stream stream) {
        this(stream, false);
    }

    public StreamSegment(Stream stream, boolean ownsStream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        this.baseStream = stream;
        this.ownsStream = ownsStream;
        ////initialize read offset
        startOffset = baseStream.getPosition();
    }

    public long getPosition() {
        verifyNotDisposed();
        // Example: a base at 130 with start 100 reports 30; a base positioned before the start
        // gives a negative value.
        return baseStream.getPosition() - startOffset;
    }

    public void setPosition(long value) {
        verifyNotDisposed();
        baseStream.setPosition(value + startOffset);
    }

    public Stream getBaseStream() {
        verifyNotDisposed();
        return baseStream;
    }

    public boolean isOwnsStream() {
        verifyNotDisposed();
        return ownsStream;
    }

    public long getLength() {
        verifyNotDisposed();
        // Base length 500 with start 100 gives 400, and setLength(50) makes the base 150 bytes
        // long.
        return baseStream.getLength() - startOffset;
    }

    public void setLength(long value) {
        verifyNotDisposed();
        baseStream.setLength(value + startOffset);
    }

    public boolean canRead() {
        verifyNotDisposed();
        return baseStream.canRead();
    }

    public boolean canSeek() {
        verifyNotDisposed();
        return baseStream.canSeek();
    }

    public boolean canWrite() {
        verifyNotDisposed();
        return baseStream.canWrite();
    }

    public static Stream unwrap(StreamSegment value) {
        Stream result = null;
        if (value != null) {
            // Returns the base stream without the disposal check, and null for a null segment.
            result = value.baseStream;
        }

        return result;
    }

    public void flush() {
        verifyNotDisposed();
        baseStream.flush();
    }

    public void write(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        verifyNotDisposed();
        baseStream.writeByte(value);
    }

    public int read(byte[] buffer) {
        verifyNotDisposed();
        if (buffer == null)
            throw new ArgumentNullException("bytes");

        return baseStream.read(buffer, 0, buffer.length);
    }

    public byte[] toByteArray() {
        verifyNotDisposed();
        // readBytes rejects position 0 on an empty segment, so the empty case is answered here.
        if (this.getLength() == 0)
            return new byte[0];
        // readBytes moves the position, so after this call it sits at the segment end.
        return readBytes(0, this.getLength());
    }

    public void shiftData(long shift) {
        // Check if current position is within stream bounds.
        if (((getPosition() >= getLength()) || (getPosition() < 0)))
            throw new IllegalStateException("FrameworkException: Cannot perform shift as position is out of stream bounds.");

        // If no shift is required then leave silently
        if (shift == 0)
            return;

        long dataSpaceEnd = getLength();

        // If we are going to shift the data forward then most probably
        // we will need extra space at the end of the stream.
        // Set new length of the stream with the possibility to write more.
        if (shift > 0)
            setLength(dataSpaceEnd + shift);

        // Check slipping backward round the data start
        if ((getPosition() + shift) < 0)
            throw new ArgumentOutOfRangeException("shift", "The backward shift causes data to pass stream beginning. Cannot proceed.");

        byte[] buffer = new byte[BUFFER_SIZE];
        long dataSpaceStart = getPosition();

        // Forward example: length 10000, position 1000, shift 100 copies 4096 bytes from 5904 to
        // 6004, then 4096 from 1808, then 808 from 1000. Copying from the tail first keeps each
        // source chunk from being overwritten before it is read.
        int bytesToCopy = (int) MathHelper.min(buffer.length, dataSpaceEnd - dataSpaceStart);
        // If we move data forward, then copying must start from the end
        // for avoiding data corruption.
        long copyPosition = (shift > 0) ? dataSpaceEnd - bytesToCopy : dataSpaceStart;

        while (bytesToCopy > 0) {
            setPosition(copyPosition);
            if (baseStream.read(buffer, 0, bytesToCopy) != bytesToCopy)
                throw new IllegalStateException(
                    "FrameworkException: Shift error occured. Cannot proceed. The data may be corrupted.");

            setPosition(copyPosition + shift);
            baseStream.write(buffer, 0, bytesToCopy);

            // Further copy actions depend on direction of the shift:
            // If data is shifted backward, continue towards the end, otherwise towards the start
            if (shift < 0) {
                copyPosition += bytesToCopy;
                bytesToCopy = (int) MathHelper.min(buffer.length, dataSpaceEnd - copyPosition);
            } else {
                bytesToCopy = (int) MathHelper.min(buffer.length, copyPosition - dataSpaceStart);
                copyPosition -= bytesToCopy;
            }
        }

        // If we moved data backward, then we have extra space at the end.
        // So, we cut extra space.
        if (shift < 0)
            setLength(getLength() + shift);

    }

    public byte[] readBytes(long position, long bytesCount) {
        verifyNotDisposed();
        // The position must lie strictly inside the segment, and the position plus a positive
        // count must not pass its end.
        if ((position >= this.getLength()) || (position < 0))
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");

        if (bytesCount > this.getLength())
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");

        if (((bytesCount + position) > this.getLength()) && (bytesCount > 0))
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");

        // A base that cannot seek must already be at the requested position.
        if (baseStream.canSeek()) {
            this.setPosition(position);
        }
        else {
            if (getPosition() != position) {
                throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
            }
        }

        byte[] buffer = new byte[(int) bytesCount];
        long dataSpaceStart = 0;
        byte[] copyBuffer = new byte[BUFFER_SIZE];
        int bytesToRead;

        // Fills the result in chunks of at most BUFFER_SIZE, so 10000 bytes are read as 4096, 4096
        // and 1808. Any short read aborts with an exception rather than returning partial data.
        while (bytesCount > 0) {
            bytesToRead = (int) MathHelper.min(copyBuffer.length, bytesCount);

            if (baseStream.read(copyBuffer, 0, bytesToRead) != bytesToRead)
                throw new IllegalStateException(
                    StringUtils.concat(
                        new String[]
                        {
                            "Copy operation cannot complete. Cannot read ", Int32Formatter.format(bytesToRead), " bytes."
                        }));

            System.arraycopy(copyBuffer, 0, buffer, (int) dataSpaceStart, bytesToRead);
            dataSpaceStart += bytesToRead;
            bytesCount -= bytesToRead;
        }

        return buffer;
    }

    public int read(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        return baseStream.read(buffer, offset, count);
    }

    public int readByte() {
        verifyNotDisposed();
        return baseStream.readByte();
    }

    public long seek(long offset, int origin) {
        verifyNotDisposed();
        if (origin == 0) {
            // Only origin 0 is shifted by the start offset, treating offset as a segment position.
            // Other origins pass through unchanged, and the result is converted back to segment
            // coordinates.
            baseStream.seek(offset + startOffset, origin);
        } else {
            baseStream.seek(offset, origin);
        }


        return this.getPosition();
    }



    public void rewind() {
        verifyNotDisposed();
        // Seeks to the segment start in base coordinates.
        baseStream.seek(startOffset, 0);
    }

    public void write(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        baseStream.write(buffer, offset, count);
    }

    public void copyTo(Stream destinationStream) {
        // Copies from the current position, not the segment start, stopping after getLength()
        // bytes or when the base runs out.
        this.copyTo(destinationStream, BUFFER_SIZE, this.getLength());
    }

    void copyTo(Stream destinationStream, int bufferSize) {
        this.copyTo(destinationStream, bufferSize, this.getLength());
    }

    @SuppressWarnings("UnnecessaryReturnStatement")
    public void copyTo(Stream destinationStream, int bufferSize, long bytesCount) {
        verifyNotDisposed();
        if (destinationStream == null)
            throw new ArgumentNullException("destinationStream");

        // Compared by reference against the base stream.
        if (destinationStream == baseStream)
            throw new IllegalStateException("Saving to the same stream is not allowed.");

        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");

        // Hook for subclasses, called after validation and before any bytes are read.
        beforeCopy(destinationStream);
        ////Create copy buffer
        byte[] buffer = new byte[(int) MathHelper.min(bufferSize, bytesCount)];
        int bytesToRead;

        // Stops early when the base returns zero or fewer bytes, so a short source ends the copy
        // without an error.
        while (bytesCount > 0 && (bytesToRead = baseStream.read(buffer, 0, (int) MathHelper.min(buffer.length, bytesCount))) > 0) {
            destinationStream.write(buffer, 0, bytesToRead);
            bytesCount -= bytesToRead;
        }
    }

    public void saveTo(String filePath) {
        this.saveTo(filePath, BUFFER_SIZE, this.getLength());
    }

    public void saveTo(String filePath, int bufferSize) {
        saveTo(filePath, bufferSize, this.getLength());
    }

    public void saveTo(String filePath, int bufferSize, long bytesCount) {
        verifyNotDisposed();
        if (filePath == null)
            throw new ArgumentNullException("filePath");

        // Sets the base stream to the segment start.
        this.baseStream.setPosition(startOffset);
        FileStream writeStream = FileUtils.create(filePath);
        try {
            this.copyTo(writeStream, bufferSize, bytesCount);
        }
        finally {
            // The file stream is disposed even when the copy throws.
            if (writeStream != null) {
                writeStream.dispose();
            }
        }
    }

    public void copyTo(StreamSegment destination) {
        // Copies the bytes from the current position to the end.
        long length = this.getLength() - this.getPosition();
        if (length > 0)
            destination.write(this.readBytes(this.getPosition(), length));
    }

    public void copyTo(StreamSegment target, long length) {
        // Loads the whole segment into memory and copies its first length bytes, counted from the
        // segment start. Asking for more than the segment holds raises DataCopyException.
        MemoryStream tempStream = new MemoryStream(this.toByteArray());

        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int readed;
            while (length > 0) {
                readed = (int) MathHelper.min(buffer.length, length);
                if (tempStream.read(buffer, 0, readed) != readed) {
                    throw new DataCopyException(StringUtils.concat(new String[]{
                        "Copy operation cannot complete. Cannot read ", Int32Formatter.format(readed), " bytes."
                    }));
                }

                length -= readed;
                target.write(buffer, 0, readed);
            }

        }
        finally {
            if (tempStream != null) {
                tempStream.dispose();
            }
        }

    }

    protected void onAfterDispose() {
    }

    protected void onBeforeDispose() {
    }

    public void beforeCopy(Stream destinationStream) {
    }

    @Override
    protected void dispose() {
        try {
            // super.dispose runs even if disposing the base stream throws.
            disposeStream();
        }
        finally {
            super.dispose();
        }

    }

    private void disposeStream() {
        // A base stream that is not owned is left open, and the hooks run only for owned ones;
        // onAfterDispose runs even when the base dispose fails.
        if (ownsStream) {
            onBeforeDispose();
            try {
                baseStream.dispose();
            }
            finally {
                onAfterDispose();
            }
        }
    }
}
