/*
 * Pairs a colour with the long that TextLayoutHelper.encodeAlignment produces for a text
 * alignment, with equality and hashing over both fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlignment2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Timestamped extends Element2
{
    public long length;
    public DrawingColor source;

    public Timestamped(DrawingColor style, TextAlignment2 alignment)
    {
        length = 0;
        // The field needs an instance for copyTo to fill; this default colour and the zero length
        // are replaced below.
        source = DrawingColor.knownColor35().copy();

        style.copyTo(this.source);
        this.length = TextLayoutHelper.encodeAlignment(alignment);
    }

    public Timestamped(Timestamped other)
    {
        length = 0;
        source = DrawingColor.knownColor35().copy();

        // The encoded value is copied as it is, so encodeAlignment is not called again.
        this.length = other.length;

        other.source.copyTo(this.source);
    }

    @Override
    public boolean equals(Object obj)
    {
        Timestamped compare = TypeUtils.tryCast(obj, Timestamped.class);

        if (null == compare)
        {
            return false;
        }
        return this.source.equals(TypeUtils.box(compare.source)) && this.length == compare.length;
    }

    @Override
    public int hashCode()
    {
        // XORs the colour hash with the long's hash, over the same two fields equals compares.
        return this.source.hashCode() ^ LongHelper.hashCodeOf(this.length);
    }
}
