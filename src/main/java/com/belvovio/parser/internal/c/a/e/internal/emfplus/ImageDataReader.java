/*
 * Reads EMF+ image data either as a fresh record or as the continuation of an earlier one, then
 * passes the payload to a reader chosen by the brush value.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.BrushRecord;
import com.belvovio.parser.internal.document.model.FontFamilyRecord;
import com.belvovio.parser.internal.document.model.Rectangle2;
import com.belvovio.parser.internal.document.model.Shape2;
import com.belvovio.parser.internal.mapi.internal.emfplus.ImageDataType;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.ported.shared.graphics.system.Enum;

/**
 Reads emf+ image data and metadata.

*/

public class ImageDataReader
{

    final private int start;
    final private int end;
    final private BrushRecord image;


    /**
     Ctor.

     @param image Image.
     @param start Start position.
     @param end End position.
    */

    public ImageDataReader(BrushRecord image, int start, int end)
    {
        this.image = image;
        this.start = start;
        this.end = end;
    }

    /**
     Reads emf+ image data.

     @param reader Stream reader.
     @return Reads emf+ image data.*/

    public final BrushRecord read(StreamReader2 reader)
    {
        BrushRecord obj = this.image;
        int start = this.start;
        int end = this.end;
        Shape2 value = null;

        // A null image means a fresh record: the header and brush type ints are counted as 8
        // bytes, so start and end drop by 8, e.g. a start of 100 leaves 92.
        if (this.image == null)
        {
            obj = new BrushRecord();
            obj.setHeader(IntBoxReader.read(reader));
            obj.setBrushValue(reader.readInt());

            start -= 8;
            end -= 8;
        }
        else
        {
            // A continuation hands the stored payload back to its reader, with end set equal to
            // start for this chunk.
            value = obj.getBrushType();
            end = start;
        }

        // The casts below need the stored payload to match the brush value, otherwise a
        // ClassCastException is thrown; for a fresh record value is null, so the chosen reader
        // builds a new payload.
        switch (obj.getBrushValue())
        {

            // Type 0 stores no payload, and value is reset to null even on a continuation.
            case 0:
                value = null;
                // skip the data relative to the current position
                reader.getStream().seek(start, 1);
                break;


            case 1:
                value = new BitmapDataReader2((Rectangle2)value, start, end).read(reader);
                break;


            case 2:
                value = new BitmapDataReader((FontFamilyRecord)value, start, end).read(reader);
                break;


            default:
                // Any other value aborts, naming the value through ImageDataType.
                throw new GenericException(StringHelper.concat(new String[]{"Unknown image data type: ", Enum.getName(ImageDataType.class, obj.getBrushValue())}));

        }


        obj.setBrushType(value);
        return obj;
    }
}
