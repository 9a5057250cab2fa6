/*
 * Record whose value comes from the high nibble of the raw value, paired with a child rectangle
 * held as one owned instance.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;

public class ChildRecord extends NibbleRecordBase
{
    /**
     * Initializes a new instance of the {@link ChildRecord} class.
     * @param parent The parent.
     */
    public ChildRecord(Record parent)
    {
        super(parent);
    }

    public final byte getValue()
    {
        return TypeHelper.extractByte(this.getHighNibble(), 6);
    }

    private RectangleF2 child = new RectangleF2();

    public final RectangleF2 getChild()
    {
        return this.child;
    }

    public final void setChild(RectangleF2 value)
    {
        // Copies into the held rectangle instead of replacing it, so a null value throws
        // NullPointerException.
        value.copyTo(this.child);
    }
}
