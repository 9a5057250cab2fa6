/*
 * Pairs a pen handle number with a PenObject description on top of the inherited BrushBaseRecord
 * data, and includes both in its debug text, equality and hash.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject;

public class LogPenObject extends BrushBaseRecord
{
    /**
     * Held as a long; hashCode keeps only its low 32 bits, so handles 7 and 0x100000007 hash the
     * same while equals still tells them apart.
     */
    private long m_penHandle;
    private PenObject m_logPen;

    public LogPenObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final long getPenHandle()
    {
        return m_penHandle;
    }

    public final void setPenHandle(long value)
    {
        m_penHandle = value;
    }

    public final PenObject getLogPen()
    {
        return m_logPen;
    }

    public final void setLogPen(PenObject value)
    {
        m_logPen = value;
    }

    public String toString()
    {
        // The handle is boxed with Long.valueOf so it can sit in the Object array; the result
        // reads "base, IhPen: handle, LogPen: pen".
        return StringHelper.format("{0}, IhPen: {1}, LogPen: {2}", new Object[]{super.toString(), Long.valueOf(getPenHandle()), getLogPen()});
    }

    protected final boolean fieldsEqual(LogPenObject that)
    {
        return super.fieldsEqual(that) &&
               m_penHandle == that.m_penHandle &&
               ObjectUtils.referenceOrEquals(m_logPen, that.m_logPen);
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

        return this.fieldsEqual((LogPenObject)obj);
    }

    public int hashCode()
    {
        // Base hash times 397 XOR the handle, then times 397 XOR the pen hash, or 0 when the pen
        // is null.
        int result = super.hashCode();
        result = result * 397 ^ (int) m_penHandle;
        result = result * 397 ^ (m_logPen != null ? m_logPen.hashCode() : 0);
        return result;
    }
}
