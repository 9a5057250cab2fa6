package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class LevelRecord extends AbstractRecord
{
    /**
     * Initializes a new instance of the {@link LevelRecord} class.
     * @param parent The parent.
     */
    public LevelRecord(Record parent)
    {
        super(parent);
    }

    public final byte getLevel()
    {
        // Reads from the low byte of the raw value, using the helper with argument 6.
        return TypeHelper.extractByte(this.getLowByte(), 6);
    }
}
