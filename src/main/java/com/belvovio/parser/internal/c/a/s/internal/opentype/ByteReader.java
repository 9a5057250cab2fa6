/*
 * Reads big-endian integers from a byte array at a moving cursor. Each read takes bytes at the
 * current position and advances the cursor by the width read, and setPosition moves the cursor
 * anywhere within 0..length. The wider reads are built from narrower ones: readUInt32 is two
 * readUInt16 calls and readInt64 is two readUInt32 calls, high half first.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32;
import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt64;
import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt16;
import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32;

class ByteReader {
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        // A position equal to the array length is allowed and marks the end. Anything outside
        // 0..length throws ArgumentException.
        if (value < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        }
        if (value > data.length) {
            throw new ArgumentException("Position is out of input bounds");
        }
        position = value;
    }

    public final int getLength() {
        return data.length;
    }

    public ByteReader(byte[] data) {
        this.data = data;
    }

    private byte[] data;
    private int position;

    public final long readInt64() {
        // The first readUInt32 gives the high 32 bits and is shifted up before the second is ORed
        // in. For example, bytes 00 00 00 01 00 00 00 02 give 0x100000002.
        return toInt64(readUInt32(), 10) << 32 | toInt64(readUInt32(), 10);
    }

    public final long readUInt32() {
        // The first 16-bit word is shifted left by 16 and ORed with the second. For example, bytes
        // 12 34 56 78 give 0x12345678 as a non-negative long.
        return toUInt32(toUInt32(toUInt32(toUInt32(toUInt32(readUInt16(), 8), 10) << 16, 10), 10) | toUInt32(readUInt16(), 8), 10);
    }

    public final int readInt32() {
        // The direct reads do no bounds check. Reading past the end throws
        // ArrayIndexOutOfBoundsException before the position is advanced, so the position stays
        // unchanged.
        int result = toInt32((data[position]), 6) << 24 | toInt32((data[position + 1]), 6) << 16 | toInt32((data[position + 2]), 6) << 8 | toInt32((data[position + 3]), 6);
        position += 4;
        return result;
    }

    public final int readUInt16() {
        int result = toUInt16((toInt32((data[position]), 6) << 8 | toInt32((data[position + 1]), 6)), 9);
        position += 2;
        return result;
    }

    public final short readInt16() {
        // The cast to short keeps the sign. For example, bytes FF FE give -2 here, while
        // readUInt16 gives 65534 for the same bytes.
        short result = (short) (toInt32((data[position]), 6) << 8 | toInt32((data[position + 1]), 6));
        position += 2;
        return result;
    }

    public final byte readByte() {
        byte output = data[position];
        position++;
        return output;
    }
}
