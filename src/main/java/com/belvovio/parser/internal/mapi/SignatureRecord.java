package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

/**
 * A 4-byte unsigned value followed by the two signature bytes.
 */
class SignatureRecord extends SignaturePair
{
    long value;

    SignatureRecord(byte[] buffer)
    {
        this.value = BitConverter.toUInt32(buffer, 0);
        this.firstByte = buffer[4];
        this.secondByte = buffer[5];
    }
}
