/*
 * Holds a header record with a fixed layout that is read from bytes and written back. read takes
 * the length, the flags and up to two trailing bytes from record data. toBytes lays out the same
 * fields behind a four-byte prefix. The trailing bytes count only when dataLength reaches past
 * their offsets.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.drawing.common.ByteConverter2;

class FormulaHeader {

    /**
     * Data length field
     */
    int dataLength;

    /**
     * Flags
     */
    int flags;

    /**
     * Reserved byte 1
     */
    byte reserved1;

    /**
     * Reserved byte 2
     */
    byte reserved2;

    /**
     * A default length of 21 means toBytes emits reserved1 but not reserved2; flags starts at 0.
     */
    FormulaHeader() {
        this.reserved1 = 30;
        this.reserved2 = 0;
        this.dataLength = 21;
    }

    /**
     * Copies all fields from another header.
     *
     * @param formulaHeader Formula header
     */
    void copyFrom(FormulaHeader formulaHeader) {
        this.flags = formulaHeader.flags;
        this.reserved1 = formulaHeader.reserved1;
        this.reserved2 = formulaHeader.reserved2;
        this.dataLength = formulaHeader.dataLength;
    }

    /**
     * Reads the header fields from record data.
     */
    void read(byte[] data) {
        // Masking with 255 reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        this.dataLength = data[12] & 255;
        this.flags = ByteConverter2.toInt32(data, 16);
        // A length of 21 reads reserved1 at offset 20, but not reserved2 at offset 21.
        if (this.dataLength > 20) {
            this.reserved1 = data[20];
        }
        if (this.dataLength > 21) {
            this.reserved2 = data[21];
        }
    }

    /**
     * The array is dataLength + 4 bytes: a prefix repeating 99, 8 and the length, then the body
     * from index 4. The flags go to indices 20 to 23, so dataLength must be at least 20. With the
     * default 21 the array is 25 bytes, and reserved1 lands at index 24.
     */
    byte[] toBytes() {
        byte[] data = new byte[(this.dataLength + 4)];
        data[0] = (byte) 99;
        data[1] = (byte) 8;
        data[2] = (byte) this.dataLength;
        int i = 4;
        data[i + 0] = (byte) 99;
        data[i + 1] = (byte) 8;
        data[i + 12] = (byte) this.dataLength;
        System.arraycopy(ByteConverter2.getBytes(this.flags), 0, data, i + 16, 4);
        if (this.dataLength > 20) {
            data[i + 20] = this.reserved1;
        }
        if (this.dataLength > 21) {
            data[i + 21] = this.reserved2;
        }
        return data;
    }

    boolean isFlag2() {
        return (this.flags & 2) != 0;
    }

    void setFlag2(boolean z) {
        if (z) {
            this.flags |= 2;
        } else {
            // -3 is ~2, which clears only bit 2; setFlag4 uses -5, which is ~4.
            this.flags &= -3;
        }
    }

    boolean isFlag4() {
        return (this.flags & 4) != 0;
    }

    void setFlag4(boolean z) {
        if (z) {
            this.flags |= 4;
        } else {
            this.flags &= -5;
        }
    }
}
