/*
 * Builds a record of type 0xF5 whose data starts with the four bytes of -1. When block.bytes is
 * present, a four-byte length and the bytes themselves follow, then four bytes left zero; 10 bytes
 * give 22 in all. Without bytes, eight zero bytes follow.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.runtime.ByteConverter;

class RecordHeader extends RecordBase {

    RecordHeader(BlockData block) {
        super();

        recordType = 0xF5;

        int length = 4;

        if (block.bytes != null) {
            length += 4 + block.bytes.length + 4;
        } else {
            length += 8;
        }

        data = new byte[length];

        System.arraycopy(ByteConverter.getBytes(-1), 0, data, 0, 4);

        if (block.bytes != null) {
            System.arraycopy(ByteConverter.getBytes(block.bytes.length), 0, data, 4, 4);
            System.arraycopy(block.bytes, 0, data, 8, block.bytes.length);
        }
    }
}
