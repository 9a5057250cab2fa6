/*
 * Fills the data of a record of type 182 with one 6-byte entry per pivot field. Each entry holds
 * the field's base index, its source index and a data-item index. Call writeFields after
 * construction to set the data and its length.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.engine.model.platform.system.ByteConverter2;

import java.util.ArrayList;
import java.util.Iterator;

class PivotFieldsRecord extends DataRecord {
    /// <summary>
    /// Initializes a new instance of the PivotFieldsRecord class.
    /// </summary>
    PivotFieldsRecord() {
        this.setRecordType(182);
    }

    /// <summary>
    /// Saves data to records.
    /// </summary>
    /// <param name="fields">Field collection.</param>
    void writeFields(PivotFieldCollection fields) {
        // Three 2-byte values per field, so 4 fields take 24 bytes.
        byte recordLength = 6;
        int position = 0;
        setDataLength((short) (fields.getCount() * recordLength));
        this.data = new byte[getDataLength()];
        int dataItemIndex = fields.startIndex;
        Iterator<PivotField> iter = ((ArrayList<PivotField>) fields.items).iterator();
        while (iter.hasNext()) {
            PivotField field = iter.next();
            System.arraycopy(ByteConverter2.getBytes((short) field.getBaseIndex()), 0, this.data, position, 2);
            System.arraycopy(ByteConverter2.getBytes(field.source.index), 0, this.data, position + 2, 2);
            // Numbered from the collection's startIndex, rising by one per field; only the first
            // two bytes of each converted value are copied.
            System.arraycopy(ByteConverter2.getBytes(dataItemIndex++), 0, this.data, position + 4, 2);
            position = position + recordLength;
        }

    }
}
