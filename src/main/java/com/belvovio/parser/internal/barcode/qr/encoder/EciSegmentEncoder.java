package com.belvovio.parser.internal.barcode.qr.encoder;

import java.util.List;

/// Encoder for specific eci segment type.
class EciSegmentEncoder implements SegmentEncoder {
    /**
     * The ECI number is fixed when the object is built, and it picks the charset in
     * EciEncoder.encodeForEci.
     */
    private final int eciValue;

    /// Initializes a new instance of the EciSegmentEncoder class.
    /// @param eciValue">The eci value.
    public EciSegmentEncoder(int eciValue) {
        this.eciValue = eciValue;
    }

    /// Encodes the specified data to list of bytes.
    /// @param data">The data.
    /// @return Encode the specified data.
    @Override
    public List<Byte> encode(String data) {
        // ECI numbers with no case of their own fall back to Latin-1, with a low byte and a high
        // byte for wide chars.
        return EciEncoder.encodeForEci(eciValue, data);
    }
}
