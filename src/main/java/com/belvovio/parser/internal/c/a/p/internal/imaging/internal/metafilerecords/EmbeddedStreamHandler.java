/*
 * Reads and writes a RoundRectRecord made of a bounding rectangle, a 32-bit size and an embedded
 * stream of that size. Reading passes the stored size to EmbeddedStreamIo so it knows how much to
 * read. Writing first serializes the stream into memory, so the size written in front of it
 * matches the bytes that follow. It also stores that size back on the record.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordparts.EmbeddedStreamIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.RoundRectRecord;

public class EmbeddedStreamHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        RoundRectRecord record = new RoundRectRecord(block[0]);
        record.setBounds(RectangleIo.read(reader));
        // The size comes before the stream and is handed to EmbeddedStreamIo when the stream is
        // read.
        record.setStreamSize(reader.readInt32()); // embedded stream size
        record.setStream(EmbeddedStreamIo.read(reader, record.getStreamSize())); // embedded stream

        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        RoundRectRecord record = TypeUtils.castAs(block, RoundRectRecord.class);

        // first save to temporary memory stream
        MemoryStream2 recordDataStream = new MemoryStream2();
        // The stream's length is unknown until it has been serialized, so it is first rendered
        // into an in-memory buffer.
        byte[] recordData;
        try {
            BinaryWriter streamWriter = new BinaryWriter(recordDataStream);
            try {
                EmbeddedStreamIo.write(streamWriter, record.getStream());
                // Flushing before toArray pushes any buffered bytes into the memory stream. The
                // nested finally blocks dispose the writer and then the stream, even if writing
                // throws.
                streamWriter.flush();
                recordData = recordDataStream.toArray();
            } finally {
                streamWriter.dispose();
            }
        } finally {
            recordDataStream.dispose();
        }

        // store the size in the record
        record.setStreamSize(recordData.length);

        // write into the writer
        RectangleIo.write(writer, record.getBounds());
        writer.writeInt32(record.getStreamSize());
        writer.writeBytes(recordData, 0, recordData.length);
    }
}
