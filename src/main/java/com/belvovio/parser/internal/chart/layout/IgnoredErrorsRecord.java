/*
 * Builds a record of cell areas plus option flags from an ErrorCheckOption and moves any bytes
 * beyond 8224 into continue records. writeOptions fills a fixed header, then writes each area and
 * the flags through writeShort. writeShort switches the data buffer to a new ContinueRecord when
 * the current one is full. writeTo emits the main record followed by those continuations in
 * creation order.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.system.ByteConverter2;

import java.util.ArrayList;
import java.util.Iterator;

class IgnoredErrorsRecord extends DataRecord {
    private byte[] recordData = null;
    private int offset = 0;
    private int totalLength = 0;
    private ArrayList continues = null;

    IgnoredErrorsRecord() {
        setRecordType(2152);
    }

    void writeOptions(ErrorCheckOption options) {
        int optionCount = options.areas.size();
        // 31 fixed bytes plus 8 per area, so two areas give 47. Afterwards, totalLength keeps the
        // count of bytes still to be placed in continue records.
        totalLength = 31 + optionCount * 8;
        setDataLength((short) totalLength);
        if (totalLength > 8224) {
            setDataLength((short) 8224);
        }
        totalLength = totalLength - getDataLength();
        data = new byte[getDataLength()];
        recordData = data;
        // 104 and 8 are the little-endian bytes of 2152, the record type.
        data[offset] = 104;
        data[offset + 1] = 8;
        offset = offset + 12;
        data[offset] = 3;
        offset = offset + 7;
        System.arraycopy(ByteConverter2.getBytes(optionCount), 0, data, offset, 2);
        offset = offset + 2;
        data[offset] = 4;
        offset = offset + 6;

        // Areas start at offset 27, and 27 + 8n plus the 4 trailing bytes gives the length of 31 +
        // 8n.
        for (int index = 0; index < optionCount; index++) {
            CellArea area = (CellArea) options.areas.get(index);
            writeShort(area.StartRow);
            writeShort(area.EndRow);
            writeShort(area.StartColumn);
            writeShort(area.EndColumn);
        }

        writeShort(options.flags);
        writeShort(0);
        // writeShort may have pointed data at a continue buffer. Restoring it keeps the main
        // record's own bytes for writeTo.
        data = recordData;
    }

    // Writes a little-endian value, moving on to a continue record once the current one is full.
    private void writeShort(int value) {
        if (offset + 2 > 8224) {
            // With one byte left, the low byte ends this record and the high byte starts the next
            // one, after its 4-byte header.
            boolean splitValue = offset == 8223;
            if (splitValue) {
                data[offset] = (byte) value;
            }
            ContinueRecord continueRecord = new ContinueRecord();
            if (continues == null) {
                continues = new ArrayList();
            }
            continues.add(continueRecord);
            // Each continuation adds 4 header bytes to the remaining length before that length is
            // capped at 8224.
            totalLength = totalLength + 4;
            int recordLength = totalLength;
            if (recordLength > 8224) {
                recordLength = 8224;
            }
            continueRecord.setDataLength((short) recordLength);
            totalLength = totalLength - recordLength;
            byte[] newData = new byte[recordLength];
            continueRecord.setData(newData);
            data = newData;
            offset = 0;
            data[offset] = 18;
            data[offset + 1] = 8;
            offset = offset + 4;
            if (splitValue) {
                data[offset] = (byte) (value >> 8);
                offset = offset + 1;
            }
        } else {
            data[offset] = (byte) value;
            data[offset + 1] = (byte) (value >> 8);
            offset = offset + 2;
        }
    }

    @Override
    void writeTo(OutputStream2 stream) throws Exception {
        super.writeTo(stream);
        if (continues != null) {
            Iterator iterator = continues.iterator();
            while (iterator.hasNext()) {
                ((ContinueRecord) iterator.next()).writeTo(stream);
            }
        }
    }
}
