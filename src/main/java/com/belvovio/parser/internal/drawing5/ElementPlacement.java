/*
 * Holds one element's placement: a location and a size as PointD2 values, a rotation and two
 * alignment bytes. NaN marks the numeric parts as unset and -1 marks the bytes as unset, so a new
 * instance reports isEmpty until a value is assigned. The public constructor fills the location
 * from x and y and then sets rotation and both alignments through setAll.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;

class ElementPlacement
{
	/**
	 * Both coordinates start as NaN, which isEmpty reads as "no location".
	 */
	private PointD2 location = new PointD2(Float.NaN, Float.NaN);
	private PointD2 size = new PointD2(Float.NaN, Float.NaN);
	private float rotation = Float.NaN;
	/**
	 * -1 is the unset marker for both alignment bytes, and isEmpty tests for exactly this value.
	 */
	private byte horizontalAlign = (byte)-1;
	private byte verticalAlign = (byte)-1;

	public final PointD2 getLocation()
	{
		return this.location;
	}

	public final PointD2 getSize()
	{
		return this.size;
	}

	public final float getRotation()
	{
		return this.rotation;
	}

        public final void setRotation(float value)
        {
            this.rotation = value;
        }

	public final byte getHorizontalAlign()
	{
		return this.horizontalAlign;
	}

        public final void setHorizontalAlign(byte value)
        {
            this.horizontalAlign = value;
        }

	public final byte getVerticalAlign()
	{
		return this.verticalAlign;
	}

        public final void setVerticalAlign(byte value)
        {
            this.verticalAlign = value;
        }

	ElementPlacement()
	{
	}

	/**
	 * Copies x and y into the location by way of a new PointD2; size stays NaN, so the result is
	 * never empty.
	 */
	public ElementPlacement(double x, double y, float rotation, byte horizontalAlign, byte verticalAlign)
	{
		this.copyLocationTo(new PointD2(x, y));
		this.setAll(rotation, horizontalAlign, verticalAlign);
	}

	public final void copyFrom(AnimationOptions rect)
	{
		this.setAll(rect.opacity, rect.reversed ?(byte)1:(byte)0, rect.enabled?(byte)1:(byte)0);
	}

	public final void setAll(float rotation, byte horizontalAlign, byte verticalAlign)
	{
		this.rotation = rotation;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
	}

	public final void copyLocationTo(PointD2 point)
	{
		point.copyTo(this.location);
	}

	public void copySizeTo(PointD2 point)
	{
		point.copyTo(this.size);
	}

	/**
	 * True only when all seven parts still hold their markers; for example, a rotation of 0 with
	 * everything else unset already returns false.
	 */
	final boolean isEmpty()
	{
		return DoubleHelper.isNaN(this.location.X) && DoubleHelper.isNaN(this.location.Y) && DoubleHelper.isNaN(this.size.X) && DoubleHelper.isNaN(this.size.Y) && DoubleHelper.isNaN(this.rotation) && this.horizontalAlign == -1 && this.verticalAlign == -1;
	}
}
