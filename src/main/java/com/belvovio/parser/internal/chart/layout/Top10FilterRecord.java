/*
 * Encodes a Top10Filter as 17 bytes: a flag byte (1 for top, 2 for percent, 4 when criteria are
 * present), then the item count as an 8-byte double, then the criteria value as a double.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.system.ByteConverter2;

class Top10FilterRecord extends BiffRecord {
    Top10FilterRecord() {
        recordType = 170;
    }

    void fillFilter(Top10Filter statistics) {
        data = new byte[17];
        byte header = 0;
        if (statistics.isTop()) {
            header = (byte) (header | 1);
        }
        if (statistics.isPercent()) {
            header = (byte) (header | 2);
        }
        if (statistics.getCriteria() != null) {
            header = (byte) (header | 4);
        }
        data[0] = header;
        System.arraycopy(ByteConverter2.getBytes((double) statistics.getItems()), 0, data, 1, 8);
        // Without criteria, bytes 9 to 16 stay zero and flag 4 stays clear.
        if (statistics.getCriteria() != null) {
            System.arraycopy(ByteConverter2.getBytes((double) statistics.getCriteria()), 0, data, 9, 8);
        }
    }
}
