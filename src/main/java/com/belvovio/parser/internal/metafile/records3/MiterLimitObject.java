/*
 * Adds one float miter limit to the inherited MetaStyledObject state and includes it in debug
 * text, equality and hash.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class MiterLimitObject extends MetaStyledObject
{
    private float m_miterLimit;

    public MiterLimitObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final float getMiterLimit()
    {
        return m_miterLimit;
    }

    public final void setMiterLimit(float value)
    {
        m_miterLimit = value;
    }

    public String toString()
    {
        return StringHelper.format("{0}, MiterLimit: {1}", new Object[]{super.toString(), Float.valueOf(this.getMiterLimit())});
    }

    protected final boolean fieldsEqual(MiterLimitObject that)
    {
        // Plain float ==, so a NaN limit never matches another record's NaN, while 0.0f and -0.0f
        // count as equal; an instance still equals itself through the reference check in equals.
        return super.fieldsEqual(that) &&
               m_miterLimit == that.m_miterLimit;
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

        return this.fieldsEqual((MiterLimitObject)obj);
    }

    public int hashCode()
    {
        // The float is boxed and turned into an int by ObjectCasts.toInt32 before being mixed with
        // the base hash times 397.
        return super.hashCode() * 397 ^ ObjectCasts.toInt32(Float.valueOf(m_miterLimit), 13);
    }
}
