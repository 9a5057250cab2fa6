/*
 * Raw-byte record preset to record type 0x402 via the byte-record base.
 */
package com.belvovio.parser.internal.records2;

public class SoundDataBlob extends BinaryDataRecord3 {
    SoundDataBlob() {
        super(0x402);
    }
}
