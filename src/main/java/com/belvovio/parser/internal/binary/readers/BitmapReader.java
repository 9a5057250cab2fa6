/*
 * Reads a bitmap header of width, height, stride, pixel format and data type, then hands the rest
 * of the record to a reader chosen by the type and attaches the decoded image as the bitmap's
 * source. The pixel format and type are kept as unsigned 32-bit values.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.enums.BitmapType;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.BitmapData2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.BitmapPixelData;
import com.belvovio.parser.internal.graphics3.CompressedImageData;
import com.belvovio.parser.internal.graphics3.Image2;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class BitmapReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        BitmapData2 output = new BitmapData2();
        output.setWidth(reader.readInt());
        output.setHeight(reader.readInt());
        output.setStride(reader.readInt());
        output.setPixelFormat(reader.readUInt() & 4294967295L);
        output.setType(reader.readUInt() & 4294967295L);
        reader.getStream().getPosition();

        Image2 image;
        // Type 0 is decoded by BitmapDataReader, which is given the header object. Type 1 takes
        // every remaining byte of the stream as compressed image data. Any other type stops the
        // parse with a WriterException that names the type.
        switch (((int) output.getType())) {
            case 0:
                image = (BitmapPixelData) new BitmapDataReader(output).read(reader);
                break;
            case 1:
                image = (CompressedImageData) new RawDataReader().read(reader);
                break;
            default:
                throw new WriterException(StringHelper.concat(new String[] { "Unknown bitmap data type: ", EnumHelper.format(BitmapType.class, output.getType()) }));
        }

        output.setSource(image);

        return output;
    }
}
