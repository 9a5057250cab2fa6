package com.belvovio.parser.internal.c.a.e.internal.model;

public class RangeRecord extends AbstractRecord
{
    /**
     * Initializes a new instance of the {@link RangeRecord} class.
     * @param parent The parent.
     */
    public RangeRecord(Record parent)
    {
        super(parent);
    }

    /**
     * First and last are stored independently; nothing enforces that first is at most last.
     */
    private int first;

    public final int getFirst()
    {
        return this.first;
    }

    public final void setFirst(int value)
    {
        this.first = value;
    }

    private int last;

    public final int getLast()
    {
        return this.last;
    }

    public final void setLast(int value)
    {
        this.last = value;
    }
}
