/*
 * Reads an EmbeddedData body into records[0] from three unsigned 32-bit fields, Offset, Length and
 * DecodedLength, and always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ChecksumHeaderReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.metafile.records3.EmbeddedData record = new com.belvovio.parser.internal.metafile.records3.EmbeddedData(records[0]);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        record.setOffset(reader.readUInt32());
        record.setLength(reader.readUInt32());
        record.setDecodedLength(reader.readUInt32());
        // The byte count is Length plus DecodedLength, wrapped to 32 bits; for example, 16 and 32
        // give 48 bytes.
        long size = ((record.getLength() & 0xffffffffL) + (record.getDecodedLength() & 0xffffffffL) & 0xffffffffL);
        // A zero sum reads nothing and leaves EncodedData unset.
        if ((size & 0xffffffffL) > 0L) {
            record.setEncodedData(reader.readBytes((int) (size)));
        }
        records[0] = record;
        return true;
    }

}
