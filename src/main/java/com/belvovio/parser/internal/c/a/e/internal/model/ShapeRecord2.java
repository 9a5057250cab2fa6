/*
 * Describes a shape by type, id, bounds, an int flags field and an Array of data. Visible, flipped
 * and hidden states are read through hasFlag at 14, 13 and 11. Unlike the other fields, bounds are
 * copied on both read and write.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.core.graphics.system.Array;

public class ShapeRecord2 extends ElementBase
{
    /**
     * Initializes a new instance of the {@link ShapeRecord2} class.
     * @param parent The parent.
     */
    public ShapeRecord2(Record parent)
    {
        super(parent);
    }

    public final boolean isVisible()
    {
        return this.hasFlag(14);// 0x4000
    }

    public final boolean isFlipped()
    {
        return this.hasFlag(13);// 0x2000
    }

    public final boolean isHidden()
    {
        return this.hasFlag(11);// 0x0800
    }

    private int shapeType;

    public final int getShapeType()
    {
        return this.shapeType;
    }

    public final void setShapeType(int value)
    {
        this.shapeType = value;
    }

    private int shapeId;

    public final int getShapeId()
    {
        return this.shapeId;
    }

    public final void setShapeId(int value)
    {
        this.shapeId = value;
    }

    private RectangleF2 bounds = new RectangleF2();

    public final RectangleF2 getBounds()
    {
        // Each call returns a fresh copy, so editing the result leaves the record unchanged.
        // Changes must go back through setBounds.
        return this.bounds.copy();
    }

    public final void setBounds(RectangleF2 value)
    {
        this.bounds = value.copy();
    }

    private int flags3;

    public final int getFlags()
    {
        // flags3 is private to this class, so this value is separate from whatever the base
        // hasFlag reads.
        return this.flags3;
    }

    public final void setFlags(int value)
    {
        this.flags3 = value;
    }

    private Array data;

    public final Array getData()
    {
        return this.data;
    }

    public final void setData(Array value)
    {
        this.data = value;
    }
}
