/*
 * Writes a sheet's vertical page breaks as record type 26: a two-byte count, then six bytes for
 * each break, sorted with VerticalPageBreakComparator.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.compat.system.ByteConverter2;
import com.belvovio.parser.internal.cells.engine.core.compat.system.collections.GroupedIndexMap;

class VerticalPageBreaksRecord extends BiffRecord {
    VerticalPageBreaksRecord() {
        setType(26);
    }

    void setBreaks(VerticalPageBreakCollection verticalPageBreakCollection) {
        int count = verticalPageBreakCollection.getCount();
        // Three breaks give 2 + 18 = 20 bytes.
        setDataSize((short) (2 + (count * 6)));
        data = new byte[getDataSize()];
        // Only the first two bytes of each converted int are copied, here and for every break
        // field.
        System.arraycopy(ByteConverter2.getBytes(count), 0, data, 0, 2);
        GroupedIndexMap sortedBreaks = new GroupedIndexMap<>(new VerticalPageBreakComparator());
        for (int index = 0; index < count; index++) {
            VerticalPageBreak verticalPageBreak = verticalPageBreakCollection.get(index);
            sortedBreaks.add(verticalPageBreak, verticalPageBreak);
        }
        int breakIndex = 0;
        // Each break writes its column, start row and end row, two bytes each, from offset 2 plus
        // six times its sorted index.
        for (VerticalPageBreak verticalPageBreak : (Iterable<VerticalPageBreak>) sortedBreaks.values()) {
            System.arraycopy(ByteConverter2.getBytes(verticalPageBreak.getColumn()), 0, data, 2 + (breakIndex * 6), 2);
            System.arraycopy(ByteConverter2.getBytes(verticalPageBreak.getStartRow()), 0, data, 4 + (breakIndex * 6), 2);
            System.arraycopy(ByteConverter2.getBytes(verticalPageBreak.getEndRow()), 0, data, 6 + (breakIndex * 6), 2);
            breakIndex++;
        }
    }
}
