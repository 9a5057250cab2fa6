package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.ImageSize;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

class PenReader
{

    /**
     Reads an image size record.

     @param reader Stream reader.
     @return Image size record.*/

    public static ImageSize read(StreamReader2 reader)
    {
        // Three ints read in stream order: depth, height, width.
        ImageSize size = new ImageSize();
        size.setDepth(reader.readInt());
        size.setHeight(IntReader.readInt(reader));
        size.setWidth(IntReader.readInt(reader));
        return size;
    }
}
