package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Represents range between dates.
 * 
 */
public final class DateRange
{
    private g startTime = new g();
    private g endTime = new g();

    /** 
     Initializes a new instance of this class.
    
     @param startTime The start time of the range.
     @param endTime The end time of the range.
    */
    public DateRange(java.util.Date startTime, java.util.Date endTime)
    {
        this(g.f(startTime), g.f(endTime));
    }
    DateRange(g startTime, g endTime)
    {
        startTime.F(this.startTime);
        endTime.F(this.endTime);
    }

    public DateRange()
    {
    }

    /** 
     Gets the start time of the range.
    */
    public final java.util.Date getStartTime()
    {
        return g.E(getStartTimeRaw());
    }

    g getStartTimeRaw()
    {
        return startTime;
    }
    public final void setStartTime(java.util.Date value)
    {
        setStartTimeRaw(g.f(value));
    }

    void setStartTimeRaw(g value)
    {
        value.F(startTime);
    }

    /** 
     Gets the end time of the range.
    */
    public final java.util.Date getEndTime()
    {
        return g.E(getEndTimeRaw());
    }

    g getEndTimeRaw()
    {
        return endTime;
    }
    public final void setEndTime(java.util.Date value)
    {
        setEndTimeRaw(g.f(value));
    }

    void setEndTimeRaw(g value)
    {
        value.F(endTime);
    }

}
