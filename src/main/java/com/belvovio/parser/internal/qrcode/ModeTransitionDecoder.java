/*
 * Selects the next Micro QR data handler from a version-dependent mode field; returns -1 for full
 * QR.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;

class ModeTransitionDecoder implements SegmentDecoder {

    @Override
    public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr) {
        if (isFullQr) {
            return -1;
        }
        // An all-zero field of lengthBits[version-1] bits is the terminator. Versions outside 1-4
        // index past the tables, and the exception makes decode return null.
        if (0 == bits.peekBitsAsInt(QrTables.lengthBits[version - 1])) {
            return -1;
        }
        // Version 1 has a zero-width indicator, so only numeric is possible.
        if (1 == version) {
            return 1;
        }
        int indicatorWidth = QrTables.indicatorBits[version - 1];
        if (bits.remaining() < indicatorWidth) {
            return -1;
        }
        // Example: version 3 reads 2 bits, and value 2 selects key 3, ByteDecoder.
        switch (bits.readBits(indicatorWidth)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return -1;
        }
    }
}
