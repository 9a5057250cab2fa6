/*
 * Holds a typed value as an integer type tag plus a payload of little-endian bytes. Each typed
 * constructor picks the tag and builds the payload for one Java type. Each tryGet method returns
 * true only when the tag matches what it reads, and writes either the value or a default into
 * element 0 of the caller's array. getBytes serializes the tag, a zero field and the payload,
 * padded to a multiple of four bytes. The byte[] constructor takes the tag from the first two
 * bytes and the payload from offset 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.helpers.Encoding2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Variant implements BytesProvider {

    private int type;
    private byte[] data;

    /**
     * The payload is four bytes even though a short needs two.
     */
    public Variant(short value) {
        this.type = 2;
        this.data = new byte[4];

        LittleEndianConverter.writeInt16LE(this.data, value);
    }

    public Variant(int value) {
        this.type = 3;
        this.data = new byte[4];

        LittleEndianConverter.writeInt32LE(this.data, value);
    }

    public Variant(float value) {
        this.type = 4;
        this.data = BitConverter2.GetBytes(value);
    }

    public Variant(double value) {
        this.type = 5;
        this.data = BitConverter2.GetBytes(value);
    }

    public Variant(DateTime2 value) {
        final DateTime2 baseDate = DateTime2.fromFileTime(0L).toUniversalTime();

        this.type = 64;
        this.data = new byte[8];

        DateTime2 date = value.toUniversalTime();
        // dates earlier than the base date are replaced by the base date
        if (DateTime2.isBefore(value, baseDate)) {
            // copyTo overwrites date in place, so the file time written below becomes that of file
            // time zero.
            baseDate.copyTo(date);
        }

        LittleEndianConverter.writeInt64LE(this.data, date.toFileTime());
    }

    public Variant(boolean value) {
        this.type = 11;
        this.data = new byte[4];

        // Stores true as 65535; tryGetBoolean reads any non-zero payload as true.
        LittleEndianConverter.writeInt32LE(this.data, value ? 65535 : 0);
    }

    public Variant(String value) {
        this(value, true);
    }

    /**
     * The count is written first and includes one terminator. The text buffer then rounds that
     * count up to even. For example, "ab" gives a count of 3 and, in unicode mode, an 8-byte
     * buffer.
     */
    public Variant(String value, boolean unicode) {
        int length = value.length() + 1;

        MemoryStream2 memoryStream = new MemoryStream2();
        StreamWriter2 streamWriter = new StreamWriter2(memoryStream);

        // The count is written before the rounding below, so it keeps the true length plus the
        // terminator.
        streamWriter.write(length & 0xFFFFFFFFL);

        if (length % 2 == 1) {
            length++;
        }

        byte[] buffer;

        if (unicode) {
            this.type = 31;
            buffer = new byte[length * 2];
            byte[] encoded = Encoding2.getEncoding(1200).getBytes(value);
            // The encoded bytes fill the front of the zeroed buffer, and the rest serves as the
            // terminator and padding.
            ArrayHelper.copy(ArrayHelper.wrap(encoded), ArrayHelper.wrap(buffer), encoded.length);
        } else {
            this.type = 30;
            buffer = new byte[length];
            byte[] encoded = Encoding2.getEncoding(1251).getBytes(value);
            ArrayHelper.copy(ArrayHelper.wrap(encoded), ArrayHelper.wrap(buffer), encoded.length);
        }

        streamWriter.write(buffer);
        streamWriter.flush();

        this.data = memoryStream.toArray();
    }

    /**
     * The given bytes are copied through a stream and padded with zeros to a multiple of four, so
     * 5 bytes become 8.
     */
    public Variant(int type, byte[] data) {
        this.type = type;
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            StreamWriter2 streamWriter = new StreamWriter2(memoryStream);
            try {
                streamWriter.write(data);
                padToFourBytes(memoryStream, streamWriter);
                this.data = memoryStream.toArray();
            } finally {
                if (streamWriter != null) {
                    streamWriter.dispose();
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public Variant(byte[] data) {
        // Takes the tag from the first two bytes and the payload from offset 4, matching the
        // header that getBytes writes.
        this.type = LittleEndianConverter.readUInt16LE(data, 0);
        this.data = LittleEndianConverter.copyBytes(data, 4, data.length - 4);
    }

    public Variant(BinaryValue value) {
        this.type = 65;

        byte[] binaryData = value.getBytes();
        this.data = LittleEndianConverter.copyBytes(binaryData, 0, binaryData.length);
    }

    @Override
    public final byte[] getBytes() {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            StreamWriter2 streamWriter = new StreamWriter2(memoryStream);
            try {
                // The tag is masked to 16 bits and followed by a zero; the byte[] constructor
                // parses this header back.
                streamWriter.write(this.type & 0xFFFF);
                streamWriter.write(0);

                streamWriter.write(this.data);
                padToFourBytes(memoryStream, streamWriter);
                streamWriter.flush();

                return memoryStream.toArray();
            } finally {
                if (streamWriter != null) {
                    streamWriter.dispose();
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    private void padToFourBytes(MemoryStream2 memoryStream, StreamWriter2 streamWriter) {
        // Pads based on the stream's total length so far, which in getBytes includes the header. A
        // length of 10 gets 2 zero bytes, and 12 gets none.
        int remain = (int) memoryStream.getLength() % 4;
        if (remain > 0) {
            streamWriter.write(new byte[4 - remain]);
        }
    }

    public final boolean tryGetShort(short[] value) {
        if (type == 2) {
            value[0] = LittleEndianConverter.readInt16LE(this.data, 0);
            return true;
        } else {
            value[0] = 0;
            return false;
        }
    }

    public final boolean tryGetInt(int[] value) {
        if (type == 3) {
            value[0] = LittleEndianConverter.readInt32LE(this.data, 0);
            return true;
        } else {
            value[0] = 0;
            return false;
        }
    }

    public final boolean tryGetBoolean(boolean[] value) {
        if (type == 11) {
            // A two-byte payload is read as 16 bits and anything else as 32 bits. The boolean
            // constructor itself always writes four bytes.
            if (data.length == 2) {
                value[0] = LittleEndianConverter.readUInt16LE(this.data, 0) != 0;
            } else {
                value[0] = LittleEndianConverter.readUInt32LE(this.data, 0) != 0;
            }
            return true;
        } else {
            value[0] = false;
            return false;
        }
    }

    public final boolean tryGetFloat(float[] value) {
        if (type == 4) {
            value[0] = BitConverter2.ToSingle(this.data, 0);
            return true;
        } else {
            value[0] = 0f;
            return false;
        }
    }

    public final boolean tryGetDouble(double[] value) {
        if (type == 5) {
            value[0] = BitConverter2.ToDouble(this.data, 0);
            return true;
        } else {
            value[0] = 0.0;
            return false;
        }
    }

    public final boolean tryGetDateTime(DateTime2[] value) {
        // value[0] must already hold a DateTime2, because it is overwritten in place with file
        // time zero before any check. On a false result it keeps that value.
        DateTime2.fromFileTime(0L).copyTo(value[0]);
        if (type != 64) {
            return false;
        }

        long[] ticks = new long[]{0};
        boolean failure = !tryGetLong(ticks);
        long tickValue = ticks[0];
        if (failure) {
            return false;
        }
        // A RuntimeException from converting the file time is swallowed and reported as false.
        try {
            DateTime2.fromFileTime(tickValue).copyTo(value[0]);
            return true;
        } catch (RuntimeException e) {
            MiscUtils.ignoreException(e);
            return false;
        }
    }

    public final boolean tryGetLong(long[] value) {
        // Only date-tagged variants qualify. The word at offset 4 becomes the high half, so low 1
        // and high 2 give 0x200000001.
        if (type == 64) {
            long lowLong = LittleEndianConverter.readUInt32LE(data, 0);
            value[0] = (long) LittleEndianConverter.readUInt32LE(data, 4) << 32 |
                (lowLong & 4294967295L);
            return true;
        } else {
            value[0] = 0L;
            return false;
        }
    }

    public final boolean tryGetString(String[] value, int encodingCodePage) {
        if (type == 30 || type == 31) {
            // The caller's code page applies only to tag 30; tag 31 always uses code page 1200.
            if (type == 31) {
                encodingCodePage = 1200;
            }

            try {
                // the first four bytes hold the character count
                String str = Encoding2.getEncoding(encodingCodePage).getString(data, 4, data.length - 4);

                int length = str.length();
                // Drops everything from the first NUL character onward, which removes the
                // terminator and padding: "ab\0\0" becomes "ab".
                int nullIndex = StringHelper.indexOf(str, (char) 0);
                value[0] = nullIndex < 0 ? str : StringHelper.remove(str, nullIndex, length - nullIndex);
                return true;
            } catch (RuntimeException e) {
                MiscUtils.ignoreException(e);
            }
        }

        value[0] = StringHelper.EMPTY;
        return false;
    }

    /**
     * Sets value[0] to a BinaryValue built from the payload, or to null when the tag is not 65.
     */
    final boolean tryGetBinary(BinaryValue[] value) {
        if (type == 65) {
            value[0] = new BinaryValue(data);
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Returns true for exactly the tags that the typed constructors set. Returns false for 65 and
     * for any other tag.
     */
    public final boolean hasValue() {
        return
            type == 30 ||
            type == 31 ||
            type == 2 ||
            type == 3 ||
            type == 64 ||
            type == 11 ||
            type == 4 ||
            type == 5;
    }
}
