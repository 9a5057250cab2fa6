/*
 * Adds an int stretch mode to the inherited MetaStyledObject state and renders it through
 * EnumHelper.format against StretchMode in the debug text.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.gdi.StretchMode;

public class StretchModeObject extends MetaStyledObject
{
    /**
     * Any int is accepted; the setter does no check against StretchMode values.
     */
    private int m_stretchMode;

    public StretchModeObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final int getStretchMode()
    {
        return m_stretchMode;
    }

    public final void setStretchMode(int value)
    {
        m_stretchMode = value;
    }

    public String toString()
    {
        // EnumHelper.format is given StretchMode.class and the raw int, so values outside that
        // type still reach the formatter unchanged.
        return StringHelper.format("{0}, StretchMode: {1}", new Object[]{super.toString(), EnumHelper.format(StretchMode.class, this.getStretchMode())});
    }

    protected final boolean fieldsEqual(StretchModeObject that)
    {
        return super.fieldsEqual(that) &&
               m_stretchMode == that.m_stretchMode;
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

        return this.fieldsEqual((StretchModeObject)obj);
    }

    public int hashCode()
    {
        // The int is XORed in directly, e.g. base 1 and mode 4 give 397 ^ 4 = 393.
        return super.hashCode() * 397 ^ m_stretchMode;
    }
}
