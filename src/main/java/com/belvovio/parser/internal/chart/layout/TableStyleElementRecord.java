/*
 * Writes a 12-byte record of type 0x200 for one table style element: the mapped element type in
 * bytes 0 to 3, its size in bytes 4 to 7, and el.a in bytes 8 to 11.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.ByteConverter2;

class TableStyleElementRecord extends BiffRecord {
    TableStyleElementRecord(TableStyleElement el) {
        recordType = 0x200;
        data = new byte[12];
        // Types 29 and 28 are passed to mapType as 10 and 7, and every other type is passed
        // unchanged.
        if (el.getType() == 29) {
            System.arraycopy(ByteConverter2.toBytes(IntConverter.mapType(10)), 0, data, 0, 4);
        }
        else if (el.getType() == 28) {
            System.arraycopy(ByteConverter2.toBytes(IntConverter.mapType(7)), 0, data, 0, 4);
        }
        else {
            System.arraycopy(ByteConverter2.toBytes(IntConverter.mapType(el.getType())), 0, data, 0, 4);
        }
        System.arraycopy(ByteConverter2.toBytes(el.getSize()), 0, data, 4, 4);
        System.arraycopy(ByteConverter2.toBytes(el.a), 0, data, 8, 4);
    }
}
