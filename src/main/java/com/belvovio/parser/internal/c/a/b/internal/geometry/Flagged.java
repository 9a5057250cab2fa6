/*
 * Pairs a colour with a visibility flag, compares and hashes by both, and can be duplicated
 * through its copy constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Flagged extends Element2
{
    public DrawingColor color;
    public boolean visible;

    public Flagged(DrawingColor color, boolean visible)
    {
        // this.color needs an instance before copyTo fills it; the default colour and visible =
        // true are then overwritten.
        this.color = DrawingColor.knownColor164().copy();

        this.visible = true;

        color.copyTo(this.color);
        this.visible = visible;
    }

    public Flagged(Flagged other)
    {
        this.color = DrawingColor.knownColor164().copy();

        this.visible = true;

        other.color.copyTo(this.color);
        this.visible = other.visible;
    }

    @Override
    public boolean equals(Object obj)
    {
        Flagged compare = TypeUtils.tryCast(obj, Flagged.class);

        if (null == compare)
        {
            return false;
        }
        return this.color.equals(TypeUtils.box(compare.color)) && this.visible == compare.visible;
    }

    @Override
    public int hashCode()
    {
        // XORs the colour hash with the flag's hash, over the same two fields equals checks.
        return this.color.hashCode() ^ BoolHasher.hashCodeOf(this.visible);
    }
}
