/*
 * Extends EmfRecord2 directly with a single Size2 offset, which it adds to the base debug text,
 * equality and hash.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class OffsetObject extends EmfRecord2
{
    private Size2 m_offset;

    /**
     * The handle passed in goes straight to the EmfRecord2 constructor; the offset stays null
     * until setOffset is called.
     */
    public OffsetObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final Size2 getOffset()
    {
        return m_offset;
    }

    public final void setOffset(Size2 value)
    {
        m_offset = value;
    }

    public String toString()
    {
        return StringHelper.format("{0}, Offset: {1}", new Object[]{super.toString(), getOffset()});
    }

    protected final boolean fieldsEqual(OffsetObject that)
    {
        return super.fieldsEqual(that) &&
               ObjectUtils.referenceOrEquals(m_offset, that.m_offset);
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

        return this.fieldsEqual((OffsetObject)obj);
    }

    public int hashCode()
    {
        // A null offset adds 0, so before setOffset the hash is just the base hash times 397, e.g.
        // base 2 gives 794.
        return super.hashCode() * 397 ^ (m_offset != null ? m_offset.hashCode() : 0);
    }
}
