/*
 * Wraps a bounded record with a single Rectangle2 box on top of the inherited BoundedRecord data,
 * and includes that box in equality, hashing and the debug string.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

public class BoxObject extends BoundedRecord
{
    private Rectangle2 m_box;

    public BoxObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final Rectangle2 getBox()
    {
        return m_box;
    }

    public final void setBox(Rectangle2 value)
    {
        m_box = value;
    }

    public String toString()
    {
        // Appends the box after the base text, e.g. base text T and box B give "T, Box: B".
        return StringHelper.format("{0}, Box: {1}", new Object[]{super.toString(), getBox()});
    }

    protected final boolean fieldsEqual(BoxObject that)
    {
        return super.fieldsEqual(that) &&
               ObjectUtils.referenceOrEquals(m_box, that.m_box);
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

        // Only an object whose ObjectUtils.getType matches this one passes, so subclasses never
        // compare equal and the cast below cannot fail.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }

        return this.fieldsEqual((BoxObject)obj);
    }

    public int hashCode()
    {
        return super.hashCode() * 397 ^ (m_box != null ? m_box.hashCode() : 0);
    }
}
