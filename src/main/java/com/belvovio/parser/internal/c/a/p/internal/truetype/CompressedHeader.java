/*
 * Parses and checks the fixed 10-byte header of a compressed block. The version byte must be 3,
 * followed by three 24-bit big-endian unsigned values, and both offsets must lie in order within
 * the data.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Guard;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;

class CompressedHeader {
    public static final byte HEADER_SIZE = 10;
    public byte version;
    public int block1Size;
    public int block2Offset;
    public int block3Offset;

    public CompressedHeader(byte[] data) {
        Guard.require(data != null, "Data cannot be null");
        Guard.require(data.length >= 10, "Lenght of data array must be at least 10");

        version = data[0];
        if (version != 3) {
            throw new ArgumentException2("Version number must be 3. Maybe data is corrupted");
        }

        // Each value is unsigned, so bytes 0x00 0x01 0x02 give 258, and the maximum 16,777,215
        // always fits a non-negative int; block1Size itself is not range-checked.
        block1Size = (int) (((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
        block2Offset = (int) (((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 8) | (data[6] & 0xFF));
        block3Offset = (int) (((data[7] & 0xFF) << 16) | ((data[8] & 0xFF) << 8) | (data[9] & 0xFF));

        if (block2Offset > block3Offset) {
            throw new ArgumentException2("Offset of second block is more than offset of third block. Maybe data is corrupted");
        }

        if (block3Offset > data.length) {
            throw new ArgumentException2("Offset of third block is more total file length. Maybe data is corrupted");
        }
    }
}
