/*
 * Reads and writes comment records. The reader takes a size and a 32-bit identifier and hands the
 * rest of the record to a loader chosen by that identifier. The writer serializes only the EMF+
 * kind, into a memory buffer first, so it can prefix the size and pad the payload to a 4-byte
 * boundary. state.status is the outcome both within this method and for the caller: bytes reach
 * the real writer only when it is 0 after the switch.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.CommentDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CommentRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;

public class CommentRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // The size is read before the identifier and passed on unchanged. GenericRecordLoader
        // treats it as including the 4 identifier bytes.
        int size = reader.readInt32();
        int commentIdentifier = reader.readInt32();

        int tempSwitchVar = commentIdentifier;
        // Each branch returns its loader's result directly, so a loader's false becomes this
        // method's result. Any identifier not listed goes to the generic loader, which keeps the
        // bytes raw.
        switch (tempSwitchVar) {
            case 0:
                return SpoolCommentLoader.load(record, reader, size, commentIdentifier);

            // "EMF+"
            case 726027589:
                return EmfPlusCommentHandler.load(record, reader, size, commentIdentifier, state);

            // "GDIC"
            case 1128875079:
                return CommentRecordLoader.loadCommentRecord(record, reader, size, commentIdentifier);

            default:
                return GenericRecordLoader.loadGenericRecord(record, reader, size, commentIdentifier);
        }
    }

    @Override
    public void writeRecord(DataBlock2 record, BinaryWriter writer, WriteState state) {
        CommentRecord comment = TypeUtils.castAs(record, CommentRecord.class);

        // Stays 0 unless the EMF+ branch runs. That branch reads it from the record as a
        // CommentDataRecord after the payload has been saved.
        int commentIdentifier = 0;

        // serialize the record payload into a temporary buffer first
        MemoryStream2 dataStream = new MemoryStream2();
        BinaryWriter dataWriter = new BinaryWriter(dataStream);
        try {
            int tempSwitchVar = comment.getCommentIdentifier();
            switch (tempSwitchVar) {
                // Identifier 0 saves no payload and leaves state.status as it was. Whether the
                // header below is emitted therefore depends on the status the caller left.
                case 0:
                    break;

                case 726027589:
                    EmfPlusCommentHandler.save(record, dataWriter, state);
                    commentIdentifier = TypeUtils.castAs(record, CommentDataRecord.class).getCommentIdentifier();
                    state.status = 0;
                    break;

                case 1128875079:
                    // public comment records not saved
                    state.status = 2;
                    break;

                default:
                    // other comment records not saved
                    state.status = 2;
                    break;
            }
        } finally {
            // The temporary writer is disposed even when saving throws.
            dataWriter.dispose();
        }

        // size, identifier, payload, then zero padding to a 4-byte boundary
        if (state.status == 0) {
            byte[] dataBuf = dataStream.toArray();
            // Example: a 10-byte payload gives pad 2 and a size field of 4 + 10 + 2 = 16. The size
            // counts identifier, payload and padding, matching what readRecord passes on as size.
            int pad = (dataBuf.length % 4) != 0 ? 4 - (dataBuf.length % 4) : 0;
            writer.writeInt32(4 + dataBuf.length + pad);
            writer.writeInt32(commentIdentifier);
            writer.writeBytes(dataBuf, 0, dataBuf.length);
            if (pad != 0) {
                // new byte[pad] is zero-filled, so padding is always written as zero bytes.
                writer.writeBytes(new byte[pad]);
            }
        }
    }
}
