/*
 * Builds a six-byte data record of type 4119. Bytes 0-1 hold the negated index as a short and
 * bytes 2-3 hold isBuiltIn as a short, both written through ByteConverter2. Byte 4 is set later by
 * setStyleFlags from a style id, and byte 5 stays zero.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.base.ByteConverter2;

class StyleFlagsRecord extends DataRecord
{
    StyleFlagsRecord(int index, int isBuiltIn) {
        setRecordType(4119);
        setDataLength(6);
        super.data = new byte[6];

        // The index is negated before narrowing to short, so index 3 is stored as -3; values
        // outside the short range lose their high bits.
        System.arraycopy(ByteConverter2.getBytes( (short)-index), 0, super.data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes((short)isBuiltIn), 0, super.data, 2, 2);
    }

    // maps the style id to the flag byte; fWS adds bit 0x08
    void setStyleFlags(int styleID, boolean fWS) {
        // Ids share flag values in pairs, e.g. 6 and 9 both give 0x01. An id not listed leaves
        // byte 4 unchanged: zero on a fresh record, or the value from an earlier call.
        switch(styleID) {
            case 6:
            case 9:
                data[4] = 0x01;
                break;
            case 7:
            case 10:
                data[4] = 0x03;
                break;
            case 8:
            case 11:
                data[4] = 0x07;
                break;
            case 22:
            case 51:
                data[4] = 0x02;
                break;
            case 23:
            case 52:
                data[4] = 0x06;
                break;
            case 24:
            case 53:
                data[4] = 0x01;
                break;
            case 25:
            case 54:
                data[4] = 0x03;
                break;
            case 26:
            case 55:
                data[4] = 0x07;
                break;
            case 15:
            case 19:
                data[4] = 0x02;
                break;
            case 16:
            case 20:
                data[4] = 0x06;
                break;
            case 29:
                data[4] = 0x02;
                break;
            case 30:
                data[4] = 0x06;
                break;
            case 31:
                data[4] = 0x01;
                break;
            case 32:
                data[4] = 0x03;
                break;
            case 33:
                data[4] = 0x07;
                break;
        }

        // Applied after the switch, so with fWS set, id 8 yields 0x0F and an unlisted id on a
        // fresh record yields 0x08.
        if(fWS) this.data[4] |= 0x08;
    }

}
