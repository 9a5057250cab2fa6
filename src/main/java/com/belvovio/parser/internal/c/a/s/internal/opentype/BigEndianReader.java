/*
 * Reads big-endian integers, fixed-point numbers, strings and seconds-based dates from the
 * SeekableStream taken from a FormatContext. Each read advances that stream's position. Position,
 * length and seek pass straight to the stream, so reads continue from wherever a caller last
 * seeked. The 16-, 32- and 64-bit readers get their bytes in one read call and throw
 * EndOfStreamException when fewer arrive. The signed, fixed-point and FWord forms are built on the
 * unsigned 16-bit read.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class BigEndianReader implements IDisposable {
    private SeekableStream stream;
    private FormatContext owner;

    public BigEndianReader(FormatContext formatContext) {
        this.stream = formatContext.getStream();
        this.owner = formatContext;
    }

    public final long getPosition() {
        return this.stream.getPosition();
    }

    public final long getLength() {
        return this.stream.getLength();
    }

    public final void seek(long n) {
        this.stream.seek(n, 0);
    }

    public final byte readByte() {
        int readByte = this.stream.readByte();
        if (readByte != -1) {
            return (byte) readByte;
        }
        throw new EndOfStreamException();
    }

    public final byte[] readBytes(int i) {
        byte[] buffer = new byte[i];
        readInto(i, buffer, 0);
        return buffer;
    }

    public final void readInto(int i, byte[] buffer, int i2) {
        if (this.stream.read(buffer, i2, i) == -1) {
            throw new EndOfStreamException();
        }
    }

    public final String readAsciiString(int i) {
        byte[] buffer = new byte[i];
        // One read call must deliver all i bytes; any shorter result, including 0, throws
        // EndOfStreamException.
        int read = this.stream.read(buffer, 0, i);
        if (read == 0 || read < i) {
            throw new EndOfStreamException();
        }
        return AsciiEncoding.getInstance().getString(buffer);
    }

    public final String readString(int i, String str) {
        return readStringOptional(i, str, false);
    }

    public final String readStringOptional(int i, String str, boolean lenient) {
        byte[] buffer = new byte[i];
        // With i equal to 0 no read is made and an empty buffer is decoded; in lenient mode a
        // short read is accepted and the unread tail of the buffer stays zero.
        if (i != 0) {
            int read = this.stream.read(buffer, 0, i);
            if (!lenient && (read == 0 || read < i)) {
                throw new EndOfStreamException();
            }
        }
        // For big5 every zero byte is dropped before decoding, so {0x41, 0x00, 0x42} decodes only
        // two bytes; other encodings decode the whole buffer, zeros included.
        if ("big5".equals(str)) {
            byte[] filtered = new byte[i];
            int count = 0;
            for (byte b : buffer) {
                if ((b & 255) != 0) {
                    filtered[count] = b;
                    count++;
                }
            }
            return ByteArrays.fromString(str).getString(filtered, 0, count);
        }
        return ByteArrays.fromString(str).getString(buffer);
    }

    /**
     * The value is added as seconds to 1904-01-01. In lenient mode an out-of-range result falls back
     * to that base date instead of throwing.
     */
    public final DateTime2 readMacDate(boolean lenient) {
        long readInt64 = readInt64();
        DateTime2 dateTime2 = new DateTime2(1904, 1, 1);
        try {
            // The result of addSeconds is copied back into dateTime2, so when it throws, dateTime2
            // still holds the base date that lenient mode returns.
            dateTime2.addSeconds(readInt64).copyTo(dateTime2);
        } catch (ArgumentOutOfRangeException e) {
            if (!lenient) {
                throw e;
            }
        }
        return dateTime2;
    }

    public final float readFixed() {
        float result = 0.0F;
        // Signed 16-bit integer part plus the next unsigned 16 bits as a fraction of 65536: bytes
        // 00 01 80 00 give 1 + 32768/65536 = 1.5.
        return ((float) readInt16()) + (((float) (readUnsignedShort() & 65535)) / 65536.0f);
    }

    public final int readUInt16() {
        return readUnsignedShort();
    }

    public final short readFWord() {
        return readInt16();
    }

    public final byte readInt8() {
        int rawByte = readRawByte() & 255;
        return (byte) (rawByte < 127 ? rawByte : rawByte - 256);
    }

    public final double readF2Dot14() {
        short readInt16 = readInt16();
        // The arithmetic shift keeps the sign in the two-bit integer part and the low 14 bits are
        // the fraction: 0x7000 gives 1 + 12288/16384 = 1.75, and 0xC000 gives -1.0.
        return ((double) (readInt16 >> 14)) + (((double) (readInt16 & 16383)) / 16384.0d);
    }

    public final short readInt16() {
        return (short) readUnsignedShort();
    }

    public final long readInt64() {
        byte[] buffer = new byte[8];
        int read = this.stream.read(buffer, 0, 8);
        if (read == 0 || read < 8) {
            throw new EndOfStreamException();
        }
        // Bytes combine most significant first and the top byte shifted by 56 carries the sign, so
        // eight 0xFF bytes give -1.
        return ((((long) buffer[0]) & 255) << 56) + ((((long) buffer[1]) & 255) << 48) + ((((long) buffer[2]) & 255) << 40) + ((((long) buffer[3]) & 255) << 32) + ((((long) buffer[4]) & 255) << 24) + ((((long) buffer[5]) & 255) << 16) + ((((long) buffer[6]) & 255) << 8) + ((((long) buffer[7]) & 255) << 0);
    }

    public final byte readRawByte() {
        int readByte = this.stream.readByte();
        if (readByte >= 0) {
            return (byte) readByte;
        }
        throw new EndOfStreamException();
    }

    public final int readUnsignedShort() {
        byte[] buffer = new byte[2];
        int read = this.stream.read(buffer, 0, 2);
        if (read == 0 || read < 2) {
            throw new EndOfStreamException();
        }
        // Most significant byte first, so 0x01 0x02 gives 258; the result lies in 0..65535.
        return (((buffer[0] & 255) << 8) + ((buffer[1] & 255) << 0)) & 65535;
    }

    public final long readUInt32() {
        byte[] buffer = new byte[4];
        int read = this.stream.read(buffer, 0, 4);
        if (read == 0 || read < 4) {
            throw new EndOfStreamException();
        }
        // Held in a long so that four 0xFF bytes give 4294967295 rather than a negative value.
        return ((((((((long) buffer[0]) & 255) << 24) + ((((long) buffer[1]) & 255) << 16)) + ((((long) buffer[2]) & 255) << 8)) + ((((long) buffer[3]) & 255) << 0)) & 4294967295L);
    }

    @Override
    public final void dispose() {
        // The stream is closed only when the FormatContext reports owning it; otherwise it stays
        // open for whoever supplied it.
        if (this.owner.ownsStream()) {
            this.stream.close();
        }
    }
}
