package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.DecimalValue;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.core.common.base.internal.ms.System.Text.Encoding2;

/**
 * Writes primitive types in binary to a stream and supports writing strings in
 * a specific encoding.
 */
@Marker
public class BinaryWriter implements Disposable
{
    /**
     * Shared writer over AbstractStream.nullStream, so everything written through it is discarded.
     */
    public static BinaryWriter defaultWriter = new BinaryWriter();
    protected AbstractStream stream;
    private Encoding2 encoding;
    private byte[] buffer;
    private final static boolean DEBUG = false;

    protected BinaryWriter()
    {
        // With no stream given, the writer targets nullStream with UTF-8.
        this(AbstractStream.nullStream, Encoding2.getUTF8());
    }

    /**
     * Initializes a new instance of the BinaryWriter class based on the
     * supplied stream and using UTF-8 as the encoding for strings.
     */
    public BinaryWriter(AbstractStream output)
    {
        this(output, Encoding2.getUTF8());
    }

    /**
     * Initializes a new instance of the BinaryWriter class based on the
     * supplied stream and a specific character encoding.
     */
    public BinaryWriter(AbstractStream output, Encoding2 encoding)
    {
        if (output == null)
        {
            throw new ArgumentNullException2("output");
        }
        if (encoding == null)
        {
            throw new ArgumentNullException2("encoding");
        }
        // Fail at construction rather than on the first write when the stream cannot accept data.
        if (!output.canWrite())
        {
            throw new ArgumentException2("Stream does not support writing or already closed.");
        }
        this.stream = output;
        this.encoding = encoding;
        // Scratch space reused by every fixed-size write, so two threads writing through one
        // instance would overwrite each other's bytes.
        this.buffer = new byte[16];
    }

    /**
     * Gets the underlying stream of the BinaryWriter.
     */
    public AbstractStream getBaseStream()
    {
        // Flush first so bytes held back by the stream are written before the caller uses it
        // directly.
        this.flush();
        return this.stream;
    }

    /**
     * Closes the current BinaryWriter and the underlying stream.
     */
    public void close()
    {
        this.releaseResources(true);
    }

    @Override
    public void dispose()
    {
        this.releaseResources(true);
    }

