/*
 * Serializes pivot view settings into a record of type 256 whose buffer is allocated once in the
 * constructor. write fills twelve bytes: the options, the extended options and the auto-show
 * count, then three 16-bit values (auto-sort index, auto-show index, number format), then 0xFFFF.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.spreadsheet.core.platform.system.ByteConverter2;

class PivotViewRecord extends DataRecord {
    PivotViewRecord() {
        setRecordType(256);
        setDataSize(20);
        this.data = new byte[getDataLength()];
    }

    void write(PivotViewInfo pivotViewInfo) {
        int offset = 0;
        System.arraycopy(ByteConverter2.getBytes(pivotViewInfo.options), 0, this.data, offset, 2);
        PivotField pivotField = pivotViewInfo.field;
        this.data[offset + 2] = pivotViewInfo.extendedOptions;
        this.data[offset + 3] = pivotViewInfo.autoShowCount;
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(pivotViewInfo.getAutoSortIndex()), 0, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(pivotViewInfo.getAutoShowIndex()), 0, this.data, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(pivotViewInfo.numberFormat), 0, this.data, offset + 4, 2);
        offset += 6;
        // Nothing here writes past offset 12, so any later bytes stay zero from allocation.
        this.data[offset++] = -1;
        this.data[offset++] = -1;
    }
}
