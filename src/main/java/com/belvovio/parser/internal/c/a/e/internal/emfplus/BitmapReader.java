/*
 * Decodes a text record from six consecutive int reads. The first is wrapped as a header by
 * IntBoxReader, and the rest fill position, length, flags and reserved fields in stream order.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.TextRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

public class BitmapReader
{

    /**
     Reads text record.

     @param reader Stream reader.
     @return Text record.*/

    public static TextRecord read(StreamReader2 reader)
    {
        TextRecord text = new TextRecord();
        text.setHeader(IntBoxReader.read(reader));
        text.setTextX(reader.readInt());
        text.setTextY(reader.readInt());
        text.setTextLength(IntReader.readInt(reader));
        text.setTextFlags(reader.readInt());
        text.setTextReserved(reader.readInt());
        return text;
    }
}
