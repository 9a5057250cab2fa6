/*
 * Reads a BitmapObject: a width, a bitmap header through DibRecordReader, X and Y, then as many
 * raw pixel bytes as Y holds. The record is stored in emfRecord2[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ExtendedHeader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.BitmapObject;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.wmf.records.DibRecordReader;

public class PaletteRecordReader {


    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        long recordPosition = stream.getPosition() - 8;

        BitmapObject record = new BitmapObject(emfRecord2[0]);

        StreamReader2 reader = new StreamReader2(stream);

        record.setWidth(reader.readUInt32());

        DibRecordReader dibRecordReader = new DibRecordReader();
        record.setBitmap((ExtendedHeader) dibRecordReader.read(reader));

        record.setX(reader.readUInt32());
        record.setY(reader.readUInt32());

        // Y is taken as an unsigned byte count and must fit in what remains of the record.
        // Example: a record at 100 with size 40 and the stream at 132 leaves 8 bytes, so a count
        // of 10 returns false and the record is not replaced.
        long pixelLength = record.getY() & 0xFFFFFFFFL;
        if (pixelLength > 0) {
            long available = recordPosition + (emfRecord2[0].getSize() & 0xFFFFFFFFL) - stream.getPosition();
            if (pixelLength > available) {
                return false;
            }
            record.setPixels(reader.readBytes((int) pixelLength));
        }

        emfRecord2[0] = record;
        return true;
    }

}
