/*
 * Serializes an object record. A continuable record is written as its total size plus its raw
 * payload. Otherwise the object type code selects one of nine body writers, and afterwards the
 * number of bytes written, measured from the stream position, is checked against the record's
 * declared data size.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.datawriters.ColorTableWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.DispatchRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.ExtendedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.HeaderRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.ImageRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.datawriters.MetafileWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.ObjectListRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.datawriters.SizedObjectWriter;
import com.belvovio.parser.internal.c.a.s.internal.datawriters.SizedStreamWriter;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ObjectRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ObjectDispatchWriter extends RecordWriterBase {
    public ObjectDispatchWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        ObjectRecord record = (ObjectRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);

        // Continuable records skip both the type dispatch and the size check below, returning
        // right after the payload.
        if (record.isContinuable()) {
            output.writeInt(record.getTotalObjectSize());
            output.write(record.getPayload());
            return;
        }

        ImageObject imageObject = null;
        // objectSize and originalSize start equal and neither changes in this method; the position
        // is captured before dispatch so the bytes written by the body can be measured.
        int objectSize = record.getDataSize();
        int originalSize = objectSize;
        long originalPosition = stream.getPosition();

        switch (record.getObjectType()) {
            // Type 0 is rejected outright, while types 1 to 9 each map to exactly one writer;
            // types 1, 2 and 5 also receive the declared data size.
            case 0:
                throw new WriterException("The object is not a valid object.");
            case 1:
                new SizedObjectWriter(originalSize).write(record.getObjectData(), output);
                break;
            case 2:
                new SizedStreamWriter(originalSize).write(record.getObjectData(), output);
                break;
            case 3:
                new HeaderRecordWriter().writeRecord(record.getObjectData(), output);
                break;
            case 4:
                new ObjectListRecordWriter().write(record.getObjectData(), output);
                break;
            case 5:
                new ImageRecordWriter(imageObject, objectSize, originalSize).write(record.getObjectData(), output);
                break;
            case 6:
                new MetafileWriter().write(record.getObjectData(), output);
                break;
            case 7:
                new ExtendedRecordWriter().write(record.getObjectData(), output);
                break;
            case 8:
                new ColorTableWriter().write(record.getObjectData(), output);
                break;
            case 9:
                new DispatchRecordWriter().write(record.getObjectData(), output);
                break;
            // The type is masked with 0xFF so the message shows it in the range 0 to 255; a code
            // of -1, for example, prints as 255.
            default:
                throw new WriterException("Unknown object type: " + (record.getObjectType() & 0xFF));
        }

        // The bytes written equal the distance the stream moved. With a declared size of 20,
        // writing 24 bytes throws, though those bytes are already on the stream; writing 12 leaves
        // 8 and logs "Count=8"; writing 17 leaves 3 and passes silently, since up to 4 spare bytes
        // are tolerated.
        int objectParsedSize = (int) (stream.getPosition() - originalPosition);
        if (objectParsedSize > objectSize) {
            throw new WriterException("Stream position is out of object bounds.");
        }

        if (objectSize - objectParsedSize > 4) {
            Debug.writeLine(StringHelper.concat("Unparsed data remains in the stream. Count=", Int32.toString(objectSize - objectParsedSize)));
        }
    }
}
