/*
 * Reads optional image options in a fixed order, where each part is present only if its flag bit
 * is set. The flags are the object id of the bitmap definition being read.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.FloatList;
import com.belvovio.parser.internal.document.model.ImageDescriptor;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads bitmap definition image options.

*/

class ImageOptionsReader
{
    final private int flags;


    /**
     Ctor.

     @param flags Flags.
    */

    public ImageOptionsReader(int flags)
    {
        this.flags = flags;
    }

    /**
     Reads image attributes.

     @param reader Stream reader.
     @return Image attributes.*/

    public final ImageDescriptor read(StreamReader2 reader)
    {
        ImageDescriptor attributes = new ImageDescriptor();

        if ((this.flags & 2) == 2)
        {
            attributes.setDescriptorBounds(ColorMatrixReader.read(reader));
        }

        FloatList data = null;

        // Bits 4 and 8 are exclusive: 4 alone reads a palette and 8 alone reads colors. Both set
        // or both clear leave data null, e.g. flags 12 read nothing here.
        if (((this.flags & 4) != 0) && ((this.flags & 8) == 0))
        {
            data = PaletteReader.read(reader);
        }
        else if (((this.flags & 4) == 0) && ((this.flags & 8) != 0))
        {
            data = ColorReader2.read(reader);
        }

        attributes.setDescriptorData(data);
        // This part is read last, after the optional color data.
        if ((this.flags & 64) == 64)
        {
            attributes.setDescriptorFormat(ShortSizedReader.read(reader));
        }

        return attributes;
    }
}
