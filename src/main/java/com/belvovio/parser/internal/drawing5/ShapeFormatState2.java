package com.belvovio.parser.internal.drawing5;

class ShapeFormatState2 extends com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase
{
	/** @type PointF2 */
	public PointF2 fillFormat = new PointF2();
	/** @type PointF2 */
	public PointF2 lineFormat = new PointF2();
	/** @type AnimationOptions */
	public AnimationOptions fontFormat = new AnimationOptions();


	/** @type TextFormatState */
	public final TextFormatState toFormat()
	{
		// Builds the format from this state's fields; the fill and line values are combined as
		// fill plus twice line before being handed to the new format's base.
		TextFormatState format = new TextFormatState();
		// copyFrom writes into its argument, so the combined point moves into the result's
		// baseFormat.
		PointF2.add(this.fillFormat, PointF2.scale(this.lineFormat, 2)).copyFrom(format.baseFormat);

		format.width = this.fontFormat.opacity;
		format.underlined = this.fontFormat.reversed;
		format.visible = this.fontFormat.enabled;

		return format;
	}

	/** @type void */
	public void copyFrom(ShapeFormatState2 _target)
	{
		this.fillFormat.copyFrom(_target.fillFormat);
		this.lineFormat.copyFrom(_target.lineFormat);
		// Like the two point fields above, the font options are copied from this object into the
		// argument.
		this.fontFormat.copyTo(_target.fontFormat);
	}

	/** @type ShapeFormatState2 */
	public ShapeFormatState2 deepCopy()
	{
		ShapeFormatState2 result = new ShapeFormatState2();
		// Because copyFrom writes into its argument, every field of this object reaches the new
		// result.
		copyFrom(result);
		return result;
	}

	/** @type Object */
	@Override
	public Object clone()
	{
		return deepCopy();
	}

	private boolean isEqualTo(ShapeFormatState2 _other)
	{
		// Equality compares the three members through their own equality, matching the members
		// hashed in hashCode.
		return (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals(_other.fillFormat, this.fillFormat))
			&& (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals(_other.lineFormat, this.lineFormat))
			&& (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals(_other.fontFormat, this.fontFormat));
	}

	/** @type int */
	@Override
	public int hashCode()
	{
		return com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils.combineHash(this.fillFormat, this.lineFormat, this.fontFormat);
	}

	/**
	* @type boolean
	* @param obj Object
	*/
	@Override
	public boolean equals(Object obj)
	{
		// A null argument is never equal; the same instance always is.
		if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference(null, obj)) return false;
		if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference(this, obj)) return true;
		if (!(obj instanceof ShapeFormatState2)) return false;
		return isEqualTo((ShapeFormatState2) obj);
	}

	/** @type Object */
	@Override
	public Object Clone()
	{
		return deepCopy();
	}

	/**
	* @type void
	* @param _target Object
	*/
	@Override
	public void CloneTo(Object _target)
	{
		// Throws ClassCastException when the target is not a ShapeFormatState2.
		copyFrom((ShapeFormatState2)_target);
	}
}
