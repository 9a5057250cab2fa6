package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// This thing reads stream byte-by-byte.
class BufferedByteStream
{
    //The data buffer.
    private byte[] buffer;
    //Offset of first buffer element comparing to stream.
    private int bufferOffset;
    //Available length in buffer.
    private int bufferLength;
    //Length of stream.
    private int length;
    //Current position in buffer.
    private int bufferIndex;
    //The stream.
    private SeekableStream stream;

    private boolean leaveOpen;

    /**
     * When the stream can seek, its whole length is known up front and at most 64 KiB is buffered
     * at a time; otherwise length grows as data is read.
     */
    public BufferedByteStream(SeekableStream stream, boolean leaveOpen)
    {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
        if (this.stream.canSeek())
        {
            this.length = (int) this.stream.getLength();
            this.bufferLength = MathHelper.min(this.length, 64 * 1024);
            // An offset no position can fall inside, so the seek(0) below always takes the refill
            // branch.
            this.bufferOffset = Integer.MAX_VALUE;
        }
        else
        {
            this.bufferOffset = 0;
            this.bufferLength = 0;
            this.length = 0;
        }
        // A non-seekable stream starts with a 1024-byte buffer that fillBuffer doubles as it
        // fills.
        this.buffer = new byte[this.bufferLength > 0 ? this.bufferLength : 1024];
        if (this.length > 0)
        {
            this.seek(0);
        } else
        {
            this.bufferOffset = 0;
            this.bufferIndex = 0;
        }
        // The whole stream already fits in the buffer, so the underlying stream is no longer
        // needed.
        if (this.bufferLength == this.length && this.stream.canSeek())
        {
            this.closeUnderlying();
        }
    }

    /**
     * Takes over the buffer and stream; the source loses its stream reference so only one instance
     * can close it.
     */
    protected BufferedByteStream(BufferedByteStream baseStream)
    {
        this.buffer = baseStream.buffer;
        this.bufferOffset = baseStream.bufferOffset;
        this.bufferLength = baseStream.bufferLength;
        this.length = baseStream.length;
        this.bufferIndex = baseStream.bufferIndex;
        this.stream = baseStream.stream;
        baseStream.stream = null;
        this.leaveOpen = baseStream.leaveOpen;
    }

    protected final void closeUnderlying()
    {
        if (!this.leaveOpen && this.stream != null)
        {
            this.stream.close();
            this.stream = null;
        }
    }

    /**
     Reads a byte from the underlying stream and advances the position within the
     stream by one byte, or returns 0x10000 if at the end of the stream.
     @return The unsigned byte cast to a System.Int32, or 0x10000 if at the end of
     the stream.
     */
    public int readByte()
    {
        if (bufferIndex < bufferLength) return (int) buffer[bufferIndex++] & 0xFF;
        else if (getPosition() < length)
        {
            // Refills the buffer window starting at the current position.
            seek(getPosition());
            return (int) buffer[bufferIndex++] & 0xFF;
        }
        else
        {
            // if stream can't seek, the length is not known in advance,
            // so keep reading the underlying stream until it is exhausted.
            if (stream != null && !stream.canSeek())
            {
                // fillBuffer() returns 0 only at EOF.
                if (fillBuffer() > 0)
                    return (int) buffer[bufferIndex++] & 0xFF;
            }
            // Sentinel for end of data, outside the 0..255 byte range so callers can tell it from
            // a real byte.
            return 0x10000;
        }
    }

    /**
     Returns byte read got by readByte() method, without moving position within the stream.
     @return The unsigned byte cast to a System.Int32, or 0x10000 if at the end of
     the stream.
     */
    public final int peekByte()
    {
        int position = getPosition();
        int result = readByte();
        // Restores the position; at end of data readByte did not advance, so this only re-seeks to
        // the same spot.
        seek(position);
        return result;
    }

    public final int getPosition()
    {
        return bufferIndex + bufferOffset;
    }

    public final void seek(int value)
    {
        // For a non-seekable stream, keep appending data until the target position exists or the
        // stream is exhausted.
        if (value >= length && stream != null && !stream.canSeek())
            while (value >= length && fillBuffer() > 0);
        // Position equal to length is allowed and means end of data.
        if (value >= 0 && value <= length) {
            if (value < bufferOffset || value >= bufferOffset + bufferLength)
                if (stream != null && stream.canSeek()) {
                    stream.seek(value, 0);
                    bufferLength = stream.read(buffer, 0, buffer.length);
                    bufferOffset = value;
                    bufferIndex = 0;
                }
                else bufferIndex = length - bufferOffset;
            else bufferIndex = value - bufferOffset;
        }
        else
        {
            throw new TokenizerException(StringHelper.concat(new String[] { "buffer out of bounds access, position: ", Int32.toString(value) }));
        }
    }

    //Tries to read more data from stream to buffer.
    private int fillBuffer()
    {
        //Grow the buffer twice when it is full.
        int rest = buffer.length - bufferLength;
        // Buffer full: double it, e.g. 1024 bytes becomes 2048 with 1024 free, keeping existing
        // data at the front.
        if (rest == 0) {
            byte[] cpy = new byte[bufferLength * 2];
            ArrayHelper2.copy(ArrayHelper2.wrap(buffer), ArrayHelper2.wrap(cpy), bufferLength);
            buffer = cpy;
            rest = bufferLength;
        }
        int bytesRead = stream.read(buffer, bufferLength, rest);
        if (bytesRead > 0) {
            // Buffer offset stays 0 in this mode, so buffered length and known stream length move
            // together.
            length = bufferLength += bytesRead;
            return bytesRead;
        }

        // nothing more could be read
        return 0;
    }

}
