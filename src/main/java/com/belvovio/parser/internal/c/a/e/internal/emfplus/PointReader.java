package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.PathRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

class PointReader
{

    /**
     Reads a path record.

     @param reader Stream reader.
     @return Path record.*/

    public static PathRecord read(StreamReader2 reader)
    {
        PathRecord shape = new PathRecord();
        // The count int comes before the path data in the stream.
        shape.setPathCount(reader.readInt());
        shape.setPathInfo(PathReader.read(reader));
        return shape;

    }
}
