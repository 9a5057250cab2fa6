/*
 * Holds a start time and an end time as g values and converts them to and from java.util.Date when
 * accessed.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.g;

public class Range
{
    /**
     * Never reassigned: constructors and setters call F on the incoming value with this object as
     * argument, so getStartValue always returns the same instance.
     */
    private g startValue = new g();
    private g endValue = new g();

    public Range()
    {
    }

    public Range(java.util.Date start, java.util.Date end)
    {
        // Converts both Dates with g.f and hands them to the package-private constructor.
        this(g.f(start), g.f(end));
    }

    Range(g start, g end)
    {
        start.F(startValue);
        end.F(endValue);
    }

    public final java.util.Date getStart()
    {
        return g.E(getStartValue());
    }

    g getStartValue()
    {
        return startValue;
    }

    public final void setStart(java.util.Date value)
    {
        setStartValue(g.f(value));
    }

    void setStartValue(g value)
    {
        value.F(startValue);
    }

    public final java.util.Date getEnd()
    {
        return g.E(getEndValue());
    }

    g getEndValue()
    {
        return endValue;
    }

    public final void setEnd(java.util.Date value)
    {
        setEndValue(g.f(value));
    }
    void setEndValue(g value)
    {
        value.F(endValue);
    }

    @Override
    public String toString()
    {
        // Each end value goes through ht.b.a before it is passed to the format call.
        return r.a(StringDecoder.decode(new byte[]{}),
                new Object[]{(com.belvovio.parser.internal.c.a.e.i.ht.b.a(startValue)),
                (com.belvovio.parser.internal.c.a.e.i.ht.b.a(endValue))});
    }
}
