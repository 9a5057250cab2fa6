/*
 * Decodes an object record into an ObjectValue and stores it in the stream's object table under
 * the record's subtype. When flag 15 is set, an object is split across records. Each chunk is
 * appended to a MemoryStream kept per subtype in the stream's items, and the filter returns early
 * until the buffered length reaches the announced total. It then parses from the assembled buffer.
 * The shape type selects one of nine readers, and type 0 or an unknown type throws a
 * ParseException. Afterwards, the bytes consumed are checked against the expected size.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.layout2.ObjectValue;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.BooleanParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.BrushReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ColorSpaceReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.DateParser;
import com.belvovio.parser.internal.c.a.s.internal.readers.HeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ImageDataReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.PathReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ShapeReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.StringParser;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.ShapeRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ObjectReader extends FilterBase {

    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        ShapeRecord shape = new ShapeRecord(e[0]);
        BinaryReader reader = new BinaryReader(input);
        int otherValue;
        int partialSize;
        // Object data split over several records is buffered until it is complete
        if (shape.isFlag15Set()) {
            // For a continued record the other value is the record size, which still includes the
            // 4-byte total-size integer read next. For example, 104 leaves a 100-byte chunk.
            shape.setShapeFlags(shape.getOtherValue());
            int chunkSize = shape.getShapeFlags() - 4;
            // The integer that follows is the total object size, and it replaces the record's
            // other value.
            shape.setOtherValue(reader.readInt32());
            otherValue = shape.getOtherValue();
            // Buffers are keyed by the low 8 bits of the subtype, so a byte of -1 maps to 255. The
            // first chunk for a key creates an empty MemoryStream.
            if (!shape.getStream().getItems().containsKey(shape.getShapeSubtype() & 0xff)) {
                shape.getStream().getItems().set_Item(shape.getShapeSubtype() & 0xff, new MemoryStream());
            }
            SeekableStream stream = (SeekableStream) shape.getStream().getItems().get_Item(shape.getShapeSubtype() & 0xff);
            // A negative chunk size, or one larger than the bytes left in the input, is rejected
            // before the array is allocated.
            if (chunkSize < 0 || chunkSize > input.getLength() - input.getPosition())
                throw new ParseException("Object chunk size is out of stream bounds.");
            byte[] data = new byte[chunkSize];
            reader.read(data, 0, data.length);
            stream.write(data, 0, data.length);
            // Until the buffer reaches the total size, the record is returned without an object.
            // For example, a 300-byte total after two 100-byte chunks keeps waiting.
            if (stream.getLength() < otherValue) {
                e[0] = shape;
                return true;
            }

            // The finished buffer is removed from the table, so a later split object with the same
            // subtype starts from an empty stream.
            shape.getStream().getItems().removeItemByKey(shape.getShapeSubtype() & 0xff);
            partialSize = otherValue;
            // Rewinding to the start lets the type readers parse the assembled object from its
            // first byte.
            stream.seek(0L, 0);
            reader = new BinaryReader(stream);
        } else {
            // Unsplit objects take their size from the record's other value, which serves as both
            // the partial size and the total size.
            partialSize = shape.getOtherValue();
            otherValue = partialSize;
        }

        long recordStart = input.getPosition();
        ObjectValue obj;
        // Types 1 through 9 each map to one reader. The brush and shape readers receive the total
        // size in their constructors.
        switch (shape.getShapeType()) {
            case 0:
                throw new ParseException("The object is not a valid object.");
            case 1:
                obj = new BrushReader(otherValue).readBrush(reader);
                break;
            case 2:
                obj = new ShapeReader(otherValue).readShape(reader);
                break;
            case 3:
                obj = PathReader.readPath(reader);
                break;
            case 4:
                obj = DateParser.parse(reader);
                break;
            case 5:
                // Image data gets both sizes, and on either path above they hold the same value.
                obj = new ImageDataReader(null, partialSize, otherValue).readImageData(reader);
                break;
            case 6:
                obj = ColorSpaceReader.readColorSpace(reader);
                break;
            case 7:
                obj = HeaderReader.readHeader(reader);
                break;
            case 8:
                obj = StringParser.parse(reader);
                break;
            case 9:
                obj = BooleanParser.parse(reader);
                break;
            default:
                throw new ParseException(StringHelper.concat(new String[]{"Unknown object type: ",
                        Int32.toString(shape.getShapeType())}));
        }

        shape.setShapeData(obj);

        // The bytes consumed from the input since recordStart must not exceed the expected size,
        // or the record is rejected.
        int readedBytes = (int) (input.getPosition() - recordStart);
        if (readedBytes > partialSize)
            throw new ParseException("Stream position is out of object bounds.");

        // More than 4 bytes left over is not an error; it only writes a debug line with both
        // sizes.
        Debug.writeLineIf(partialSize - readedBytes > 4,
                StringHelper.concat(new String[]{ObjectUtils.getType(this).getFullName(), " Unparsed data remains in the stream. PartialSize = ",
                        Int32.toString(partialSize), ", ReadedBytes = ", Int32.toString(readedBytes)}));

        // The object table is keyed by the subtype converted through ObjectCasts.toInt32, not by
        // the masked key used for chunk buffers.
        shape.getStream().getObjects().set_Item(ObjectCasts.toInt32(Byte.valueOf(shape.getShapeSubtype()), 6), obj);
        e[0] = shape;
        return true;
    }
}
