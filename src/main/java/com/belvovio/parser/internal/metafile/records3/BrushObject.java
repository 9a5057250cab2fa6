/*
 * Adds a GlyphBounds value, exposed as the brush, to the inherited MetaStyledObject state, and
 * folds it into equality and hashing.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.emf.GlyphBounds;

public class BrushObject extends MetaStyledObject
{
    private GlyphBounds brush;

    public BrushObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final GlyphBounds getBrush()
    {
        return this.brush;
    }

    public final void setBrush(GlyphBounds value)
    {
        this.brush = value;
    }

    protected final boolean fieldsEqual(BrushObject that)
    {
        // The base comparison runs first and short-circuits, so the brush is only examined when
        // inherited fields already match.
        return super.fieldsEqual(that) &&
               ObjectUtils.referenceOrEquals(this.brush, that.brush);
    }

    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }

        return this.fieldsEqual((BrushObject)obj);
    }

    public int hashCode()
    {
        // A null brush contributes 0, so the hash is then just the base hash times 397.
        return super.hashCode() * 397 ^ (this.brush != null ? this.brush.hashCode() : 0);
    }
}
