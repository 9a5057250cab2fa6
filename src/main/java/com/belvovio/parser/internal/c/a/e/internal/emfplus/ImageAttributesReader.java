package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.FillRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads fill records.

*/

public class ImageAttributesReader
{

    /**
     Reads a fill record.

     @param reader Stream reader.
     @return Fill record.*/

    public static FillRecord read(StreamReader2 reader)
    {
        // Three ints read in stream order: X, Y, size.
        FillRecord fill = new FillRecord();
        fill.setFillX(reader.readInt());
        fill.setFillY(reader.readInt());
        fill.setFillSize(reader.readInt());
        return fill;
    }
}
