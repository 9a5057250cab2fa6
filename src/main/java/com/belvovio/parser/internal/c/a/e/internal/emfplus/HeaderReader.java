/*
 * Reads an EMF+ font record: a header int, a float size, and four ints for style, flags, unit and
 * length. It then reads a family name whose length comes from the last of those ints.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.FontRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;

public class HeaderReader
{

    /**
     Reads emf+ font record.

     @param reader Stream reader.
     @return Emf+ font record.*/

    public static FontRecord read(StreamReader2 reader)
    {
        FontRecord font = new FontRecord();
        font.setHeader(IntBoxReader.read(reader));
        font.setFontSize(reader.readFloat());
        font.setFontStyle(reader.readInt());
        font.setFontFlags(reader.readInt());
        font.setFontUnit(reader.readInt());
        font.setFontLength(reader.readInt());
        // This depends on setFontLength having already run, since the name is read with that
        // stored length; a length of zero is passed through to readString as is.
        font.setFamilyName(PrimitiveArrayReader.readString(font.getFontLength(), reader));
        return font;
    }
}
