/*
 * Parses four consecutive 32-bit values at offset into the inherited version, entryCount,
 * entrySize and handle fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.wmf;

import com.belvovio.parser.internal.common.engine.base.internal.formats.DataFormatException2;
import com.belvovio.parser.internal.common.engine.base.internal.binary.ByteConverter2;

public final class WmfClipboard32Header extends WmfClipboardHeader {
    @Override
    public int parse(byte[] data, int offset) throws DataFormatException2 {
        version = ByteConverter2.toInt32(data, offset);
        offset += 4;
        // Version must lie in 1 to 8, and entry count and entry size must each be at least 1, or
        // DataFormatException2 is thrown. The handle is stored without any check.
        if (version < 1 || version > 8) {
            throw new DataFormatException2("Error reading WMFClipboard32Metaheader.");
        }
        entryCount = ByteConverter2.toInt32(data, offset);
        offset += 4;
        if (entryCount < 1) {
            throw new DataFormatException2("Error reading WMFClipboard32Metaheader.");
        }
        entrySize = ByteConverter2.toInt32(data, offset);
        offset += 4;
        if (entrySize < 1) {
            throw new DataFormatException2("Error reading WMFClipboard32Metaheader.");
        }
        handle = ByteConverter2.toInt32(data, offset);
        offset += 4;

        // Returns the number of bytes consumed, always 16, rather than the advanced offset.
        return 16;
    }
}
