/*
 * Reads a bitmap definition whose object id doubles as a flag word. Bit 1 picks the marker reader,
 * and the whole value goes to ImageOptionsReader, which reads optional parts according to other
 * bits.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Marker;
import com.belvovio.parser.internal.document.model.ObjectRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

class ImageDefinitionReader
{

    /**
     Reads bitmap definition.

     @param reader Stream reader.
     @return Bitmap definition.*/

    public static ObjectRecord read(StreamReader2 reader)
    {
        ObjectRecord define = new ObjectRecord();

        define.setObjectId(reader.readInt());
        define.setObjectType(reader.readInt());
        define.setObjectSize(IntReader.readInt(reader));
        define.copyObjectDataTo(PointArrayReader.readPair(reader).copy());
        define.setDataLength(reader.readInt());
        // Reads as many ints as the length just stored, so a length of zero yields an empty array.
        define.setDataWords(IntReader.readInts(define.getDataLength(), reader));
        Marker value;
        // Odd ids use FlaggedMarkerReader and even ids use DefaultMarkerReader; e.g. an id of 5 is
        // odd, so the flagged form is read.
        if ((define.getObjectId() & 1) == 1)
        {
            value = FlaggedMarkerReader.read(reader);
        }
        else
        {
            value = DefaultMarkerReader.read(reader);
        }
        define.setRecordType(value);
        define.setImageAttributes((new ImageOptionsReader(define.getObjectId())).read(reader));

        return define;
    }
}
