/*
 * Holds the X and Y scale ratios of a viewport or window extent scaling record as four integers, a
 * numerator and a denominator per axis, with text output and value equality. The ratios are kept
 * as separate parts and never divided here, so a zero denominator is stored and compared like any
 * other value.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.StringHelper;

/// <summary>
/// Represents the EMF_SCALEVIEWPORTEXTEX or EMF_SCALEWINDOWEXTEX record.
/// </summary>
public class EmfRationalScaleRecord extends MetaStyledObject
{
	private int xNum;

	public final int getXNum()
	{
		return xNum;
	}

	public final void setXNum(int value)
	{
		xNum = value;
	}

	private int xDenom;

	public final int getXDenom()
	{
		return xDenom;
	}

	public final void setXDenom(int value)
	{
		xDenom = value;
	}

	private int yNum;

	public final int getYNum()
	{
		return yNum;
	}

	public final void setYNum(int value)
	{
		yNum = value;
	}

	private int yDenom;

	public final int getYDenom()
	{
		return yDenom;
	}

	public final void setYDenom(int value)
	{
		yDenom = value;
	}


	public EmfRationalScaleRecord(EmfRecord2 record)
	{
		super(record);
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, XNum: {1}, XDenom: {2}, YNum: {3}, YDenom: {4}", super.toString(), getXNum(), getXDenom(), getYNum(), getYDenom());
	}

	protected final boolean matchesScale(EmfRationalScaleRecord other)
	{
		// Compares the raw parts, not reduced ratios, so 1/2 and 2/4 count as unequal.
		return super.matchesStyledObject(other) && getXNum() == other.getXNum() && getXDenom() == other.getXDenom() && getYNum() == other.getYNum() && getYDenom() == other.getYDenom();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesScale((EmfRationalScaleRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Folds the parts in the order XNum, XDenom, YNum, YDenom; because the order matters,
		// swapping a numerator with its denominator generally changes the hash.
		return (((((super.hashCode() * 397) ^ getXNum()) * 397 ^ getXDenom()) * 397) ^ getYNum()) * 397 ^ getYDenom();
	}
}
