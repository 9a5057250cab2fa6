/*
 * Reads optional appearance fields, one for each set flag bit from 1 up to 4096, in ascending bit
 * order. The flags come from the left value read by TransformReader, so that value decides how
 * many bytes follow.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Appearance;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads EMF+ transform flags.

*/

class TransformFlagsReader
{

    final private int flags;

    /**
     Ctor.

     @param flags Flags.
    */

    public TransformFlagsReader(int flags)
    {
        this.flags = flags;
    }

    /**
     Reads EMF+ transform details.

     @param reader Stream reader.
     @return EMF+ transform details.*/

    public final Appearance read(StreamReader2 reader)
    {
        Appearance details = new Appearance();

        // The order of these checks must match the stream layout, since a clear bit skips its
        // field without consuming bytes. For example, flags 6 read a color int and then a weight
        // int, and flags 0 read nothing.
        if ((this.flags & 1) > 0)
            details.setFont(ColorMatrixReader.read(reader));
        if ((this.flags & 2) > 0)
            details.setColor(reader.readInt());
        if ((this.flags & 4) > 0)
            details.setWeight(reader.readInt());
        if ((this.flags & 8) > 0)
            details.setAlignment(reader.readInt());
        if ((this.flags & 16) > 0)
            details.setSpacing(reader.readFloat());
        if ((this.flags & 32) > 0)
            details.setIndent(reader.readInt());
        if ((this.flags & 64) > 0)
            details.setMargin(reader.readInt());
        if ((this.flags & 128) > 0)
            details.setRatio(reader.readFloat());
        // Bits 256, 1024, 2048 and 4096 hand off to nested readers, and the lengths those readers
        // consume decide where the next field starts.
        if ((this.flags & 256) > 0)
            details.setShadow(PrefixedObjectReader.read(reader));
        if ((this.flags & 512) > 0)
            details.setZOrder(reader.readInt());
        if ((this.flags & 1024) > 0)
            details.setBorder(ValueBlockReader.read(reader));
        if ((this.flags & 2048) > 0)
            details.setFill(WrappedObjectReader.read(reader));
        if ((this.flags & 4096) > 0)
            details.setOutline(SizedObjectReader.read(reader));

        return details;

    }
}
