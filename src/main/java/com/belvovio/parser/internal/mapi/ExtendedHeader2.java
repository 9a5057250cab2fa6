/*
 * Decodes a 14-byte record: a 4-byte checksum at index 0, the 8-byte offset at 4, and the
 * signature bytes at 12 and 13.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

class ExtendedHeader2 extends BasicHeader
{
    long checksum;
    
    ExtendedHeader2(final byte[] array) {
        this.checksum = BitConverter.toUInt32(array, 0);
        this.offset = BitConverter.toUInt64(array, 4);
        this.firstByte = array[12];
        this.secondByte = array[13];
    }
}
