/*
 * Serializes a SheetRange into a record of 9 + 6n bytes: the pane byte, active row, active column,
 * active index and area count, then one 6-byte entry per cell area.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.system.ByteConverter2;

import java.util.ArrayList;

class SheetRangeRecord extends DataRecord {
    SheetRangeRecord() {
        setRecordType(29);
    }

    void writeRanges(SheetRange printArea) {
        // Two areas give 21 bytes, with their entries at offsets 9 and 15.
        setDataLength((short) (9 + 6 * printArea.getAreas().size()));
        data = new byte[getDataLength()];
        data[0] = printArea.getPane();
        System.arraycopy(ByteConverter2.getBytes(printArea.getActiveRow()), 0, data, 1, 2);
        System.arraycopy(ByteConverter2.getBytes(printArea.getActiveColumn()), 0, data, 3, 2);
        System.arraycopy(ByteConverter2.getBytes(printArea.getActiveIndex()), 0, data, 5, 2);
        ArrayList areas = printArea.getAreas();
        System.arraycopy(ByteConverter2.getBytes(areas.size()), 0, data, 7, 2);
        int offset = 9;

        for (int index = 0; index < areas.size(); index++) {
            CellArea area = (CellArea) areas.get(index);
            System.arraycopy(ByteConverter2.getBytes(area.StartRow), 0, data, offset, 2);
            System.arraycopy(ByteConverter2.getBytes(area.EndRow), 0, data, offset + 2, 2);
            // Rows take two bytes, but columns are stored in a single byte, so only their low 8
            // bits are kept.
            data[offset + 4] = (byte) area.StartColumn;
            data[offset + 5] = (byte) area.EndColumn;
            offset = offset + 6;
        }
    }
}
