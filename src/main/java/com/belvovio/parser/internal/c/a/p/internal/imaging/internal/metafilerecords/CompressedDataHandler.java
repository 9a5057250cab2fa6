/*
 * Reads a record into a NamedDataRecord: a data length, a name length, an option value, then the
 * name bytes and the data bytes. This handler defines no write of its own.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.NamedDataRecord;

public class CompressedDataHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        NamedDataRecord record = new NamedDataRecord(block[0]);
        record.setDataLength(reader.readInt32());
        record.setNameLength(reader.readInt32());
        record.setOption(reader.readInt32());

        // Both lengths come before the bytes they size, so they have to be read first. The name is
        // decoded with the shared text encoding; the data stays as raw bytes.
        byte[] nameBytes = reader.readBytes(record.getNameLength());
        record.setName(Encoding2.getTextEncoding().getString(nameBytes));

        record.setData(reader.readBytes(record.getDataLength()));
        block[0] = record;
        return true;
    }
}
