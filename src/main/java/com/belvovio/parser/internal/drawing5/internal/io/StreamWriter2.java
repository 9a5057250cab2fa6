/*
 * Writes primitive values, characters and length-prefixed strings to a SeekableStream as
 * little-endian bytes, turning characters into bytes through an AsciiEncoding. Fixed-size numbers
 * pass through a 16-byte scratch array reused across calls, and strings are encoded in chunks into
 * a lazily created 512-byte array. close and dispose both close the underlying stream and set the
 * disposed flag, which several methods check before writing or seeking.
 */
package com.belvovio.parser.internal.drawing5.internal.io;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.drawing5.ms.System.DecimalType;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

@DisposableAttribute
public class StreamWriter2 implements IDisposable {
    /**
     * Shared instance built by the protected constructor over SeekableStream.Null.
     */
    public static StreamWriter2 Empty = new StreamWriter2();

    protected SeekableStream stream;
    private AsciiEncoding encoding;
    /**
     * Scratch array reused by writeBoolean, writeByte, writeInt16 and writeInt32. Each call
     * overwrites it before writing, so one writer must not be used from several threads at once.
     */
    private byte[] buffer;
    /**
     * Created on the first writeString call. charBufferSize is the number of characters encoded
     * per chunk so that their bytes fit in these 512 bytes.
     */
    private byte[] charBuffer;
    private int charBufferSize;
    private boolean disposed;

    protected StreamWriter2() {
        this(SeekableStream.Null,AsciiEncoding.getStandard());
    }

    public StreamWriter2(SeekableStream input) {
        this(input,AsciiEncoding.getStandard());
    }

    /**
     * Rejects a null stream or encoding and a stream that cannot write, so the writes below can
     * assume a writable stream.
     */
    public StreamWriter2(SeekableStream input, AsciiEncoding encoding) {
        super();
        if (input == null) {
            throw new ArgumentNullException("output");
        }
        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }
        if (!input.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }

