/*
 * Reads an image data record. It is either fresh, with a type and size header, or a continuation
 * of an existing record whose data is extended. The record's type decides the handling: type 0
 * skips the bytes, type 1 uses an object-based bitmap reader, and type 2 uses a raw bitmap data
 * reader. Each reader gets the expected size and the reader size.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.dotnet.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException;
import com.belvovio.parser.internal.c.a.s.internal.emfplus3.ImageDataType;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.BitmapRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ImageDataBase;
import com.belvovio.parser.internal.layout2.ImageDataRecord;
import com.belvovio.parser.internal.layout2.ObjectInfo;

public class ImageDataReader {
    private final ImageDataRecord source;
    private final int dataSize;
    private final int dataLength;

    public ImageDataReader(ImageDataRecord source, int dataSize, int dataLength) {
        this.source = source;
        this.dataSize = dataSize;
        this.dataLength = dataLength;
    }

    public final ImageDataRecord readImageData(IGenericReader reader) {
        ImageDataRecord result;
        ImageDataBase data;
        int expectedSize;
        int readerSize;

        if (source == null) {
            result = new ImageDataRecord();
            result.setType(AdjustValueEntry.read(reader));
            result.setDataSize(reader.readInt32());

            // Both sizes include the type entry and the 32-bit size just read, counted as 8 bytes.
            // For example, a dataSize of 108 leaves 100 bytes to read.
            expectedSize = dataSize - 8;
            readerSize = dataLength - 8;
            data = null;
        } else {
            result = source;
            data = source.getData();

            // A continuation passes dataSize as both sizes and hands the previously read data to
            // the chosen reader, which extends it.
            expectedSize = readerSize = dataSize;
        }

        switch (result.getType()) {
            case 0:
                // Type 0 carries no usable data. Its bytes are skipped relative to the current
                // position (origin 1), and the record's data is cleared.
                reader.getStream().seek(expectedSize, 1);
                data = null;
                break;
            case 1:
                // The existing data is cast to the type this reader expects. A continuation
                // holding data of another type fails with a ClassCastException.
                data = new BitmapObjectReader((ObjectInfo) data, expectedSize, readerSize).read(reader);
                break;
            case 2:
                data = new BitmapDataReader((BitmapRecord) data, expectedSize, readerSize).readBitmapData(reader);
                break;
            default:
                throw new ParseException(StringHelper.concat(new String[]{"Unknown image data type: ",
                        EnumBase.getName(ImageDataType.class, result.getType())}));
        }

        result.setData(data);

        return result;
    }
}
