/*
 * Writes a list of 16-bit integers as a record whose type is set to 23, spilling values that do
 * not fit into follow-on records.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

class IntegerListRecord extends DataRecord {
    ArrayList values;

    IntegerListRecord() {
        setRecordType(23);
        setInitialLength(2);
        values = new ArrayList();
    }

    @Override
    void writeTo(OutputStream2 stream) throws Exception {
        // The data length is 2 bytes for the count field plus 2 per value; lists under 4107 values
        // fit a single record.
        setDataLength((short) (2 + values.size() * 2));
        if (values.size() < 4107) {
            stream.writeShort(getRecordType());
            stream.writeShort(getDataLength());
            // The count written is values.size() / 3, so 9 values write 3.
            stream.writeUInt16(values.size() / 3);

            for (int i = 0; i < values.size(); i++) {
                stream.writeUInt16((Integer) values.get(i));
            }
            return;
        }

        // too many values for one record: the rest goes into continuation records
        stream.writeShort(getRecordType());
        // 0x2012 is 2 + 4104 * 2, the data length of a first record holding 4104 values.
        stream.writeShort((short) 0x2012);
        stream.writeUInt16(values.size() / 3);

        int i = 0;
        for (i = 0; i < 4104; i++)
            stream.writeUInt16((Integer) values.get(i));

        // Each later record, headed by 0x3c, carries up to 4110 values (0x201c is 4110 * 2 bytes).
        // Example: 10000 values write 4104, then 4110, then a last 1786 with length 3572.
        for (int remain = values.size() - i; ; remain = values.size() - i) {
            stream.writeInt16(0x3c);
            if (remain > 4110) {
                stream.writeShort((short) 0x201c);

                for (int ii = 0; ii < 4110; ii++)
                    stream.writeUInt16((Integer) values.get(i + ii));

                i += 4110;
            }
            else {
                stream.writeShort((short) (remain * 2));
                for (int ii = 0; ii < remain; ii++)
                    stream.writeUInt16((Integer) values.get(i + ii));

                break;
            }
        }
    }
}
