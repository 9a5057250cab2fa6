/*
 * Base for chart axes: each axis holds its context, its tick labels as child nodes, the series it
 * serves and an optional parent axis that it crosses. The update methods set an integer label
 * position from the model's tick label position, the parent's cross type and plot order, and the
 * category count. The offset methods turn the axis's own size and the parent's size and position
 * into the room labels need at the crossing. Text sizes come from temporary labels, cached per
 * string.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.geometry.SizeF;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

abstract class AxisBase extends ShapeTreeNode
{
	private AxisContext context;

	final AxisContext getContext()
	{
		return this.context;
	}

	/**
	 * Set to values 0 to 3 by the three update methods, and any of them may leave it unchanged.
	 */
	private int labelPosition;

	List<AxisLabelText> labels = new List<AxisLabelText>();

	/**
	 * Item 0 is read once a parent axis is set, so the list must not be empty by then.
	 */
	List<SeriesWrapper> seriesList = new List<SeriesWrapper>();

	protected SizeF2 defaultSize = new SizeF2(1000f, 1000f);
	float marginX = 0;
	float marginY = 0;
	/**
	 * May be null, but updateLabelPosition cases 0 and 1 and updateCrossPosition call through it
	 * without a check, so it must be set before those run.
	 */
	private AxisBase parentAxis;
	protected double crossValue = 0D;

	protected AxisBase(AxisContext context)
	{
		this.context = context;
		// Hidden axes and axes without tick labels are not shown.
		if (getContext().getAxisModel().getTickLabelPosition() == 3 || !getContext().getAxisModel().isVisible())
		{
			setVisible2(false);
		}
	}

	protected final AxisLabelText addLabel(Object obj)
	{
		AxisLabelText axisLabel = new AxisLabelText(obj, this);
		labels.addItem(axisLabel);
		addChild(axisLabel);
		return axisLabel;
	}

	protected final void removeLabel(AxisLabelText axisLabel)
	{
		labels.removeItem(axisLabel);
		removeChild(axisLabel);
	}

	/**
	 * The text "0" stands for the smallest label, with width and height swapped at any non-zero
	 * rotation. For example, if "0" measures 6 by 10 at rotation 90, an 8 by 8 space fails on
	 * width (8 < 10). The copy keeps the object that measureString caches from being changed.
	 */
	protected final boolean isInsideBounds(SizeF2 len)
	{
		if (len.getWidth() == 0 || len.getHeight() == 0)
		{
			return false;
		}
		SizeF m = measureString("0").copy();
		float labelWidth = getContext().getRotation() == 0 ? m.getWidth() : m.getHeight();
		float labelHeight = getContext().getRotation() == 0 ? m.getHeight() : m.getWidth();
		return !(len.getHeight() < labelHeight) && !(len.getWidth() < labelWidth);
	}

	@Override
	protected void copyLayoutFrom(SizeF2 layoutSize)
	{
	}

	/**
	 * Computes length times (start + span) over total for grid dimension 0. For example, length
	 * 600, start 1, span 2 and total 4 give 150 + 300 = 450.
	 */
	protected final float getPlotOffset()
	{
		int total = getContext().getLayout().getGrid().getTotal(0);
		int start = getContext().getLayout().getGrid().getStart(0);
		float offset = getContext().getLayout().getLength() * start / total;
		int span = getContext().getLayout().getGrid().getSpan(0);
		return offset + getContext().getLayout().getLength() * span / total;
	}

	final int getAxisPosition()
	{
		return context.getAxisModel().getPosition();
	}

	/**
	 * True when this is an instance of any of the four listed classes; this result picks the first
	 * value of each label position pair below.
	 */
	final boolean isColumnAxis()
	{
		return (ObjectCasts.isInstanceOf(this, BarSeriesLayout.class)) || (ObjectCasts.isInstanceOf(this, AxisScaleLayout.class)) || (ObjectCasts.isInstanceOf(this, ChartAxisLayout.class)) || (ObjectCasts.isInstanceOf(this, ColumnValueAxis.class));
	}

	String getLabelNumberFormat()
	{
		return getContext().getAxisModel().getNumberFormat();
	}

	/**
	 Configures label position.
	*/

	protected final void updateLabelPosition()
	{
		// In each pair the first value is for column axes. Tick label positions outside 0 to 3
		// leave labelPosition unchanged.
		switch (getContext().getAxisModel().getTickLabelPosition())
		{
			// Cases 0 and 1 mirror each other, and each swaps to the other pair when the parent's
			// plot order is reversed.
			case 0:
				labelPosition = isColumnAxis() ? 2 : 3;
				if (getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
				{
					labelPosition = isColumnAxis() ? 1 : 0;
				}
				break;
			case 1:
				labelPosition = isColumnAxis() ? 1 : 0;
				if (getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
				{
					labelPosition = isColumnAxis() ? 2 : 3;
				}
				break;
			// A null parent gives 1. Otherwise cross type 0 picks 1/0, cross type 1 picks 2/3, and
			// either is swapped when the parent is reversed; any other cross type picks 1/0. The
			// subclass hook then refines the result in every branch of this case.
			case 2:
				if (getParentAxis() == null)
				{
					labelPosition = 1;
				}
				else
				{
					if (getParentAxis().getContext().getAxisModel().getCrossType() == 0)
					{
						if (getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
						{
							labelPosition = isColumnAxis() ? 2 : 3;
						}
						else
						{
							labelPosition = isColumnAxis() ? 1 : 0;
						}
					}
					else if (getParentAxis().getContext().getAxisModel().getCrossType() == 1)
					{
						if (!getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
						{
							labelPosition = isColumnAxis() ? 2 : 3;
						}
						else
						{
							labelPosition = isColumnAxis() ? 1 : 0;
						}
					}
					else
					{
						labelPosition = isColumnAxis() ? 1 : 0;
					}
				}
				adjustLabelPositionForCross();
				break;
			case 3:
				labelPosition = isColumnAxis() ? 1 : 0;
				break;
			default:
				break;
		}
	}

	protected abstract void adjustLabelPositionForCross();

	/**
	 * Without a parent nothing changes. A first series of type 77 gives 2. Cross type 0 only
	 * resets the parent's crossValue. Cross type 2 gives 1, or 2 when the parent is reversed, but
	 * only while the parent's crossValue does not exceed its axis length.
	 */
	protected final void updateFirstSeriesPosition()
	{
		if (getParentAxis() == null)
		{
			return;
		}
		if (seriesList.get_Item(0).getSeries().getType() == 77)
		{
			labelPosition = 2;
			return;
		}
		boolean min = false;
		if (getParentAxis().getContext().getAxisModel().getCrossType() == 0)
		{
			getParentAxis().crossValue = 0;
		}
		else if ((getParentAxis().getContext().getAxisModel().getCrossType() == 2) || min)
		{
			double maxValue = getParentAxis().getContext().getAxisLength();
			if (getParentAxis().crossValue <= maxValue)
			{
				if (!getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
				{
					labelPosition = 1;
				}
				else
				{
					labelPosition = 2;
				}
			}
		}
	}

	/**
	 * Cross type 0 first seeds the parent's crossValue (0 for value axes, the parent's axis length
	 * otherwise) and then follows the cross type 2 path. There, the category count plus one when
	 * there is a legend or data table, and at least 2, bounds the value to the range 1 to count.
	 * Only a result of 1 changes labelPosition: to 0, or to 3 when reversed.
	 */
	protected final void updateCrossPosition()
	{
		boolean value = false;
		if (getParentAxis().getContext().getAxisModel().getCrossType() == 0)
		{
			if (ObjectCasts.isInstanceOf(getParentAxis(), ValueAxisBase.class))
			{
				getParentAxis().crossValue = 0;
			}
			else
			{
				getParentAxis().crossValue = getParentAxis().getContext().getAxisLength();
			}
			value = true;
		}
		if ((getParentAxis().getContext().getAxisModel().getCrossType() == 2) || value)
		{
			int maxCategoryCount = ChartView.getMaxCategoryCount(seriesList);
			if (getParentAxis().getContext().hasLegend() || getParentAxis().getContext().getChart().getChartOptions().hasDataTable())
			{
				maxCategoryCount++;
			}
			if (maxCategoryCount <= 1)
			{
				maxCategoryCount = 2;
			}
			double valueX = getParentAxis().crossValue;
			if (getParentAxis().getContext().getAxisModel().getCrossType() == 1)
			{
				valueX = maxCategoryCount;
			}
			if (valueX > maxCategoryCount)
			{
				valueX = maxCategoryCount;
			}
			else if (valueX < 1)
			{
				valueX = 1;
			}
			if (!getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
			{
				if (valueX == 1)
				{
					labelPosition = 0;
				}
			}
			else if (valueX == 1)
			{
				labelPosition = 3;
			}
		}
	}

	/**
	 * Rotation -45 with font size 12 gives |-0.5 × 6| = 3.
	 */
	protected final float getRotationOffset()
	{
		return MathHelper.abs(getContext().getRotation() / 90.0F * (getContext().getFont().getSize() / 2.0F));
	}

	final AxisBase getParentAxis()
	{
		return parentAxis;
	}

	final void setParentAxis(AxisBase parentAxis)
	{
		this.parentAxis = parentAxis;
	}

	protected abstract void applyArrange(SizeF2 layoutSize);

	public abstract float getPosition5();

	public abstract double getClampedValue();

	public abstract SizeF getMaxLabelSize();

	/**
	 Gets the label size used at the cross point.

	 @return Label size.
	*/

	protected final SizeF getCrossOffset()
	{
		if (!isVisible2())
		{
			return new SizeF(getWidth28(), 0);
		}
		// With labels at the crossing and a normal parent at position 0, the height is pPos + own
		// height − parent height, never below 0; for example, 20 + 15 − 30 = 5. For other
		// positions under a normal parent, and for position 3 under a reversed one, the height is
		// how far the own height exceeds pPos. Any other case returns the full size.
		if (getContext().getAxisModel().getTickLabelPosition() == 2 && getParentAxis() != null)
		{
			float labelHeight = 0f;
			float pPos = 0;
			labelHeight = getParentAxis().getHeight20();
			pPos = getParentAxis().getPosition5();
			if (!getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
			{
				if (getContext().getAxisModel().getPosition() == 0)
				{
					float pos = pPos + getHeight20() - labelHeight;
					if (pos > 0)
					{
						return new SizeF(getWidth28(), pos);
					}
					else
					// The position should be zero if label height is less.
					{
						return new SizeF(getWidth28(), 0);
					}
				}
				else
				{
					float pos = pPos - getHeight20();
					return (pos < 0) ? new SizeF(getWidth28(), pos * -1) : new SizeF(getWidth28(), 0);
				}
			}
			else if (getContext().getAxisModel().getPosition() == 3)
			{
				float pos = pPos - getHeight20();
				return (pos < 0) ? new SizeF(getWidth28(), -pos) : new SizeF(getWidth28(), 0);
			}
		}
		return new SizeF(getWidth28(), getHeight20());
	}

	/**
	 Gets the label size used at the cross point.

	 @return Label size.
	*/

	protected final SizeF getCrossOffsetAlternate()
	{
		// A hidden axis keeps its height but takes no width. With no parent, or with a first
		// series of type 77, the full size is returned.
		if (!isVisible2())
		{
			return new SizeF(0, getHeight20());
		}
		if (getParentAxis() == null)
		{
			return new SizeF(getWidth28(), getHeight20());
		}
		if (seriesList.get_Item(0).getSeries().getType() == 77)
		{
			return new SizeF(getWidth28(), getHeight20());
		}
		// Reversed at position 2, the width is pPos + own width − parent width when that is
		// positive; for example, 10 + 40 − 30 = 20. Normal at position 1, the width is how far the
		// own width exceeds pPos. Every other case gets the full size.
		if (getContext().getAxisModel().getTickLabelPosition() == 2)
		{
			float labelWidth = 0;
			float pPos = 0;
			labelWidth = getParentAxis().getWidth28();
			pPos = getParentAxis().getPosition5();
			if (getParentAxis().getContext().getAxisModel().isPlotOrderReversed())
			{
				if (getContext().getAxisModel().getPosition() == 2)
				{
					float pos = pPos + getWidth28();
					if (pos <= labelWidth)
					{
						return new SizeF(0, getHeight20());
					}
					return new SizeF(pos - labelWidth, getHeight20());
				}
			}
			else
			{
				// Not reversed.
				if (getContext().getAxisModel().getPosition() == 1)
				{
					float pos = pPos - getWidth28();
					if (pos >= 0)
					{
						return new SizeF(0, getHeight20());
					}
					return new SizeF(-pos, getHeight20());
				}
				else if (labelWidth - pPos - getWidth28() < 0)
				{
					return new SizeF(getWidth28(), getHeight20());
				}
			}
		}
		return new SizeF(getWidth28(), getHeight20());
	}

	/**
	 Gets label padding.

	 @return Padding.
	*/

	final float getLabelPadding()
	{
		// The base is font size over 4, or over 2.8 for column axes. The low 16 bits of the label
		// offset, read as a percentage, add that share of the base again: font 14 on a column axis
		// gives 5, and an offset of 100 makes it 10.
		if (!isVisible2())
		{
			return 0;
		}
		float xAxisZeroPadding = 4;
		if (isColumnAxis())
		{
			xAxisZeroPadding = 2.8f;
		}
		float padding = 0;
		padding = getContext().getFont().getSize() / xAxisZeroPadding;
		return padding + (float)((getContext().getAxisModel().getLabelOffset() & 0xffff) / 100.00) * padding;
	}

	/**
	 Sets label sizes.

	 @param layoutSize
	 The layout size.
	*/

	protected final void setLabelSizes(SizeF layoutSize)
	{
		// Steps by the context's label step, so skipped labels get no new layout here; the step
		// must be positive for the loop to advance.
		for (int i = 0; i < labels.size(); i += getContext().getLabelStep())
		{
			if (getContext().getRotation() != 0 && getContext().getRotation() % 90 != 0)
			{
				// Rotated labels get a fixed layout size.
				labels.get_Item(i).applyLayout(new SizeF2(1000f, 1000f));
			}
			else if (ObjectCasts.isInstanceOf(this, AxisLabelLayout4.class) && labels.get_Item(i).getFormattedText().length() <= 2)
			{
				labels.get_Item(i).applyLayout(new SizeF2(1000f, 1000f));
			}
			else
			{
				labels.get_Item(i).applyLayout(new SizeF2(layoutSize.getWidth(), layoutSize.getHeight()));
			}
		}
	}

	protected abstract SizeF computeLabelSize(SizeF2 layoutSize);

	/**
	 Gets the position of the labels

	 @return Label position.
	*/

	public final int getLabelPosition()
	{
		return labelPosition;
	}

	/**
	 Gets tick positions.

	 @return Tick positions.
	*/
	public abstract List<Float> getTickPositions();

	/**
	 Gets minor tick positions.

	 @return Tick positions.
	*/
	public abstract List<Float> getMinorTickPositions();

	abstract float valueToPosition(double value);

	private Dictionary<String, SizeF> measuredSizes = new Dictionary<String, SizeF>();

	/**
	 * On a cache miss, the text is measured by a temporary child label against a 500 by 500 space
	 * and then removed. A copy is cached, and later hits return that cached object itself.
	 */
	protected final SizeF measureString(String text)
	{
		if (measuredSizes.containsKey(text))
		{
			return measuredSizes.get_Item(text);
		}
		AxisLabelText label = addLabel(text);
		// The label is removed only after it has been measured.
		PointF2 tmpRefCoreCmpPt = label.measureText(new SizeF2(500f, 500f)).getSize();
		SizeF textSize = new SizeF(tmpRefCoreCmpPt.x, tmpRefCoreCmpPt.y);
		removeLabel(label);
		measuredSizes.addItem(text, textSize.copy());
		return textSize;
	}

	/**
	 * Measures at rotation 0 and then restores the previous rotation; results are not cached.
	 */
	final SizeF measureChar(char ch)
	{
		int rot = getContext().getRotation();
		getContext().setRotation(0);
		AxisLabelText label = addLabel(Character.valueOf(ch));
		// The label is removed only after it has been measured.
		PointF2 tmpRefCoreCmpPt = label.measureText(new SizeF2(500f, 500f)).getSize();
		removeLabel(label);
		getContext().setRotation(rot);
		return new SizeF(tmpRefCoreCmpPt.x, tmpRefCoreCmpPt.y);
	}
}
