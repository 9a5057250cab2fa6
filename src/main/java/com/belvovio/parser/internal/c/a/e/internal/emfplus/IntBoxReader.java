/*
 * Reads one int and wraps it as a boxed Integer in a MetafileVersion, the header form used by the
 * text, font, brush and block readers.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.MetafileVersion;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 32-bit value.

*/

class IntBoxReader
{

    /**
     Reads header.

     @param reader Stream reader.
     @return Value.*/

    public static MetafileVersion read(StreamReader2 reader)
    {
        MetafileVersion value = new MetafileVersion();
        value.assignValue(Integer.valueOf(reader.readInt()));
        return value;
    }
}
