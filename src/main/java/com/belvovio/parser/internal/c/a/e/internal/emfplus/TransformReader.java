package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Placement;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads EMF+ transform record.

*/

class TransformReader
{

    /**
     Reads EMF+ transform record.

     @param reader Stream reader.
     @return EMF+ transform.*/

    public static Placement read(StreamReader2 reader)
    {
        Placement container = new Placement();
        container.setLeft(reader.readInt());
        container.setTop(reader.readInt());
        container.setScale(reader.readFloat());
        // The left value doubles as the flags for the details, so it must be read before them.
        container.setBox((new TransformFlagsReader(container.getLeft())).read(reader));

        return container;
    }
}
