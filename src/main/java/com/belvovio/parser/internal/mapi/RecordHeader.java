/*
 * Decodes a 10-byte record header from the start of an array; fields are read in offset order,
 * which differs from their declaration order.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.system.BitConverter;

class RecordHeader {
    public long length;
    public int recordCount;
    public int kind;
    public byte revision;
    public int checksum;

    public RecordHeader(byte[] data) {
        this.length = BitConverter.toUInt32(data, 0);
        this.recordCount = BitConverter.toUInt16(data, 4);
        this.revision = data[6];
        // Masked with 0xff so that byte 0x80 gives 128, not -128; revision keeps the signed byte.
        this.kind = data[7] & 0xff;
        this.checksum = BitConverter.toUInt16(data, 8);
    }
}
