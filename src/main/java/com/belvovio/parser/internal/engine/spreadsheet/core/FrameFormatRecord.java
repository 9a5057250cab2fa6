/*
 * Four-byte record of type 0x1032 carrying the value in byte 2. applyFrame ORs 4 into byte 0 when
 * the frame flag is set.
 */
package com.belvovio.parser.internal.engine.spreadsheet.core;

class FrameFormatRecord extends DataRecord {
    FrameFormatRecord(byte value) {
        setRecordType(0x1032);
        setDataLength(4);

        this.data = new byte[4];
        this.data[2] = value;
    }

    void applyFrame(ChartFrame frame) {
        if (frame.hasFrameFlag())
            this.data[0] |= 4;
    }
}