    /**
     * With disposing set, the underlying stream is closed too: the writer owns the stream it was
     * given.
     */
    protected void releaseResources(boolean disposing)
    {
        if (disposing && this.stream != null)
        {
            this.stream.close();
        }
        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    /**
     * Clears all buffers for the current writer and causes any buffered data to
     * be written to the underlying device.
     */
    public void flush()
    {
        this.stream.flush();
    }

    /**
     * Sets the position within the current stream.
     */
    public long seek(int offset, int origin)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot seek a closed BinaryWriter");
        }
        return this.stream.seek(offset, origin);
    }

    /**
     * Writes a one-byte Boolean value to the current stream, where 0
     * represents false and 1 represents true.
     */
    public void writeBoolean(boolean value)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // The byte is always 1 or 0, never another nonzero value.
        this.buffer[0] = (byte) (value ? 1 : 0);
        this.stream.write(this.buffer, 0, 1);
    }

    /**
     * Writes a byte to the current stream and advances the stream
     * position by one byte.
     */
    public void writeByte(byte value)
    {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }

    /**
     * Writes a region of a byte array to the current stream.
     */
    public void writeBytes(byte[] buffer, int index, int count)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (buffer != null)
        {
            this.stream.write(buffer, index, count);
        } else
        {
            throw new ArgumentNullException2("buffer");
        }
    }

    /**
     * Writes a byte array to the underlying stream.
     */
    public void writeBytes(byte[] value)
    {
        // A null array throws NullPointerException on value.length before anything is written.
        this.stream.write(value, 0, value.length);
    }

    /**
     * Writes a Unicode character to the current stream and advances the
     * current position of the stream in accordance with the Encoding used and
     * the specific characters being written to the stream.
     */
    public void writeChar(char ch)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        char[] singleChar = new char[1];
        singleChar[0] = ch;
        // The byte count depends on the encoding; in UTF-8, 'A' writes one byte and 'é' writes
        // two.
        byte[] value = this.encoding.getBytes(singleChar, 0, 1);
        this.stream.write(value, 0, value.length);
    }

    /**
     * Writes a character array to the current stream and advances the current
     * position of the stream in accordance with the Encoding used and the
     * specific characters being written to the stream.
     */
    public void writeChars(char[] chars)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        byte[] value = this.encoding.getBytes(chars, 0, chars.length);
        this.stream.write(value, 0, value.length);
    }

    /**
     * Writes a section of a character array to the current stream, and
     * advances the current position of the stream in accordance with the
     * Encoding used and the specific characters being written to the stream.
     */
    public void writeChars(char[] chars, int index, int count)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        byte[] value = this.encoding.getBytes(chars, index, count);
        this.stream.write(value, 0, value.length);
    }

    /**
     * Writes a two-byte signed integer to the current stream and advances the
     * stream position by two bytes.
     */
    public void writeShort(short value)
    {
        // The low byte goes first, so 0x1234 is written as 34 12.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.stream.write(this.buffer, 0, 2);
    }

    /**
     * Writes a two-byte signed integer to the current stream and advances the
     * stream position by two bytes.
     */
    public void writeShort(int value)
    {
        // Only the low 16 bits are kept, so 0x12345 is written as 45 23.
        this.writeShort((short) value);
    }

    /**
     * Writes a four-byte signed integer to the current stream and advances the
     * stream position by four bytes.
     */
    public void writeInt(int value)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // Little-endian order, so 0x01020304 is written as 04 03 02 01.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.buffer[2] = (byte) (value >> 16);
        this.buffer[3] = (byte) (value >> 24);
        this.stream.write(this.buffer, 0, 4);
    }

    /**
     * Writes a four-byte signed integer to the current stream and advances the
     * stream position by four bytes.
     */
    public void writeInt(long value)
    {
        // Only the low 32 bits are kept.
        this.writeInt((int) value);
    }

    /**
     * Writes an eight-byte signed integer to the current stream and advances
     * the stream position by eight bytes.
     */
    public void writeLong(long value)
    {
        // The low word goes first, which keeps the whole eight bytes little-endian.
        this.writeInt(value & 0xffffffffL);
        this.writeInt(value >> 32);
    }

    /**
     * Writes an eight-byte unsigned integer to the current stream and advances
     * the stream position by eight bytes.
     */
    public void writeULong(long value)
    {
        this.writeInt(value & 0xffffffffL);
        // The cast in writeInt keeps only the low 32 bits, so >>> and >> produce the same bytes
        // here.
        this.writeInt(value >>> 32);
    }

    /**
     * Writes a four-byte floating-point value to the current stream and
     * advances the stream position by four bytes.
     */
    public void writeFloat(float value)
    {
        // Writes the IEEE 754 bit pattern, so 1.0f is written as 00 00 80 3F. floatToIntBits
        // collapses every NaN to one pattern.
        this.writeInt((int) Float.floatToIntBits(value));
    }

    /**
     * Writes an eight-byte floating-point value to the current stream and
     * advances the stream position by eight bytes.
     */
    public void writeDouble(double value)
    {
        // doubleToLongBits collapses every NaN to one pattern before the eight bytes are written.
        this.writeLong((long) Double.doubleToLongBits(value));
    }

    /**
     * Writes a 16-byte decimal value to the current stream and advances the
     * stream position by sixteen bytes.
     */
    public void writeDecimal(DecimalValue value)
    {
        // The four ints are written in order bits[0] to bits[3], each one little-endian, for 16
        // bytes in all.
        int[] bits = DecimalValue.getBits(value);

        byte[] tmpBuffer = new byte[16];

        int tmpval = bits[0];
        tmpBuffer[0] = (byte) tmpval;
        tmpBuffer[1] = (byte) (tmpval >> 8);
        tmpBuffer[2] = (byte) (tmpval >> 16);
        tmpBuffer[3] = (byte) (tmpval >> 24);

        tmpval = bits[1];
        tmpBuffer[4] = (byte) tmpval;
        tmpBuffer[5] = (byte) (tmpval >> 8);
        tmpBuffer[6] = (byte) (tmpval >> 16);
        tmpBuffer[7] = (byte) (tmpval >> 24);

        tmpval = bits[2];
        tmpBuffer[8] = (byte) tmpval;
        tmpBuffer[9] = (byte) (tmpval >> 8);
        tmpBuffer[10] = (byte) (tmpval >> 16);
        tmpBuffer[11] = (byte) (tmpval >> 24);

        tmpval = bits[3];
        tmpBuffer[12] = (byte) tmpval;
        tmpBuffer[13] = (byte) (tmpval >> 8);
        tmpBuffer[14] = (byte) (tmpval >> 16);
        tmpBuffer[15] = (byte) (tmpval >> 24);

        this.stream.write(tmpBuffer, 0, 16);
    }

    private byte[] charBuffer;
    private int maxCharsPerChunk;
    private boolean closed;

    /**
     * Writes a length-prefixed string to this stream in the current encoding
     * of the BinaryWriter, and advances the current position of the stream in
     * accordance with the encoding used and the specific characters being
     * written to the stream.
     */
    public void writeString(String value)
    {
        if (this.closed)
        {
            throw new ObjectDisposedException2("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // The prefix counts encoded bytes, not chars, so "é" in UTF-8 gets a prefix of 2. An empty
        // string writes only the single byte 0.
        this.write7BitEncodedInt(this.encoding.getByteCount(value));

        // Allocated on the first string only, then reused.
        if (this.charBuffer == null)
        {
            this.charBuffer = new byte[512];
            // Chars per chunk are chosen so that one chunk's encoded bytes always fit in 512. If
            // one char can take up to 4 bytes, a chunk is 128 chars.
            this.maxCharsPerChunk = 512 / this.encoding.getMaxByteCount(1);
        }

        int currentIndex = 0;
        int charsLeftToWrite = value.length();
        while (charsLeftToWrite > 0)
        {
            // Never encode more chars than the 512-byte buffer is sized for.
            int charsToWriteRightNow = charsLeftToWrite > this.maxCharsPerChunk ? this.maxCharsPerChunk : charsLeftToWrite;
            // Keep a surrogate pair together in one chunk.
            if (charsToWriteRightNow < charsLeftToWrite && charsToWriteRightNow > 1
                    && Character.isHighSurrogate(value.charAt(currentIndex + charsToWriteRightNow - 1)))
            {
                charsToWriteRightNow--;
            }
            int bytesAvailable = this.encoding.getBytes(value, currentIndex, charsToWriteRightNow, this.charBuffer, 0);
            stream.write(this.charBuffer, 0, bytesAvailable);
            currentIndex += charsToWriteRightNow;
            charsLeftToWrite -= charsToWriteRightNow;

        }

    }

    /**
     * Writes the value seven bits per byte, low bits first; the high bit of a
     * byte is set while more bytes follow. Zero is written as a single byte.
     */
    protected void write7BitEncodedInt(int value)
    {
        int v = (int) value;
        do
        {
            // The mask turns the shift into an unsigned one, so negative values still reach zero
            // after at most five bytes. For example, -1 is written as FF FF FF FF 0F.
            int t = (v >> 7) & 0x01ffffff;

            // 300 is written as AC 02: the low seven bits are 0x2C, plus the continuation bit,
            // followed by 300 >> 7 = 2.
            byte b = (byte) (v & 0x7f);
            if (t != 0)
            {
                b = (byte) (b | 0x80);
            }

            this.writeByte(b);
            v = t;
        } while (v != 0);
    }
}
