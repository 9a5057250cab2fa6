/*
 * Reads little-endian primitive values, characters and length-prefixed strings from a DataStream.
 * Fixed-size numbers go through fillBuffer, which loops on the stream until the requested count of
 * bytes is in the scratch buffer, and are then assembled byte by byte; readInt64 and readDouble
 * are built from two 32-bit reads. Characters are decoded a byte at a time by decodeChars with the
 * current encoding, which readChar, readChars, read and peekChar share. Strings carry a
 * 7-bit-encoded byte-length prefix. After close or dispose the fields are cleared, and reads that
 * test for a null stream raise ObjectDisposedException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2;

import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.primitives.Vector2;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.primitives.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ByteToCharConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.components.embedded.engine.internal.lang.Disposable;
import com.belvovio.parser.internal.components.embedded.engine.internal.streams.DataStream;

public class BinaryReader implements Disposable {
    private DataStream baseStream;
    private Encoding2 encoding;
    /**
     * Scratch bytes for fillBuffer and decodeChars; fixed-width reads parse from index 0, so each
     * read overwrites the previous contents.
     */
    private byte[] buffer;
    /**
     * Obtained once from the construction-time encoding and used only by readString, so the
     * temporary encoding swap in readChars(int, Encoding2) does not change how strings are
     * decoded.
     */
    private final ByteToCharConverter decoder;
    /**
     * Shared by read() and readString: read() allocates 128 chars if it is still null, while
     * readString replaces it with getMaxCharCount(128) chars on its first non-empty string.
     */
    private char[] charBuffer;
    private byte[] byteBuffer;
    private final static int CHAR_BUFFER_SIZE = 128;
    private boolean closed;
    private final static boolean isDebug = false;

    public BinaryReader(DataStream stream) {
        this(stream, Encoding2.getDefault());
    }

    public BinaryReader(DataStream baseStream, Encoding2 encoding) {
        if ((baseStream == null) || (encoding == null)) {
            throw new ArgumentNullException("Input or Encoding is a null reference.");
        }

        if (!baseStream.canRead()) {
            throw new ArgumentException("The stream doesn't support reading.");
        }

        this.baseStream = baseStream;
        this.encoding = encoding;
        this.decoder = encoding.getDecoder();
        // At least 16 bytes so that readQuad's 16-byte fill fits, since fillBuffer rejects any
        // count above this length; decodeChars grows it through ensureCapacity when a character
        // needs more bytes.
        this.buffer = new byte[Math.max(16, encoding.getMaxCharCount(1))];
    }

    public DataStream getBaseStream() {
        return this.baseStream;
    }

    public void close() {
        this.release(true);
        this.closed = true;
    }

    /**
     * With disposing true the underlying stream is closed as well; in every case the references
     * are dropped and closed is set, so later reads that test baseStream report
     * ObjectDisposedException instead of a generic IO error.
     */
    protected void release(boolean disposing) {
        if ((disposing) && (this.baseStream != null)) {
            this.baseStream.close();
        }

        this.closed = true;
        this.buffer = null;
        this.encoding = null;
        this.baseStream = null;
        this.charBuffer = null;
    }

    @Override
    public void dispose() {
        this.release(true);
    }

    /**
     * Blocks until exactly count bytes are in buffer[0..count), calling read repeatedly because a
     * stream may return fewer bytes than asked; a zero-length read means the stream ended and
     * raises EndOfStreamException rather than leaving stale bytes to be parsed.
     */
    protected void fillBuffer(int count) {
        if (count > this.buffer.length) {
            throw new ArgumentOutOfRangeException("numBytes");
        }
        if (this.closed) {
            throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
        }
        if (this.baseStream == null) {
            throw new IOException("Stream is invalid");
        }

        int i = 0;

        while (i < count) {
            int bytesRead = this.baseStream.read(this.buffer, i, count - i);
            if (bytesRead == 0) {
                throw new EndOfStreamException();
            }
            i += bytesRead;
        }
    }

    /**
     * Decodes one character and then rewinds the stream by the bytes that decoding consumed, so
     * the next read sees the same character; returns -1 when the stream cannot seek or no
     * character could be decoded.
     */
    public int peekChar() {
        if (this.baseStream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }

        if (!this.baseStream.canSeek()) {
            return -1;
        }

        char[] charBuffer = new char[1];
        int[] bytesUsed = new int[] { 0 };
        int charsRead = decodeChars(charBuffer, 0, 1, bytesUsed);
        int bytesParsed = bytesUsed[0];
        this.baseStream.setPosition(this.baseStream.getPosition() - bytesParsed);
        if (charsRead == 0) {
            return -1;
        } else {
            return charBuffer[0];
        }
    }

    public int read() {
        if (charBuffer == null) charBuffer = new char[CHAR_BUFFER_SIZE];
        int charsRead = readInto(charBuffer, 0, 1);
        // -1 signals end of stream, since a char read into the int result is never negative.
        if (charsRead == 0) return -1;
        return charBuffer[0];
    }

    public int readInto(byte[] buffer, int index, int count) {
        if (this.baseStream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }

        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index is less than 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        // Written as a subtraction so that index + count cannot overflow; for example length 10,
        // index 8 and count 3 fails.
        if (buffer.length - index < count) {
            throw new ArgumentException("buffer is too small");
        }

        // Returns whatever one stream read delivers, which may be fewer than count bytes.
        return this.baseStream.read(buffer, index, count);
    }

    public int readInto(char[] buffer, int index, int count) {
        if (this.baseStream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }

        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index is less than 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        if (buffer.length - index < count) {
            throw new ArgumentException("buffer is too small");
        }

        return decodeChars(buffer, index, count, new int[] { 0 });
    }

    /**
     * Decodes up to charCount characters into buffer from index and counts in bytesUsed[0] every
     * byte consumed, including a trailing partial character at end of stream, which peekChar needs
     * in order to rewind. The result is the number of complete characters, smaller than charCount
     * when the stream runs out.
     */
    private int decodeChars(char[] buffer, int index, int charCount, int[] bytesUsed) {
        int read = 0;
        int totalBytes = 0;

        bytesUsed[0] = 0;
        while (read < charCount) {
            totalBytes = 0;
            // Feed bytes one at a time until they decode to a complete character.
            while (true) {
                ensureCapacity(totalBytes + 1);
                int ch = this.baseStream.readByte();
                if (ch == -1) {
                    return read;
                }

                this.buffer[totalBytes++] = (byte)ch;
                bytesUsed[0]++;

                // Re-decodes the whole byte run collected so far, writing straight into the
                // caller's array at the next free slot.
                int charCountForChunk = encoding.getChars(this.buffer, 0, totalBytes, buffer, index + read);
                // A lone U+FFFD is taken as an incomplete byte sequence, so another byte is read;
                // any other non-empty result ends this character. Example: a two-byte character
                // whose first byte alone gives U+FFFD takes two passes, leaving totalBytes at 2.
                if (charCountForChunk != 1 || buffer[index + read] != '\ufffd') {
                    if (charCountForChunk > 0) break;
                }
            }

            read++;
        }

        return read;
    }

    /**
     * Reads a base-128 integer, low 7-bit group first, where a set top bit means another byte
     * follows. Example: 0xAC 0x02 gives 0x2C | (0x02 << 7) = 300. If a fifth byte still carries
     * the continuation bit, cnt reaches 5 and FormatException is raised.
     */
    protected int read7BitEncodedInt() {
        int result = 0;
        int bitsRead = 0;
        int cnt;
        for (cnt = 0; cnt < 5; cnt++) {
            byte b = this.readByte();
            result |= ((b & 0xff) & 0x7f) << bitsRead;
            bitsRead += 7;
            int bb = (b & 0xff) & 0x80;
            if (bb == 0)
                break;
        }
        if (cnt < 5) return result;
        throw new FormatException("Too many bytes in what should have been a 7 bit encoded Int32.");
    }

    public boolean readBoolean() { return (int)readByte() != 0; }

    public byte readByte() {
        this.fillBuffer(1);
        return this.buffer[0];
    }

    public byte readSignedByte() {
        this.fillBuffer(1);
        return this.buffer[0];
    }

    /**
     * Unlike the fixed-width reads, a short stream does not throw here: the loop stops at the
     * first zero-length read and the result is trimmed to the bytes actually received, so callers
     * must check its length.
     */
    public byte[] readBytes(int count) {
        if (this.baseStream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        byte[] result = new byte[count];
        int totalBytesRead = 0;
        while (totalBytesRead < count) {
            int bytesRead = this.baseStream.read(result, totalBytesRead, count - totalBytesRead);
            if (bytesRead == 0) {
                break;
            }
            totalBytesRead += bytesRead;
        }

        if (totalBytesRead != count) {
            byte[] destinationArray = new byte[totalBytesRead];
            System.arraycopy(result, 0, destinationArray, 0, totalBytesRead);
            result = destinationArray;
        }

        return result;
    }

    public char readChar() {
        char[] chArray = this.readChars(1);
        assert ((chArray.length) == 1);
        return chArray[0];
    }

    /**
     * Returns fewer than count chars when the stream ends partway, but throws EndOfStreamException
     * when not even one character could be decoded.
     */
    public char[] readChars(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        if (count == 0) {
            return new char[0];
        }

        char[] chArray = new char[count];
        int cnt = this.readInto(chArray, 0, count);
        if (cnt == 0) {
            throw new EndOfStreamException();
        }

        if (cnt != chArray.length) {
            char[] chArray2 = new char[cnt];
            System.arraycopy(chArray, 0, chArray2, 0, cnt);
            return chArray2;
        }

        return chArray;
    }

    /**
     * Replaces the encoding field that decodeChars reads for the length of the call, then puts the
     * previous one back.
     */
    public char[] readChars(int count, Encoding2 encoding) {
        assert (encoding != null);

        Encoding2 prevEncoding = this.encoding;
        this.encoding = encoding;

        char[] chars = readChars(count);

        this.encoding = prevEncoding;

        return chars;
    }

    public Vector2 readQuad() {
        fillBuffer(16);
        // The 16 bytes form four consecutive little-endian 32-bit values, passed to Vector2 in
        // stream order.
        int int1 = (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
        int int2 = (buffer[4] & 0xFF) | (buffer[5] & 0xFF) << 8 | (buffer[6] & 0xFF) << 16 | (buffer[7] & 0xFF) << 24;
        int int3 = (buffer[8] & 0xFF) | (buffer[9] & 0xFF) << 8 | (buffer[10] & 0xFF) << 16 | (buffer[11] & 0xFF) << 24;
        int int4 = (buffer[12] & 0xFF) | (buffer[13] & 0xFF) << 8 | (buffer[14] & 0xFF) << 16 | (buffer[15] & 0xFF) << 24;
        return new Vector2(new int[] { int1, int2, int3, int4 });
    }

    public double readDouble() { return Double.longBitsToDouble(this.readInt64()); }

    /**
     * Little-endian: bytes 0x34 0x12 give 0x1234; the cast to short keeps the sign, so 0xFF 0xFF
     * gives -1.
     */
    public short readInt16() {
        this.fillBuffer(2);
        return (short)((this.buffer[0] & 0xFF) | (this.buffer[1] & 0xFF) << 8);
    }

    /**
     * Masking each byte with 0xFF stops sign extension before the shifts; bytes 0x01 0x02 0x00
     * 0x00 give 513.
     */
    public int readInt32() {
        this.fillBuffer(4);
        return (this.buffer[0] & 0xFF) | (this.buffer[1] & 0xFF) << 8 | (this.buffer[2] & 0xFF) << 16 | (this.buffer[3] & 0xFF) << 24;
    }

    /**
     * Low word first; both halves are read unsigned so that lo cannot sign-extend into the high 32
     * bits when combined.
     */
    public long readInt64() {
        long lo = this.readUInt32();
        long hi = this.readUInt32();
        return (hi << 32) | lo;
    }

    /**
     * The prefix counts encoded bytes, not characters. Bytes are read in chunks of at most 128; a
     * string whose bytes all arrive in the first chunk is returned directly, otherwise each
     * decoded chunk is appended to an accumulator. Example: a 300-byte string from a stream
     * returning full chunks is read as 128, 128 and 44 bytes.
     */
    public String readString() {
        int stringLength = read7BitEncodedInt();
        if (stringLength < 0) {
            throw new IOException("Invalid binary file (string len < 0)");
        }

        if (stringLength == 0) {
            return StringUtils.Empty;
        }

        if (this.byteBuffer == null) {
            charBuffer = new char[encoding.getMaxCharCount(CHAR_BUFFER_SIZE)];
            byteBuffer = new byte[CHAR_BUFFER_SIZE];
        }

        StringAccumulator sb = null;
        do {
            int readLength = Math.min(CHAR_BUFFER_SIZE, stringLength);
            // A short read is accepted: stringLength is reduced by the bytes actually received,
            // and only a zero-length read counts as end of stream.
            int read = baseStream.read(byteBuffer, 0, readLength);
            if (read == 0) {
                throw new EndOfStreamException();
            }

            int actualRead = decoder.getChars(byteBuffer, 0, read, charBuffer, 0);
            if ((sb == null) && (read == stringLength)) {
                return StringUtils.fromChars(charBuffer, 0, actualRead);
            }

            if (sb == null) {
                sb = new StringAccumulator(stringLength);
            }

            sb.append(charBuffer, 0, actualRead);
            stringLength -= read;
        } while (stringLength > 0);

        return sb.toString();
    }

    public float readSingle() { return Float.intBitsToFloat(readInt32()); }

    /**
     * Returned as an int so the full range 0 to 65535 stays non-negative.
     */
    public int readUInt16() {
        this.fillBuffer(2);
        return (0xFF & this.buffer[0]) | (0xFF & this.buffer[1]) << 8;
    }

    /**
     * Widening and then masking gives 0 to 4294967295; bytes FF FF FF FF yield 4294967295 rather
     * than -1.
     */
    public long readUInt32() { return (long)this.readInt32() & 0xFFFFFFFFl; }

    /**
     * val1 is masked because its int shift result may be negative and would otherwise sign-extend
     * into the high word; the sign bits of val2 are shifted out by << 32.
     */
    public long readUInt64() {
        this.fillBuffer(8);
        long val1 = (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
        long val2 = (buffer[4] & 0xFF) | (buffer[5] & 0xFF) << 8 | (buffer[6] & 0xFF) << 16 | (buffer[7] & 0xFF) << 24;
        return val2 << 32 | (val1 & 0xFFFFFFFFl);
    }

    /**
     * Grows buffer to coord bytes when it is not longer than that, keeping the existing bytes;
     * decodeChars calls it with the next write index plus one.
     */
    private void ensureCapacity(int coord) {
        if (buffer.length <= coord) {
            byte[] temp = new byte[coord];
            System.arraycopy(buffer, 0, temp, 0, buffer.length);
            buffer = temp;
        }
    }
}
