/*
 * Handles a record whose payload sits at an offset inside the record. Read takes a length and an
 * offset, copies the payload only when it fits within the record, then aligns to 4 bytes and reads
 * a trailing checksum. Write emits zeros for length and offset, followed by the checksum.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.commonio.DataIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.StreamArrays;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.EmfPlusRecord2;

public class EmfPlusRecordIo extends RecordHandler {
    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        long startOffset = binaryReader.getBaseStream().getPosition() - 8;
        EmfPlusRecord2 rec = new EmfPlusRecord2(dataBlockWrapper[0]);
        int size = binaryReader.readInt32();
        int dataSize = binaryReader.readInt32();
        // read data content
        if (size > 0 && dataSize >= 0 && (long) dataSize + size <= rec.getSize()) {
            binaryReader.getBaseStream().seek(startOffset + dataSize, 0);
            rec.setData(DataIo.read(binaryReader, size));
        }
        StreamArrays.alignReader(binaryReader, 4);
        rec.setChecksum(binaryReader.readInt32());
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        EmfPlusRecord2 rec = TypeUtils.cast(data, EmfPlusRecord2.class);
        if (rec.getData() != null) {
            throw new NotImplementedException();
        }

        // Zero length and offset make read's size > 0 check fail, so a record written here reads
        // back without data.
        binaryWriter.writeInt32(0);
        binaryWriter.writeInt32(0);
        binaryWriter.writeInt32(rec.getChecksum());
    }
}
