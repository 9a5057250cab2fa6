/*
 * Serializes a pivot field into a record of type 177. The layout is four 16-bit values (axis,
 * subtotal count, subtotal flags, item count), then a 16-bit name length and the encoded name.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.spreadsheet.core.platform.system.ByteConverter2;

class PivotFieldRecord extends DataRecord {
    PivotFieldRecord() {
        setRecordType(177);
    }

    void write(PivotFieldInfo pivotFieldInfo) {
        PivotField pivotField = pivotFieldInfo.field;
        // Ten fixed bytes, eight of header plus two for the length field, followed by the encoded
        // name.
        setDataLength((short) (StringEncoder.getByteCount(pivotFieldInfo.name) + 10));
        this.data = new byte[getDataLength()];
        int itemCount = pivotField.items == null ? 0 : pivotField.items.getCount();
        int offset = 0;
        short subtotalCount = pivotFieldInfo.getSubtotalCount();
        int axis = pivotField.axis;
        if (pivotField.isDataField()) {
            // Bit value 8 marks a data field on top of its axis value.
            axis |= 8;
        }
        System.arraycopy(ByteConverter2.getBytes(axis), 0, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(subtotalCount), 0, this.data, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(pivotFieldInfo.subtotalFlags), 0, this.data, offset + 4, 2);
        // The item count includes the subtotal entries, e.g. 3 items with 2 subtotals writes 5,
        // but it stays 0 when the field has no items.
        System.arraycopy(ByteConverter2.getBytes(itemCount == 0 ? 0 : itemCount + subtotalCount), 0, this.data, offset + 6, 2);
        offset += 8;
        // 0xFFFF marks a missing name
        if (pivotFieldInfo.name == null) {
            this.data[offset++] = -1;
            this.data[offset++] = -1;
        } else {
            // The length written is the name's character count, while the buffer was sized by its
            // encoded byte count.
            System.arraycopy(ByteConverter2.getBytes((short) pivotFieldInfo.name.length()), 0, this.data, offset, 2);
            offset += 2;
            int end = offset + StringEncoder.writeString(this.data, offset, pivotFieldInfo.name);
        }
    }
}
