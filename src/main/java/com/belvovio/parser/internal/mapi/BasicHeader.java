/*
 * Decodes a 10-byte record: an 8-byte offset at index 0, then the two signature bytes at indexes 8
 * and 9.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

class BasicHeader extends SignaturePair
{
    long offset;
    
    BasicHeader(final byte[] array) {
        this.offset = BitConverter.toUInt64(array, 0);
        this.firstByte = array[8];
        this.secondByte = array[9];
    }
    
    /**
     * Lets a subclass with another byte layout fill the fields itself.
     */
    protected BasicHeader() {
    }
}
