/*
 * Builds a record with the given id whose data is a 4-byte field count followed by one 4-byte base
 * index per pivot field, e.g. three fields give 16 bytes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.common.util.ByteConverter2;
import java.util.ArrayList;

class PivotFieldIndexRecord extends BiffRecord
{
    PivotFieldIndexRecord(int fieldID ,PivotFieldCollection pivotFields)
    {
        this.id = fieldID;
        data = new byte[4 + pivotFields.getCount() * 4];

        // field count
        System.arraycopy(ByteConverter2.getBytes(pivotFields.getCount()), 0, data, 0, 4);

        int pos = 4;

        for (PivotField el : (ArrayList<PivotField>) pivotFields.items)
        {
            System.arraycopy(ByteConverter2.getBytes(el.getBaseIndex()), 0, data, pos, 4);
            // For base index 65534, bytes 2 and 3 of that entry are forced to 0xFF.
            if (el.getBaseIndex() == 65534)
            {
                data[pos + 2] = (byte)0xff;
                data[pos + 3] = (byte)0xff;
            }

            pos += 4;
        }
    }
}
