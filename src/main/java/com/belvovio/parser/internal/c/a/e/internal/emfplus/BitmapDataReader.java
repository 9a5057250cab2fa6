package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.FixedBuffer;
import com.belvovio.parser.internal.document.model.FontFamilyRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads emf+ Bitmap data, offset of Bitmap data header and length fixed 8 byte.

*/

class BitmapDataReader
{
    /**
     * The start value is the byte count to read here; end sizes the new buffer when no image is
     * given.
     */
    final private int start;
    final private int end;
    final private FontFamilyRecord image;


    /**
     Ctor.

     @param image Image.
     @param start Start position.
     @param end End position.
    */

    public BitmapDataReader(FontFamilyRecord image, int start, int end)
    {
        this.image = image;
        this.start = start;
        this.end = end;
    }

    /**
     Reads bitmap data.

     @param reader Stream reader.
     @return Bitmap pattern data.*/

    public final FontFamilyRecord read(StreamReader2 reader)
    {
        FontFamilyRecord obj = this.image;
        int start = this.start;

        // With no image given, the 8 bytes of flags and length are read here, so both the read
        // count and the buffer size drop by 8.
        if (this.image == null)
        {
            obj = new FontFamilyRecord();
            obj.setFamilyFlags(reader.readInt());
            obj.setFamilyLength(reader.readInt());

            start -= 8;

            int end = this.end - 8;
            obj.setFamilyData(new FixedBuffer(end));
        }

        // With an image given, the full count is read and appended to its buffer.
        byte[] data = reader.readBytes(start);

        if (obj.getFamilyData().append(data))
        {
        }

        return obj;

    }
}
