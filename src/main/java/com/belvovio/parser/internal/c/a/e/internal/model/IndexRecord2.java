package com.belvovio.parser.internal.c.a.e.internal.model;

public class IndexRecord2 extends PlainRecordBase
{
    /**
     * Initializes a new instance of the {@link IndexRecord2} class.
     * @param parent The parent.
     */
    public IndexRecord2(Record parent)
    {
        super(parent);
    }

    /**
     * Stored as given; no range or sign is checked.
     */
    private int index;

    public final int getIndex()
    {
        return this.index;
    }

    public final void setIndex(int value)
    {
        this.index = value;
    }
}
