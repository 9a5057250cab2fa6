/*
 * Holds a float coordinate array, a float offset and an int count as plain mutable properties; the
 * setter stores the given array reference as is, without copying it.
 */
package com.belvovio.parser.internal.drawing5;

class ChartGridGeometry
{
	private float[] coordinates;
	public final float[] getCoordinates()
	{
		return this.coordinates;
	}

	public final void setCoordinates( float[] value )
	{
		this.coordinates = value;
	}

	private float offset;
	public final float getOffset()
	{
		return this.offset;
	}

	public final void setOffset( float value )
	{
		this.offset = value;
	}

	private int count;
	public final int getCount()
	{
		return this.count;
	}

	public final void setCount( int value )
	{
		this.count = value;
	}
}
