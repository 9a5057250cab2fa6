/*
 * Reads an image object: a version, an unsigned type, and then the image body decoded by the
 * reader that matches the type. Bitmaps go through BitmapReader and metafiles through
 * SizedDataReader, and the result is attached as the object's image data.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.enums.ImageType;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.BitmapData2;
import com.belvovio.parser.internal.graphics3.Image2;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.graphics3.MetafileData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class ImageReader2 extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        ImageObject output = new ImageObject();
        output.setVersion(BinaryArrayReader.readIntegerValue(reader));
        output.setType(reader.readUInt() & 4294967295L);

        Image2 image = null;
        // Type 0 is tolerated: it writes a debug line and leaves the image data null, so callers
        // must handle a null image. Any type other than 0, 1 or 2 throws a WriterException and
        // ends the parse.
        switch ((int) output.getType()) {
            case 1:
                image = (BitmapData2) new BitmapReader().read(reader);
                break;
            case 2:
                image = (MetafileData) new SizedDataReader().read(reader);
                break;
            case 0:
                image = null;
                Debug.writeLine(StringHelper.concat(new String[] { "Unknown image type: ", EnumHelper.format(ImageType.class, output.getType()) }));
                break;
            default:
                throw new WriterException(StringHelper.concat(new String[] { "Unknown image type: ", EnumHelper.format(ImageType.class, output.getType()) }));
        }

        output.setImageData(image);

        return output;
    }
}