        this.stream = input;
        this.encoding = encoding;
        this.buffer = new byte[16];
    }


    /**
     * Flushes first so that a caller using the stream directly sees everything written so far.
     */
    public SeekableStream getBaseStream() {
        this.flush();
        return this.stream;
    }

    public void close() {
        this.disposeResources(true);
    }

    @Override
    public void dispose() {
        this.disposeResources(true);
    }

    /**
     * Closes the underlying stream only when disposing is true, but always drops the buffer and
     * encoding and sets the disposed flag.
     */
    protected void disposeResources(boolean disposing) {
        if (disposing) {
            if (this.stream != null)
                this.stream.close();
        }
        this.buffer = null;

        this.encoding = null;
        this.disposed = true;
    }

    public void flush() {
        this.stream.flush();
    }

    public long seek(int offset, int origin) {
        if (disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot seek a closed BinaryWriter");

        return this.stream.seek(offset, origin);
    }



    public void writeBoolean(boolean value) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot write to a closed BinaryWriter");
        // A boolean takes one byte: 1 for true and 0 for false.
        this.buffer[0] = (byte) (value == true ? 1 : 0);
        this.stream.write(this.buffer, 0, 1);
    }

    public void writeByte(byte value) {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }

    public void writeBytes(byte[] buffer, int index, int count) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot write to a closed BinaryWriter");

        if (buffer == null)
            throw new ArgumentNullException("buffer");

        this.stream.write(buffer, index, count);
    }

    public void writeBytes(byte[] buffer) {
        this.stream.write(buffer, 0, buffer.length);
    }

    public void writeChar(char value) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot write to a closed BinaryWriter");

        char[] charArray = new char[1];
        charArray[0] = value;
        byte[] bytes = this.encoding.getBytes(charArray, 0, 1);
        this.stream.write(bytes, 0, bytes.length);
    }

    public void writeChars(char[] chars) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot write to a closed BinaryWriter");
        if (chars == null)
            throw new ArgumentNullException("chars");

        byte[] bytes = this.encoding.getBytes(chars, 0, chars.length);
        this.stream.write(bytes, 0, bytes.length);
    }

    /**
     * Little-endian, low byte first: 0x1234 is written as 0x34 then 0x12.
     */
    public void writeInt16(short value) {

        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.stream.write(this.buffer, 0, 2);
    }


    public void writeInt16(int value) {
        this.writeInt16((short) value);
    }

    /**
     * Little-endian: 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
     */
    public void writeInt32(int value) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot write to a closed BinaryWriter");

        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.buffer[2] = (byte) (value >> 16);
        this.buffer[3] = (byte) (value >> 24);
        this.stream.write(this.buffer, 0, 4);
    }

    public void writeInt32(long value) {
        this.writeInt32((int) value);
    }

    /**
     * Writes the low 32 bits, then the high 32 bits, each little-endian, so the eight bytes run
     * from least to most significant. The int cast in writeInt32(long) keeps exactly the word
     * selected here.
     */
    public void writeInt64(long value) {
        this.writeInt32((value & 0xFFFFFFFFL));
        this.writeInt32((value >> 32));
    }

    public void writeUInt64(long value) {
        this.writeInt32((value & 0xFFFFFFFFL));
        this.writeInt32((value >>> 32));
    }

    /**
     * Writes the IEEE 754 bit pattern through writeInt32. Float.floatToIntBits maps every NaN to
     * one canonical pattern.
     */
    public void writeSingle(float value) {
       int i =  Float.floatToIntBits(value);
        this.writeInt32(i);
    }

    public void writeDouble(double value) {
        long l = Double.doubleToLongBits(value);
        this.writeInt64(l);
    }

    /**
     * Writes the four ints from DecimalType.getBits in order, each little-endian, for 16 bytes in
     * all. It uses a local array instead of the shared scratch buffer.
     */
    public void writeDecimal(DecimalType value) {
        int[] bits = DecimalType.getBits(value);

        byte[] buffer = new byte[16];
        buffer[0] = (byte) bits[0];
        buffer[1] = (byte) (bits[0] >> 8);
        buffer[2] = (byte) (bits[0] >> 16);
        buffer[3] = (byte) (bits[0] >> 24);

        buffer[4] = (byte) bits[1];
        buffer[5] = (byte) (bits[1] >> 8);
        buffer[6] = (byte) (bits[1] >> 16);
        buffer[7] = (byte) (bits[1] >> 24);

        buffer[8] = (byte) bits[2];
        buffer[9] = (byte) (bits[2] >> 8);
        buffer[10] = (byte) (bits[2] >> 16);
        buffer[11] = (byte) (bits[2] >> 24);

        buffer[12] = (byte) bits[3];
        buffer[13] = (byte) (bits[3] >> 8);
        buffer[14] = (byte) (bits[3] >> 16);
        buffer[15] = (byte) (bits[3] >> 24);
        this.stream.write(buffer, 0, 16);
    }

    /**
     * Writes the encoded byte length as a variable-length prefix, then the characters. The prefix
     * counts bytes, not chars, so a reader knows how many bytes follow.
     */
    public void writeString(String str) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter",
                    "Cannot write to a closed BinaryWriter");

        int len = this.encoding.getByteCount(str);
        this.write7BitEncodedInt(len);

        if (this.charBuffer == null) {
            this.charBuffer = new byte[512];
            // Chunk size in characters is 512 divided by the most bytes one character can need, so
            // a chunk can never overflow charBuffer. If that maximum were 3, each chunk would hold
            // 170 characters.
            this.charBufferSize = 512 / this.encoding.getMaxByteCount(1);
        }

        int pos = 0;
        for (int cnt = str.length(); cnt > 0;) {
            int s = cnt > this.charBufferSize ? this.charBufferSize : cnt;
            // Keep a surrogate pair together in one chunk.
            if (s < cnt && s > 1 && Character.isHighSurrogate(str.charAt(pos + s - 1))) {
                // With 170-character chunks, 200 characters left and a high surrogate at the
                // chunk's last position, s drops to 169 so that the whole pair goes into the next
                // chunk. The s > 1 guard keeps s positive, so the loop always advances.
                s--;
            }
            int b = this.encoding.getBytes(str, pos, s,
                    this.charBuffer, 0);
            this.stream.write(this.charBuffer, 0, b);
            pos += s;
            cnt -= s;
        }
    }

    /**
     * Seven bits per byte, lowest group first, with 0x80 set while more groups follow: 300 becomes
     * 0xAC then 0x02. The 0x01ffffff mask makes the shift behave as a logical shift, so a negative
     * int ends after five bytes instead of looping forever.
     */
    protected void write7BitEncodedInt(int value) {
        do {
            int high = (value >> 7) & 0x01ffffff;
            byte b = (byte) (value & 0x7f);
            if (high != 0)
                b = (byte) (b & 0xff | 0x80);
            this.writeByte(b);
            value = high;
        } while (value != 0);
    }


}
