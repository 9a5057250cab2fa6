/*
 * Decodes an object-definition record, which arrives either in one piece or split into chunks, and
 * registers the parsed object with the record's owner. For a chunked record, each call appends
 * that chunk's bytes to a MemoryStream kept in the owner's stream map under the low byte of
 * getStops(). The call returns early until the collected length reaches the declared total, and
 * the final chunk then parses from the collected buffer. getAngle() selects one of nine readers.
 * The resulting object goes into the owner's object map under a key built from getStops() and 6,
 * and the record is returned through result[0].
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shaded.ported.library.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.BitmapReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.BrushDefinitionReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.HeaderReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ImageDataReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ImageObjectReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ObjectDispatchReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PathReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PenReader2;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.SizedRecordReader;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.document.model.ObjectBase;
import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.GradientRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.shaded.ported.library.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class IndirectObjectReader extends RecordReader {
    @Override
    public boolean readRecords(Record[] result, Stream stream) {
        GradientRecord gradientRecord = new GradientRecord(result[0]);

        StreamReader2 reader = new StreamReader2(stream);

        // partialSize is the number of data bytes this record carries, while objectSize is the
        // full object's size; for an unchunked record they end up equal.
        int partialSize = 0;
        int objectSize = 0;

        if (gradientRecord.isChunked()) {

            gradientRecord.setSize(gradientRecord.getSize());

            // The chunk's data length is getOffset() minus 4; for example, an offset of 104 leaves
            // 100 bytes to copy into the buffer.
            partialSize = gradientRecord.getOffset() - 4;
            gradientRecord.setCount(reader.readInt());
            // objectSize is the total that the collected buffer length is compared against below.
            objectSize = gradientRecord.getSize();

            // chunks are collected per object id until the whole object is available
            if (!gradientRecord.getOwner().getStreams().containsKey(gradientRecord.getStops() & 0XFF))
                gradientRecord.getOwner().getStreams().set_Item(gradientRecord.getStops() & 0XFF, new MemoryStream());

            // The buffer key is getStops() & 0xFF, the same masked value used for the check, the
            // store and the later removal, so all of them must stay in step.
            Stream objectStream = gradientRecord.getOwner().getStreams().get_Item(gradientRecord.getStops() & 0XFF);

            // The bounds check runs before the array is allocated, so a negative length, or one
            // larger than the bytes left in the stream, throws instead of reading past the record;
            // for example, 100 bytes with only 80 remaining throws.
            if (partialSize < 0 || partialSize > stream.getLength() - stream.getPosition())
                throw new GenericException("Object chunk size is out of record bounds.");

            byte[] bytes = new byte[partialSize];

            reader.read(bytes, 0, bytes.length);

            // Each chunk is appended at the buffer's current end, so the data accumulates in the
            // order the chunks arrive.
            objectStream.write(bytes, 0, bytes.length);

            // The >= test lets the last chunk overshoot the total; for example, a total of 250
            // sent as chunks of 100, 100 and 100 completes on the third call, when 300 bytes are
            // held.
            if (objectStream.getLength() >= objectSize) {

                // The entry is removed before parsing, so a later chunk with the same masked id
                // starts a fresh buffer even if parsing below throws.
                gradientRecord.getOwner().getStreams().removeItemByKey(gradientRecord.getStops() & 0XFF);

                // From here on the whole object counts as this record's data, so partialSize
                // becomes objectSize for ImageDataReader and for the bounds check after parsing.
                partialSize = objectSize;

                // back to the beginning of the collected data
                objectStream.seek(0L, 0);

                // Parsing now reads the collected buffer instead of the main stream.
                reader = new StreamReader2(objectStream);
            } else {
                // An incomplete object returns the record without an object and leaves the owner's
                // object map untouched; assembly continues with a later chunk.
                result[0] = gradientRecord;

                return true;
            }
        } else {
            // An unchunked record's size serves as both its own data length and the full object
            // size.
            partialSize = gradientRecord.getSize();

            objectSize = partialSize;
        }

        // startPosition is taken from the main stream, and the consumed byte count after parsing
        // is measured from it.
        long startPosition = stream.getPosition();

        ObjectBase object = null;
        switch (gradientRecord.getAngle()) {
            case 0:
                // Type 0 is rejected outright, and any value with no case reaches the default
                // branch.
                throw new GenericException("The object is not a valid object.");
            case 1:
                object = new BrushDefinitionReader(objectSize).read(reader);
                break;
            case 2:
                object = new SizedRecordReader(objectSize).read(reader);
                break;
            case 3:
                object = PathReader.read(reader);
                break;
            case 4:
                object = PenReader2.read(reader);
                break;
            case 5:
                // ImageDataReader is the one reader given both partialSize and objectSize, along
                // with a null first argument.
                object = new ImageDataReader(null, partialSize, objectSize).read(reader);
                break;
            case 6:
                object = HeaderReader.read(reader);
                break;
            case 7:
                object = ImageObjectReader.read(reader);
                break;
            case 8:
                object = BitmapReader.read(reader);
                break;
            case 9:
                object = ObjectDispatchReader.read(reader);
                break;
            default:
                throw new GenericException(StringHelper.concat("Unknown object type: ", IntConverter.formatInt(gradientRecord.getAngle())));
        }

        gradientRecord.setObject(object);

        // readed is how far the main stream advanced since startPosition; if it exceeds
        // partialSize the record throws, so an object reader that overran its data is reported.
        int readed = (int) (stream.getPosition() - startPosition);

        if (readed > partialSize)
            throw new GenericException("Stream position is out of object bounds.");

        Debug.assertTrue(partialSize - readed > 4, StringHelper.concat(
                ObjectHelper.getType(this).getName(),
                " Unparsed data remains in the stream. PartialSize = ",
                IntConverter.formatInt(partialSize),
                ", ReadedBytes = ", IntConverter.formatInt(readed)));

        // The object map key uses the full getStops() value, not the 0xFF-masked one used for the
        // chunk buffers.
        gradientRecord.getOwner().getObjects().set_Item(TypeHelper.createKey(gradientRecord.getStops(), 6), object);

        result[0] = gradientRecord;

        return true;
    }

}
