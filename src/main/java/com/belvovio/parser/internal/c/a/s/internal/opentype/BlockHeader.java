/*
 * Parses a fixed header at the start of a byte array: a version byte that must equal 3, then three
 * 24-bit offsets, high byte first. The constructor throws when the second offset exceeds the third
 * or the third lies past the end of the array.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class BlockHeader {
    public byte version;
    public int firstBlockOffset;
    public int secondBlockOffset;
    public int thirdBlockOffset;

    public BlockHeader(byte[] data) {
        this.version = data[0];
        if (ObjectCasts.toInt32(Byte.valueOf(this.version), 6) != ObjectCasts.toInt32(Byte.valueOf((byte)3), 6)) {
            throw new InvalidOperationException("Version number must be 3. Maybe data is corrupted");
        } else {
            // Bytes 1 to 3 form this offset; byte values 0, 1, 2 give (0 << 16) | (1 << 8) | 2 =
            // 258. The array must hold at least 10 bytes.
            this.firstBlockOffset = (ObjectCasts.toInt32(Byte.valueOf(data[1]), 6) << 16) | ObjectCasts.toInt32(Byte.valueOf(data[2]), 6) << 8 | ObjectCasts.toInt32(Byte.valueOf(data[3]), 6);
            this.secondBlockOffset = (ObjectCasts.toInt32(Byte.valueOf(data[4]), 6) << 16) | ObjectCasts.toInt32(Byte.valueOf(data[5]), 6) << 8 | ObjectCasts.toInt32(Byte.valueOf(data[6]), 6);
            this.thirdBlockOffset = (ObjectCasts.toInt32(Byte.valueOf(data[7]), 6) << 16) | ObjectCasts.toInt32(Byte.valueOf(data[8]), 6) << 8 | ObjectCasts.toInt32(Byte.valueOf(data[9]), 6);
            if (this.secondBlockOffset > this.thirdBlockOffset) {
                throw new InvalidOperationException("Offset of second block is more than offset of third block. Maybe data is corrupted");
            } else if (this.thirdBlockOffset > data.length) {
                throw new InvalidOperationException("Offset of third block is more total file length. Maybe data is corrupted");
            }
        }
    }
}
