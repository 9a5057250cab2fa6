/*
 * Reads and writes raw bytes, encoded strings and 16-, 32- and 64-bit integers on an
 * AbstractStream. Text uses the Encoding2 fixed at construction, and numbers use BitConverter2,
 * with an optional byte reversal before conversion. Every read and write goes through readBytes or
 * writeBytes, so each call moves the stream's own position and the next call continues from there.
 * insertBytes and removeRange build byte-level editing on top of seek, read and write.
 */
package com.belvovio.parser.internal.c.a.b.internal.binarycodec;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.common.engine.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public class BinaryReader {

    private final Encoding2 encoding;

    /**
     * A null encoding is rejected here, so readString and writeString can use the field without
     * checking it.
     */
    public BinaryReader(Encoding2 encoding) {
        if (encoding == null) {
            throw new ArgumentNullException2("encoding");
        }
        this.encoding = encoding;
    }

    public final Encoding2 getEncoding() {
        return encoding;
    }

    public final byte[] readBytes(AbstractStream stream, int count) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        // A single read call must fill all count bytes. A shorter read, such as asking for 8 bytes
        // when 5 remain, throws BaseXmpException instead of returning a partial array, and a
        // negative count fails when the array is created.
        byte[] bytes = new byte[count];
        if (stream.read(bytes, 0, count) != bytes.length)
            throw new BaseXmpException("Invalid bytes count.");
        return bytes;
    }

    public final String readString(AbstractStream stream, int count) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        byte[] bytes = readBytes(stream, count);
        return this.encoding.getString(bytes, 0, bytes.length);
    }

    public final long readInt64(AbstractStream stream, int count, boolean isReverse) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        byte[] bytes = readBytes(stream, count);
        // Reversal flips the whole array before conversion, e.g. 01 02 03 04 becomes 04 03 02 01.
        // Conversion always starts at index 0, while count sets how many bytes leave the stream.
        if (isReverse)
            ArrayUtils.reverse(ArrayUtils.wrap(bytes));

        return BitConverter2.toInt64(bytes, 0);
    }

    public final int readInt32(AbstractStream stream, int count, boolean isReverse) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        byte[] bytes = readBytes(stream, count);
        if (isReverse)
            ArrayUtils.reverse(ArrayUtils.wrap(bytes));
        return BitConverter2.toInt32(bytes, 0);
    }

    public final int readInt16(AbstractStream stream, int count, boolean isReverse) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        byte[] bytes = readBytes(stream, count);
        if (isReverse)
            ArrayUtils.reverse(ArrayUtils.wrap(bytes));
        return BitConverter2.toInt16(bytes, 0);
    }

    public final void writeBytes(AbstractStream stream, byte[] bytes) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        stream.write(bytes, 0, bytes.length);
    }

    public final void writeInt32(AbstractStream stream, int value, boolean isReverse) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        byte[] bytes = BitConverter2.getBytes(value);
        if (isReverse)
            ArrayUtils.reverse(ArrayUtils.wrap(bytes));
        writeBytes(stream, bytes);
    }

    public final void insertBytes(AbstractStream stream, long startIndex, byte[] bytes) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        // The tail from startIndex to the end is read into memory before anything is written,
        // because writing first would overwrite it. For example, with length 10, startIndex 4 and
        // 3 new bytes, a 6-byte tail is read and the stream ends up 13 bytes long.
        stream.seek(startIndex, 0);
        byte[] originalBytes = readBytes(stream, (int) (stream.getLength() - startIndex));
        stream.seek(startIndex, 0);
        writeBytes(stream, bytes);
        writeBytes(stream, originalBytes);
    }

    public final void writeString(AbstractStream stream, String value) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        writeBytes(stream, encoding.getBytes(value));
    }

    // Copies the whole stream, leaving out the bytes read at positions after startIndex up to startIndex + count.
    public final AbstractStream removeRange(AbstractStream stream, long startIndex, int count) {
        if (stream == null) {
            throw new ArgumentNullException2("input");
        }
        // The source stream is only read, from its start to its end, and the kept bytes go into a
        // new ByteArrayStream that is returned.
        AbstractStream memoryStream = new ByteArrayStream();
        stream.seek(0L, 0);
        while (stream.getPosition() < stream.getLength()) {
            // Position is tested before readByte advances it, so with startIndex 2 and count 3 the
            // bytes at positions 3, 4 and 5 are dropped while position 2 is kept.
            boolean needToRemove = stream.getPosition() > startIndex && stream.getPosition() <= startIndex + count;
            byte b = (byte) stream.readByte();
            if (!needToRemove)
                memoryStream.writeByte(b);
        }
        return memoryStream;
    }

    public final boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
        if (bytes1 == null) {
            throw new ArgumentNullException2("first");
        }
        if (bytes2 == null) {
            throw new ArgumentNullException2("second");
        }
        // Arrays of different length are unequal without their contents being compared, and two
        // empty arrays compare equal.
        if (bytes1.length != bytes2.length)
            return false;
        for (int i = 0; i < bytes1.length; i++) {
            if ((bytes1[i] & 0xFF) != (bytes2[i] & 0xFF))
                return false;
        }
        return true;
    }
}
