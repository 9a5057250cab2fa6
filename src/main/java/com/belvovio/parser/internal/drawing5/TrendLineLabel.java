/*
 * A trend line's label node. It adds a TrendlineLabelLayout child only when the options ask for
 * the R-squared value, and sizes itself from that child. trimZeros strips trailing zeros and
 * decimal separators from numbers formatted as text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class TrendLineLabel extends ShapeTreeNode
{
	private TrendlineLabelLayout layout;
	private TrendlineBase trendline;

	TrendLineLabel(TrendlineBase trendline)
	{
		super();
		this.trendline = trendline;

		if (this.trendline.collectTree().getOptions().getDisplayEquation())
		{
		}
		if (this.trendline.collectTree().getOptions().getDisplayRSquaredValue())
		{
			this.layout = new TrendlineLabelLayout(trendline);
			addChild(this.layout);
		}
	}

	@Override
	protected void onLayout(SizeF2 layoutSize)
	{
		if (this.layout != null)
		{
			this.layout.applyLayout(layoutSize);
			// The width grows to at least the child's, and the child's height is added to the
			// current height.
			setWidth(MathHelper.max(getWidth28(), this.layout.getWidth28()));
			setHeight(getHeight20() + this.layout.getHeight20());
		}
	}

	@Override
	protected void onArrange(SizeF2 layoutSize)
	{
		if (this.layout != null)
		{
			this.layout.markDirty();
		}
	}

	@Override
	protected void copyLayoutFrom(SizeF2 layoutSize)
	{
	}

	/**
	 * The separator comes from the current culture. With '.' as the separator, "12.500" gives
	 * "12.5", "3.00" gives "3", and "000" gives an empty string, as do null and empty input.
	 */
	static String trimZeros(String source)
	{
		if (StringHelper.isNullOrEmpty(source))
		{
			return "";
		}
		char dot = EnumValueConverter.toChar(NumberFormatInfo.getCurrent().getDecimalSeparator());
		int len = source.length() - 1;
		// Strips trailing zeros and decimal separators.
		for (char ch = source.charAt(len); (ch == '0' || ch == dot) && --len >= 0; ch = source.charAt(len))
		{
		}
		return StringHelper.substring(source, 0, len + 1);
	}
}
