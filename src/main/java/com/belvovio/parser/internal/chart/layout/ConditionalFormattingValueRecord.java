/*
 * Builds the binary record for one conditional formatting value: a fixed 24-byte value block
 * holding the type, the numeric value, two flag bytes and an extra-data length, either preceded by
 * a data bar block or followed by the extra bytes themselves.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.system.ByteConverter2;

class ConditionalFormattingValueRecord extends BiffRecord {
    ConditionalFormattingValueRecord(ConditionalFormattingValue condFormattingValue, boolean hasDataBar) throws Exception {
        this.id = hasDataBar ? 1050 : 471;

        Object obj = null;
        byte extra[] = null;

        if (condFormattingValue.hasExtra()) {
            extra = condFormattingValue.getExtra();
        }

        // The value block is always 24 bytes: type at 0–3, the 8-byte value at 4–11, flag bytes at
        // 12 and 16, and the extra length at 20–23, all shifted by offset when a data bar block
        // comes first.
        int size = 24;
        int offset = 0;

        if (hasDataBar) {
            ValueDataBuilder vb = new ValueDataBuilder(condFormattingValue);
            data = new byte[size + vb.getSize()];
            // the data bar block is written first, the value fields follow it
            offset = vb.writeTo(data, 0);
        } else {
            if (extra != null) {
                size += extra.length;
            }
            data = new byte[size];
        }

        byte result[] = ByteConverter2.toBytes(PivotEnumConverter.toValue(condFormattingValue.getType()));
        System.arraycopy(result, 0, data, offset + 0, 4);

        result = ByteConverter2.toBytes(condFormattingValue.getValue());
        System.arraycopy(result, 0, data, offset + 4, 8);
        if (condFormattingValue.isGTE()) {
            data[offset + 12] = (byte) 1;
            data[offset + 16] = (byte) 1;
        }

        if (extra != null) {
            result = ByteConverter2.toBytes(extra.length);
            System.arraycopy(result, 0, data, offset + 20, 4);
            if (!hasDataBar) {
                // Only the plain layout grew size to hold the extra bytes; with 10 extra bytes
                // size became 34 and they land at 24–33.
                System.arraycopy(extra, 0, data, 24, extra.length);
            }
        }
    }
}
