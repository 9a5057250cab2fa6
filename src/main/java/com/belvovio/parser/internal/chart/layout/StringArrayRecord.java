/*
 * Builds record 359 from the string items of a ColumnInfo2: a 4-byte count followed by the items,
 * each written by CellAreaWriter.writeString. writeString returns the offset for the next item.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.util.ByteConverter2;

class StringArrayRecord extends BiffRecord {
    StringArrayRecord(ColumnInfo2 info) throws Exception {
        this.recordType = 359;
        int count = info.getItems().length;

        // 4 bytes for the count, then each string with a 4-byte header
        int size = 4;
        for(int index = 0; index < count; ++index) {
            // Each item reserves a 4-byte header plus two bytes per char; "ab" and "c" give 4 + 8
            // + 6 = 18.
            size += info.getItems()[index].length() * 2 + 4;
        }

        this.data = new byte[size];
        System.arraycopy(ByteConverter2.getBytes(count), 0, this.data, 0, 4);
        int offset = 4;

        for(int index = 0; index < count; ++index) {
            offset = CellAreaWriter.writeString(this.data, offset, info.getItems()[index]);
        }

    }
}
