/*
 * Serializes values to a SeekableStream in big-endian order, most significant byte first. Each
 * integer writer splits its value with shifts and byte casts and hands single bytes to the stream,
 * while the fixed-point, F2Dot14 and date writers convert first and then reuse writeInt16 or
 * writeInt64. The position accessors go straight to the stream, so a caller can seek back and
 * overwrite bytes written earlier. dispose closes the stream only when the writer owns it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BigEndianWriter implements IDisposable {
    private SeekableStream stream;
    private boolean ownsStream;

    /**
     * Owns the stream, so dispose closes it; use the two-argument form with false to keep the
     * caller's stream open after disposal.
     */
    public BigEndianWriter(SeekableStream output) {
        this(output, true);
    }

    public BigEndianWriter(SeekableStream stream, boolean ownsStream) {
        this.stream = stream;
        this.ownsStream = ownsStream;
    }

    public final long getPosition() {
        return this.stream.getPosition();
    }

    public final void setPosition(long value) {
        this.stream.setPosition(value);
    }

    public final void writeByte(byte b) {
        this.stream.writeByte(b);
    }

    public final void writeRawByte(byte b) {
        writeByte(b);
    }

    public final void writeBytes(byte[] bytes) {
        this.stream.write(bytes, 0, bytes.length);
    }

    public final void writeBytes(byte[] bytes, int count) {
        this.stream.write(bytes, 0, count);
    }

    /**
     * Encodes with ASCII and returns the encoded byte count, which is exactly the number of bytes
     * handed to the stream.
     */
    public final int writeString(String str) {
        byte[] bytes = AsciiEncoding.getInstance().getBytes(str);
        this.stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    public final int writeStringWithEncoding(String str, String encodingName) {
        byte[] bytes = EncodingProvider.getEncoding(encodingName).getBytes(str);
        this.stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    /**
     * The byte cast keeps the low 8 bits, so 0x1234 goes out as 0x12 then 0x34, and negative
     * values keep their two's-complement bits.
     */
    public final int writeInt16(short value) {
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);
        return 2;
    }

    public final int writeUInt16(int value) {
        // Masking to 16 bits drops anything higher, so 0x10102 is written as 0x01 0x02.
        this.stream.writeByte((byte) ((value & 65535) >> 8));
        this.stream.writeByte((byte) value);
        return 2;
    }

    public final int writeInt32(int value) {
        this.stream.writeByte((byte) (value >> 24));
        this.stream.writeByte((byte) (value >> 16));
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);
        return 4;
    }

    public final int writeUInt32(long value) {
        // The 32-bit mask discards the upper half of the long, so 0x100000005 is written as 00 00
        // 00 05.
        this.stream.writeByte((byte)(long)((value & 4294967295L) >> 24 & (long)255));
        this.stream.writeByte((byte)(long)((value & 4294967295L) >> 16 & (long)255));
        this.stream.writeByte((byte)(long)((value & 4294967295L) >> 8 & (long)255));
        this.stream.writeByte((byte)value);
        return 4;
    }

    public final int writeLongAsUInt32(long value) {
        this.stream.writeByte((byte)(long)((value & 4294967295L) >> 24 & (long)255));
        this.stream.writeByte((byte)(long)((value & 4294967295L) >> 16 & (long)255));
        this.stream.writeByte((byte)(long)((value & 4294967295L) >> 8 & (long)255));
        this.stream.writeByte((byte)value);
        return 4;
    }

    public final int writeInt64(long value) {
        this.stream.writeByte((byte)(int)(value >> 56));
        this.stream.writeByte((byte)(int)(value >> 48));
        this.stream.writeByte((byte)(int)(value >> 40));
        this.stream.writeByte((byte)(int)(value >> 32));
        this.stream.writeByte((byte)(int)(value >> 24));
        this.stream.writeByte((byte)(int)(value >> 16));
        this.stream.writeByte((byte)(int)(value >> 8));
        this.stream.writeByte((byte)(int)value);
        return 8;
    }

    // Integer part followed by the fraction scaled by 65536.
    public final int writeFixed(float value) {
        this.writeInt16((short)(int)ObjectCasts.toShort(Float.valueOf(value), 13));
        // The fraction is the value minus the same converted integer part written on the line
        // above, so both words rest on one conversion.
        this.writeInt16((short)(int)ObjectCasts.toShort(Float.valueOf((value - (float)(double)ObjectCasts.toShort(Float.valueOf(value), 13)) * 65536.0F), 13));
        return 2;
    }

    public final int writeF2Dot14(double value) {
        // Scales by 16384 and rounds, so 0.5 becomes 8192 and -1.0 becomes -16384 in the single
        // 16-bit word.
        this.writeInt16((short)(int)ObjectCasts.toShort(Double.valueOf(MathHelper.round(value * 16384.0D)), 14));
        return 1;
    }

    // Written as the offset from 1904-01-01.
    public final int writeLongDateTime(DateTime2 value) {
        // The total seconds of the difference is converted and written as a signed 64-bit count.
        this.writeInt64(ObjectCasts.toInt64(DateTime2.subtract(value, new DateTime2(1904, 1, 1)).getTotalSeconds(), 14));
        return 8;
    }

    public final int writeInt16Value(short value) {
        return this.writeInt16(value);
    }

    public final int writeUInt16Value(int value) {
        return this.writeUInt16(value);
    }

    @Override
    public final void dispose() {
        if (this.ownsStream) {
            this.stream.close();
        }

    }
}
