/*
 * Reads and writes a record made of a 32-bit data size, a 32-bit mode and a data block. Reading
 * uses the size field as the length handed to DataBlockIo. Writing first serializes the block into
 * an in-memory stream so the size field can match the bytes actually emitted, then writes size,
 * mode and the buffered bytes, in that order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.datatypes.DataBlockIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.records.ArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;

public class CompressedDataBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        ArcRecord atom = new ArcRecord(record[0]);
        atom.setDataSize(reader.readInt32());
        atom.setMode(reader.readInt32());
        // The block length comes straight from the size field just read, so size must be read
        // before mode and data.
        atom.setData(DataBlockIo.readDataBlock(reader, atom.getDataSize()));
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        ArcRecord atom = TypeCast.cast(record, ArcRecord.class);

        // The data block is serialized first so that its real size can be written ahead of it.
        byte[] compressedDataBlock = null;
        // Only a non-null block with a non-empty buffer is serialized; otherwise the stored data
        // size is written unchanged and no data bytes follow the mode.
        if (atom.getData() != null && atom.getData().getBuffer() != null && atom.getData().getBuffer().length > 0) {
            MemoryStream2 compressedStream = new MemoryStream2();
            try {
                BinaryWriter compressedWriter = new BinaryWriter(compressedStream);
                try {
                    DataBlockIo.writeDataBlock(compressedWriter, atom.getData());
                    // Flush before toArray so that any bytes the writer still holds are in the
                    // stream when its contents are copied out.
                    compressedWriter.flush();
                    compressedDataBlock = compressedStream.toArray();
                } finally {
                    // Nested finally blocks dispose the writer and then the stream even if
                    // serialization throws.
                    compressedWriter.dispose();
                }
            } finally {
                compressedStream.dispose();
            }

            // Replaces the record's own size with the serialized length, so a 40-byte buffer makes
            // the size field 40 whatever it held before; the record passed in is changed as a side
            // effect.
            atom.setDataSize(compressedDataBlock.length);
        }

        writer.writeInt32(atom.getDataSize());
        writer.writeInt32(atom.getMode());
        if (compressedDataBlock != null) {
            writer.write(compressedDataBlock, 0, compressedDataBlock.length);
        }
    }
}
