package com.belvovio.parser.internal.drawing5;

class TextFormatState extends com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase
{
	/** @type PointF2 */
	public PointF2 baseFormat = new PointF2();
	/** @type float */
	public float width;
	/** @type boolean */
	public boolean visible;
	/** @type boolean */
	public boolean underlined;


	/** @type void */
	public void copyFrom(TextFormatState _target)
	{
		// Like the point copyFrom it calls, this writes into the argument: the base point and the
		// scalar fields all go from this object into the argument.
		this.baseFormat.copyFrom(_target.baseFormat);
		_target.width = this.width;
		_target.visible = this.visible;
		_target.underlined = this.underlined;
	}

	/** @type TextFormatState */
	public TextFormatState deepCopy()
	{
		TextFormatState result = new TextFormatState();
		// Because copyFrom writes into its argument, the new result gets every field of this
		// object.
		copyFrom(result);
		return result;
	}

	/** @type Object */
	@Override
	public Object clone()
	{
		return deepCopy();
	}

	private boolean isEqualTo(TextFormatState _other)
	{
		return (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals(_other.baseFormat, this.baseFormat))
		&& (_other.width == this.width)
			&& (_other.visible == this.visible)
			&& (_other.underlined == this.underlined);
	}

	/** @type int */
	@Override
	public int hashCode()
	{
		// Hashes the same four members that isEqualTo compares.
		return com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils.combineHash(this.baseFormat, this.width, this.visible, this.underlined);
	}

	/**
	* @type boolean
	* @param obj Object
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference(null, obj)) return false;
		if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference(this, obj)) return true;
		if (!(obj instanceof TextFormatState)) return false;
		return isEqualTo((TextFormatState) obj);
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
		// Throws ClassCastException when the target is not a TextFormatState.
		copyFrom((TextFormatState)_target);
	}
}
