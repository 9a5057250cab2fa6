/*
 * Packs a 25-byte payload from a chart-format record looked up in the record list, plus the
 * caller's position, width and height. The format's id, index and state flags are copied in with a
 * constant 1.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.ByteConverter2;

class ChartAreaRecord extends BiffRecord {
    ChartAreaRecord() {
        this.options = 0;
    }

    void writeData(RecordList recordList, int width, int height, int position) {
        // Byte layout: 0–3 record id, 4–7 position, 8–9 format index, 11 flags, 13–16 the value 1,
        // 17–20 width, 21–24 height. Bytes 10 and 12 are never written and stay zero from the new
        // array.
        this.data = new byte[25];
        ChartFormatRecord format = recordList.getRecord(new ChartFormatRecord(), 15);
        System.arraycopy(com.belvovio.parser.internal.chart.layout.platform.system.ByteConverter2.getBytes(format.recordId), 0, this.data, 0, 4);
        System.arraycopy(ByteConverter2.getBytes(position), 0, this.data, 4, 4);
        System.arraycopy(com.belvovio.parser.internal.chart.layout.platform.system.ByteConverter2.getBytes(format.formatIndex), 0, this.data, 8, 2);
        // Flags start from the format's own byte and gain bit 3 when hidden, bit 4 when locked,
        // bit 5 when not enabled and bit 6 when selected. For example, hidden and selected on a
        // base of 0 give 8 + 64 = 72.
        byte flags = format.getFlags();
        if (format.isHidden()) {
            flags = (byte) (flags | 8);
        }

        if (format.isLocked()) {
            flags = (byte) (flags | 16);
        }

        if (!format.isEnabled()) {
            flags = (byte) (flags | 32);
        }

        if (format.isSelected()) {
            flags = (byte) (flags | 64);
        }

        this.data[11] = flags;
        System.arraycopy(ByteConverter2.getBytes(1), 0, this.data, 13, 4);
        System.arraycopy(ByteConverter2.getBytes(width), 0, this.data, 17, 4);
        System.arraycopy(ByteConverter2.getBytes(height), 0, this.data, 21, 4);
    }
}
