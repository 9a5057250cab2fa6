package com.belvovio.parser.internal.barcode.qr.encoder;

import java.util.List;

/// Interface which is designed for specific character-handling.
interface SegmentEncoder {
    /// Encodes the specified data string to bytes.
    /// @param data">The data.
    /// @return Encoded bytes.
    List<Byte> encode(String data);
}
