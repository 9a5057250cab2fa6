/*
 * Builds a fixed-layout cell record. The constructor sizes the buffer and places the caller's
 * bytes after a 20-byte header. fillRecord then writes the row, column, format index and flags,
 * plus a value whose layout depends on the type code, into that header.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.ByteConverter2;

/**
 * Record of type 6: a 20-byte header followed by the given bytes.
 */
class CellRecord extends DataRecord {
    CellRecord(byte[] grbit) {
        setRecordType(0x0006);
        // The length is cast to short, so 20 plus the length of grbit must fit in a short.
        setDataLength((short) (20 + grbit.length));
        data = new byte[getDataLength()];
        data[19] = (byte) 0xFF;
        // grbit
        System.arraycopy(grbit, 0, data, 20, grbit.length);
        // other data in this record are empty
    }

    void fillRecord(int row, byte col, int xfindex, int type, Object value, byte Flags) {
        // Row number, written as two bytes.
        System.arraycopy(ByteConverter2.toBytes(row), 0, this.data, 0, 2);
        this.data[2] = (byte) col;
        //XF record for cell formatting.
        System.arraycopy(ByteConverter2.toBytes(xfindex), 0, this.data, 4, 2);
        // Flags are OR-ed in, so bits set by an earlier fill stay set.
        this.data[14] |= Flags;
        switch (type) {
            //Number
            case 1: {
                System.arraycopy(ByteConverter2.toBytes((Double) value), 0, this.data, 6, 8);
                break;
            }
            //Boolean
            case 2: {
                this.data[6] = 1;
                this.data[8] = (byte) ((Boolean) value ? 1 : 0);
                this.data[12] = (byte) 0xFF;
                this.data[13] = (byte) 0xFF;
                break;
            }
            // The value must be a boxed Byte. 0xFE writes the same bytes as the default branch;
            // any other byte goes to offset 8 with marker 2 at offset 6.
            case 3: {
                this.data[12] = (byte) 0xFF;
                this.data[13] = (byte) 0xFF;
                byte bufVal = (byte) value;
                if (((byte) 0xFE) == bufVal) {
                    this.data[6] = 0x3;
                    break;
                }
                this.data[6] = 0x2;
                this.data[8] = bufVal;
                break;
            }
            case 4: {
                this.data[6] = 0;
                this.data[12] = (byte) 0xFF;
                this.data[13] = (byte) 0xFF;
                break;
            }
            // The value must be a boxed Integer, which NumberCodec expands into the 8-byte double
            // written at offset 6.
            case 6: {
                System.arraycopy(ByteConverter2.toBytes(NumberCodec.unpackDouble((int) value)), 0, this.data, 6, 8);
                break;
            }
            default: {
                this.data[6] = 3;
                this.data[12] = (byte) 0xFF;
                this.data[13] = (byte) 0xFF;
                break;
            }

        }

    }
}
