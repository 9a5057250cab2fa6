/*
 * Builds a record of type 176 whose 16-byte payload holds the area's start row, end row, start
 * column and end column as four consecutive 4-byte values, in that order.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.ByteConverter2;

class CellAreaRecord extends BiffRecord {
    CellAreaRecord(CellArea area) {
        type = 176;
        data = new byte[16];
        System.arraycopy(ByteConverter2.getBytes(area.StartRow), 0, data, 0, 4);
        System.arraycopy(ByteConverter2.getBytes(area.EndRow), 0, data, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(area.StartColumn), 0, data, 8, 4);
        System.arraycopy(ByteConverter2.getBytes(area.EndColumn), 0, data, 12, 4);
    }
}
