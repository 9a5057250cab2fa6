/*
 * Builds a draw image record from a fixed run of ints and a rectangle, then reads image
 * attributes. Which attribute parts exist is decided by the first int read, which also serves as
 * the flag word for LayoutFlagsReader.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.DrawImageRecord;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

class GraphicsReader
{

    /**
     Reads a draw image record.

     @param reader Stream reader.
     @return Draw image record.*/

    public static DrawImageRecord read(StreamReader2 reader)
    {
        DrawImageRecord image = new DrawImageRecord();
        image.setImageX(reader.readInt());
        image.setDestHeight(reader.readInt());
        image.copyImageBoundsTo(RectangleReader.readRectangle(reader).duplicate());
        image.setDestWidth(IntReader.readInt(reader));
        image.setImageY(IntReader.readInt(reader));
        image.setSrcWidth(reader.readInt());
        image.setSrcHeight(reader.readInt());
        // This must stay last, because how many bytes LayoutFlagsReader consumes depends on the
        // bits of the image X value read first.
        image.setImageAttributes(new LayoutFlagsReader(image.getImageX()).read(reader));
        return image;
    }
}
