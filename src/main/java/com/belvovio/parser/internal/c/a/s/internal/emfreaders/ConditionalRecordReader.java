/*
 * Reads a CodeState body into records[0] and always returns true. It reads Offset and Length
 * fields. When Offset is non-zero, it reads a color list with PaletteReader from a position
 * measured from the record start. A Position field is read last, after 4-byte alignment.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ConditionalRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.CodeState record = new com.belvovio.parser.internal.metafile.records3.CodeState(records[0]);
        record.setOffset(reader.readUInt32());
        record.setLength(reader.readUInt32());
        if ((record.getOffset() & 0xffffffffL) > 0) {
            // Length is taken as a distance from recordStart, so for a record at 200 with Length
            // 24, the colors are read from position 224.
            reader.getStream().seek((recordStart + (record.getLength() & 0xffffffffL)), 0);
            record.setCodes(com.belvovio.parser.internal.imagereaders.PaletteReader.readColors(reader, record.getOffset()));
        }
        com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader.alignStream(stream, 4);
        record.setPosition(reader.readUInt32());
        records[0] = record;
        return true;
    }

}
