package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
*  Represents a Graphics Path Point record.
*/
public class PointRecord extends BaseBitfieldRecord
{
	/**
	* Gets the X.
	*/
	private float x;
	public final float getX()
	{
		return x;
	}

	public final void setX(float value)
	{
		// Point coordinates are plain fields; the bits 8 to 11 inherited from the base record are
		// not used here.
		x = value;
	}

	/**
	* Gets the Y.
	*/
	private float y;
	public final float getY()
	{
		return y;
	}

	public final void setY(float value)
	{
		y = value;
	}

    public PointRecord(SegmentHeader header) {
        super(header);
    }

}
