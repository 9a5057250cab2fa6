/*
 * Reads an extended header: four 32-bit fields, a nine-value block from TripleSetReader, three
 * more 32-bit fields, then a name that fills the rest of the declared size. These fixed parts take
 * 64 bytes. The name length is the size field minus the bytes consumed since the start, so a size
 * of 80 gives a 16-byte name, decoded with AsciiEncoding.getAlternate().
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ExtendedHeader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Triplet;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;

public class DibRecordReader extends ExtensionHolder {
    public Item read(StreamReader2 dataStream) {
        // The structure starts at the current position; its size field counts from here
        long offset = dataStream.getStream().getPosition();
        ExtendedHeader record = new ExtendedHeader();

        record.setSignature(dataStream.readUInt32());
        record.setVersion(dataStream.readUInt32());
        // The unsigned size is narrowed to int and stored before the rest is read, because the
        // name length is derived from it.
        int recordSize = (int)dataStream.readUInt32();
        record.setSize(recordSize);
        record.setOffset((int)dataStream.readUInt32());
        record.setColor((Triplet) new TripleSetReader().read(dataStream));
        record.setReserved(dataStream.readInt32());
        record.setFlags(dataStream.readInt32());
        record.setChecksum(dataStream.readInt32());

        // A size of 64 or less yields no name, and the stream is left right after the checksum.
        int nameSize = recordSize - (int)(dataStream.getStream().getPosition() - offset);

        // Read the name
        if (nameSize > 0) {
            byte[] nameBytes = dataStream.readBytes((int)nameSize);
            record.setName(AsciiEncoding.getAlternate().getString(nameBytes));
        }
        return record;
    }
}
