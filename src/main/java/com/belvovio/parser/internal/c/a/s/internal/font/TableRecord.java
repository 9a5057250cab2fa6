/*
 * Plain holder for a table offset and two ValueRecord values named start and end. The constructor
 * stores all three through the public setters, and any of them can be replaced later.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

public class TableRecord 
{
    private long offset;

    public final long getOffset()
    {
        return offset;
    }

    public final void setOffset(long value)
    {
        offset = value;
    }
    private ValueRecord start;

    public final ValueRecord getStart()
    {
        return start;
    }

    public final void setStart(ValueRecord value)
    {
        start = value;
    }
    private ValueRecord end;

    public final ValueRecord getEnd()
    {
        return end;
    }

    public final void setEnd(ValueRecord value)
    {
        end = value;
    }

    public TableRecord(long offset, ValueRecord start, ValueRecord end)
    {
        this.setOffset(offset);
        this.setStart(start);
        this.setEnd(end);

    }
}
