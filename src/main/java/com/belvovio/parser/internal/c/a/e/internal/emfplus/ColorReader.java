/*
 * Fills a TransformRecord from three consecutive int reads, taken as scale X, scale Y and offset;
 * the setter order matches the stream order, so reordering the calls would misassign the values.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.TransformRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

public class ColorReader
{

    /**
     Reads a transform record.

     @param reader Stream reader.
     @return Transformation.*/

    public static TransformRecord read(StreamReader2 reader)
    {
        TransformRecord transform = new TransformRecord();
        transform.setScaleX(reader.readInt());
        transform.setScaleY(reader.readInt());
        transform.setOffset(reader.readInt());
        return transform;
    }
}
