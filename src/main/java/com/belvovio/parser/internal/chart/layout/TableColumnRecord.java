/*
 * Builds record 347 for one table column. Five 4-byte fields come first, then a field index at 20,
 * then caption, name and formula written through CellAreaWriter.writeNullableString, then three
 * 4-byte markers of -1.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.util.ByteConverter2;

class TableColumnRecord extends BiffRecord {
    TableColumnRecord(ListColumn column) throws Exception {
        this.recordType = 347;
        // 48 fixed bytes plus two per char of name, caption and formula; a null string adds
        // nothing here.
        int size = 48;
        byte[] emptyMarker = new byte[]{-1, -1, -1, -1};
        String value = column.getName();
        if (value != null) {
            size += value.length() * 2;
        }

        value = column.getCaption();
        if (value != null) {
            size += value.length() * 2;
        }

        value = column.formula;
        if (value != null) {
            size += value.length() * 2;
        }

        this.data = new byte[size];
        System.arraycopy(ByteConverter2.getBytes(column.id), 0, this.data, 0, 4);
        System.arraycopy(ByteConverter2.getBytes(PivotEnumConverter.totalsCalculationToInt(column.getTotalsCalculation())), 0, this.data, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(column.flags), 0, this.data, 8, 4);
        System.arraycopy(ByteConverter2.getBytes(column.options), 0, this.data, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(column.styleIndex), 0, this.data, 16, 4);
        // A field index of -1 leaves bytes 20 to 23 zero.
        if (column.getFieldIndex() != -1) {
            System.arraycopy(ByteConverter2.getBytes(column.getFieldIndex()), 0, this.data, 20, 4);
        }

        // The size variable is reused as the write offset, starting after the 24 fixed bytes. The
        // strings are written caption first, unlike the order used to total the size, which does
        // not affect the total.
        size = 24;
        value = column.getCaption();
        size = CellAreaWriter.writeNullableString(this.data, size, value);
        value = column.getName();
        size = CellAreaWriter.writeNullableString(this.data, size, value);
        value = column.formula;
        size = CellAreaWriter.writeNullableString(this.data, size, value);
        // Three 4-byte -1 markers follow the last string.
        System.arraycopy(emptyMarker, 0, this.data, size, 4);
        int offset = size + 4;
        System.arraycopy(emptyMarker, 0, this.data, offset, 4);
        offset += 4;
        System.arraycopy(emptyMarker, 0, this.data, offset, 4);
        offset += 4;
    }
}
