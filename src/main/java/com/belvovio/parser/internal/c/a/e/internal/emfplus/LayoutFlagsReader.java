/*
 * Reads image attributes for a draw image record, with flag bits selecting which parts follow in
 * the stream. Bit 2 adds a color matrix, and bits 4, 8 and 16 together decide which of two list
 * slots are filled and by which reader.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.FloatList;
import com.belvovio.parser.internal.document.model.ImageAttributes2;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

class LayoutFlagsReader
{
    final private int flags;


    /**
     Ctor.

     @param flags Flags.
    */

    public LayoutFlagsReader(int flags)
    {
        this.flags = flags;
    }

    /**
     Reads attribute items.

     @param reader Stream reader.
     @return Attribute items.*/

    public final ImageAttributes2 read(StreamReader2 reader)
    {
        ImageAttributes2 imageAttributes = new ImageAttributes2();

        if ((this.flags & 2) > 0)
        {
            imageAttributes.setAttributeBounds(ColorMatrixReader.read(reader));
        }

        // There are always two slots, and a slot that gets no data stays null.
        FloatList[] items = new FloatList[2];

        // With bit 4 clear: bit 16 alone fills slot 0, bit 8 alone fills slot 1, both fill slot 0
        // then slot 1, and neither reads nothing.
        if ((this.flags & 4) == 0)
        {
            if ((this.flags & 8) == 0)
            {
                if ((this.flags & 16) == 0)
                {
                }
                else
                {
                    items[0] = ColorReader2.read(reader);
                }
            }
            else
            {
                if ((this.flags & 16) == 0)
                {
                    items[1] = ColorReader2.read(reader);
                }
                else
                {
                    items[0] = ColorReader2.read(reader);
                    items[1] = ColorReader2.read(reader);
                }
            }
        }
        else
        {
            // With bit 4 set, a set bit 8 reads nothing; otherwise bit 16 picks colors over a
            // palette for slot 0, e.g. flags 4 read a palette and flags 20 read colors.
            if ((this.flags & 8) == 0)
            {
                if ((this.flags & 16) == 0)
                {
                    items[0] = PaletteReader.read(reader);
                }
                else
                {
                    items[0] = ColorReader2.read(reader);
                }
            }
        }

        imageAttributes.setAttributeItems(items);

        return imageAttributes;
    }
}
