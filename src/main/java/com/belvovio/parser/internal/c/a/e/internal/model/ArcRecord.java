/*
 * Models an arc element on top of ElementBase: a start angle, a sweep angle and a center
 * rectangle, plus a closed state read through hasFlag(14). The closed state fixes the record
 * length at 28 when closed and 36 when open. The flag therefore has to be in place before any size
 * or length is assigned.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.core.graphics.system.exceptions.InvalidDataException;

public class ArcRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link ArcRecord} class.
     * @param parent The parent.
     */
    public ArcRecord(Record parent)
    {
        super(parent);
    }

    @Override
    public int getSize()
    {
        // Size and length are derived the same way, so both report the same number for a given
        // flag state.
        return this.isClosed() ? 28 : 36;
    }

    @Override
    public void setSize( int value )
    {
        // Only the length that matches the current closed state passes. For an open arc,
        // setSize(36) forwards to the base setLength, while setSize(28) throws
        // InvalidDataException.
        if( this.isClosed() && value == 28 )
        {
            super.setLength( value );
        }
        else if( !this.isClosed() && value == 36 )
        {
            super.setLength( value );
        }
        else
        {
            throw new InvalidDataException( "Invalid value" );
        }
    }

    public final boolean isClosed()
    {
        return this.hasFlag(14); // 0x4000
    }

    @Override
    public int getLength()
    {
        return this.isClosed() ? 28 : 36;
    }

    @Override
    public void setLength( int value )
    {
        if( this.isClosed() && value == 28 )
        {
            super.setLength( value );
        }
        else if( !this.isClosed() && value == 36 )
        {
            super.setLength( value );
        }
        else
        {
            throw new InvalidDataException( "Invalid value" );
        }
    }

    private float startAngle;

    public final float getStartAngle()
    {
        return this.startAngle;
    }

    public final void setStartAngle(float value)
    {
        this.startAngle = value;
    }

    private float sweepAngle;

    public final float getSweepAngle()
    {
        return this.sweepAngle;
    }

    public final void setSweepAngle(float value)
    {
        this.sweepAngle = value;
    }

    private RectangleF2 center = new RectangleF2();

    public final RectangleF2 getCenter()
    {
        return this.center;
    }

    public final void setCenter(RectangleF2 value)
    {
        // The existing center object is kept and filled through copyTo, so a reference taken
        // earlier from getCenter keeps pointing at the current center. A null value throws
        // NullPointerException.
        value.copyTo(this.center);
    }
}
