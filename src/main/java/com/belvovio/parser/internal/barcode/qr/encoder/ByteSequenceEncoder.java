/*
 * Implements SegmentEncoder by encoding the string through the Encoding2 supplied at construction
 * and boxing every resulting byte, in order, into a new ArrayList.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.System.Text.Encoding2;
import java.util.ArrayList;
import java.util.List;

class ByteSequenceEncoder implements SegmentEncoder {

    /**
     * Set once by the constructor. It decides how many bytes each character, including the leading
     * mark, turns into.
     */
    private final Encoding2 encoding;

    public ByteSequenceEncoder(Encoding2 encoding) {
        this.encoding = encoding;
    }

    @Override
    public List<Byte> encode(String data) {
        List<Byte> buffer = new ArrayList<>();

        // prefixed with a byte order mark
        byte[] rawData = encoding.getBytes('\uFEFF' + data);
        for (byte rawDatum : rawData) {
            buffer.add(rawDatum);
        }
        return buffer;
    }
}
