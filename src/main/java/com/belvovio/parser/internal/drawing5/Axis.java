/*
 * Holds one chart axis's settings and exposes them through IAxis, mostly as plain fields with
 * getters and setters. The parent is the AxesManager, and the Chart is found once by an ancestor
 * search and then cached. Some properties live elsewhere. The between-categories flag sits in the
 * crossing axis's scale settings, and gridline visibility comes from the line fill type. The tick
 * label angle is held by the lazily built text format. The automatic category type is computed
 * from the chart's categories.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class Axis extends DomObject<AxesManager> implements IAxis
{
	/**
	 * Format, title, labels and both gridline formats are built up front with this axis as parent,
	 * so their getters never return null.
	 */
	Axis(AxesManager parentImmediate)
	{
		super(parentImmediate);
		this.axisFormat = new AxisFormat(this);
		this.title = new ChartTitle(this);
		this.labelFormat = new AxisLabels(this);
		this.minorGridLinesFormat = new ChartLinesFormat(this);
		this.majorGridLinesFormat = new ChartLinesFormat(this);
	}

	final AxisScaleSettings getScaleSettings()
	{
			return this.scaleSettings;
	}

	@Override
	public final IChart getChart()
	{
		// The one-element array serves as an out parameter for findAncestor. If nothing is stored,
		// the field stays null and the search repeats on the next call.
		if (this.chart == null)
		{
			Chart[] charts = new Chart[] { this.chart };
			AncestorFinder.findAncestor(Chart.class, this.parent, charts);
			this.chart = charts[0];
		}
		return this.chart;
	}

	@Override
	public final boolean getAxisBetweenCategories()
	{
		// Reads the crossing axis, not this one. A cross-between value of 1 gives false, and any
		// other value true. An axis without a crossing axis reports true.
		final Axis crossingAxis = getCrossingAxis();
		if (crossingAxis != null)
		{
			return (crossingAxis.getScaleSettings().getCrossBetween() != 1);
		}
		return true;
	}

	@Override
	public final void setAxisBetweenCategories(boolean value)
	{
		// Writes 0 for true and 1 for false into the crossing axis. On an axis with no crossing
		// axis the call does nothing.
		final Axis crossingAxis = getCrossingAxis();
		if (crossingAxis != null)
		{
			crossingAxis.getScaleSettings().setCrossBetween(value ? 0 : 1);
		}
	}

	@Override
	public final int getCategoryAxisType()
	{
		return this._categoryAxisType;
	}

	@Override
	public final void setCategoryAxisType(int value)
	{
		this._categoryAxisType = value;
	}

	@Override
	public final void setCategoryAxisTypeAutomatically()
	{
		// Only the primary vertical and primary horizontal axes use the primary categories; any
		// other axis uses the secondary ones. Making these comparisons calls the getters, which
		// may create primary axes.
		final ChartData chartData = ObjectCasts.castTo(this.getChart().getChartData(), ChartData.class);

		final IChartCategoryCollection categories = ((this == this.getChart().getAxes().getVerticalAxis()) || (this == this.getChart().getAxes().getHorizontalAxis())) ? this.getChart().getChartData().getCategories() : this.getChart().getChartData().getSecondaryCategories();

		// With null categories the stored type is left unchanged.
		if (categories == null)
		{
			return;
		}

		boolean isTextCategories = true;

		final Iterator iterator = categories.iterator();
		try
		{
			while (iterator.hasNext())
			{
				final ChartCategory categ = (ChartCategory) iterator.next();
				Object categValue;

				// Source type 2 reads the category's value; any other type reads its source value.
				if (chartData.getDataSourceInfo().getSourceType() == 2)
				{
					categValue = categ.getValue();
				}
				else
				{
					categValue = categ.getSourceValue();
				}

				// The flag survives only while each value is null or a Double; the first other
				// value clears it and ends the loop. An empty collection, or values 3.0 and null,
				// store 1. A single string value stores 0.
				if ((categValue != null) && !(ObjectCasts.isInstanceOf(categValue, Double.class)))
				{
					isTextCategories = false;
					break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		this.setCategoryAxisType(isTextCategories ? 1 : 0);
	}

	@Override
	public final float getCrossAt()
	{
		return this.crossAt;
	}
	@Override
	public final void setCrossAt(float value)
	{
		this.crossAt = value;
	}
	@Override
	public final int getDisplayUnit()
	{
		return this.displayUnit;
	}
	@Override
	public final void setDisplayUnit(int value)
	{
		this.displayUnit = value;
	}

	final AxisLabels getLabelFormat()
	{
		return this.labelFormat;
	}

	@Override
	public final double getActualMaxValue()
	{
		return this.actualMaxValue;
	}

	/**
	 * These actual-value fields change only through the package-level setters and hold 0 until
	 * set.
	 */
	final void setActualMaxValue(double value)
	{
		this.actualMaxValue = value;
	}

	@Override
	public final double getActualMinValue()
	{
		return this.actualMinValue;
	}

	final void setActualMinValue(double value)
	{
		this.actualMinValue = value;
	}

	@Override
	public final double getActualMajorUnit()
	{
		return this.actualMajorUnit;
	}

	final void setActualMajorUnit(double value)
	{
		this.actualMajorUnit = value;
	}

	@Override
	public final double getActualMinorUnit()
	{
		return this.actualMinorUnit;
	}

	final void setActualMinorUnit(double value)
	{
		this.actualMinorUnit = value;
	}

	@Override
	public final int getActualMajorUnitScale()
	{
		return this.actualMajorUnitScale;
	}

	final void setActualMajorUnitScale(int value)
	{
		this.actualMajorUnitScale = value;
	}

	@Override
	public final int getActualMinorUnitScale()
	{
		return this.actualMinorUnitScale;
	}

	final void setActualMinorUnitScale(int value)
	{
		this.actualMinorUnitScale = value;
	}

	@Override
	public final boolean isAutomaticMaxValue()
	{
		return this.automaticMaxValue;
	}
	@Override
	public final void setAutomaticMaxValue(boolean value)
	{
		this.automaticMaxValue = value;
	}
	@Override
	public final double getMaxValue()
	{
		return this.maxValue;
	}
	@Override
	public final void setMaxValue(double value)
	{
		this.maxValue = value;
	}
	@Override
	public final double getMinorUnit()
	{
		return this.minorUnit;
	}
	@Override
	public final void setMinorUnit(double value)
	{
		this.minorUnit = value;
	}
	@Override
	public final boolean isAutomaticMinorUnit()
	{
		return this.automaticMinorUnit;
	}
	@Override
	public final void setAutomaticMinorUnit(boolean value)
	{
		this.automaticMinorUnit = value;
	}
	@Override
	public final double getMajorUnit()
	{
		return this.majorUnit;
	}
	@Override
	public final void setMajorUnit(double value)
	{
		this.majorUnit = value;
	}
	@Override
	public final boolean isAutomaticMajorUnit()
	{
		return this.automaticMajorUnit;
	}
	@Override
	public final void setAutomaticMajorUnit(boolean value)
	{
		this.automaticMajorUnit = value;
	}
	@Override
	public final boolean isAutomaticMinValue()
	{
		return this.automaticMinValue;
	}
	@Override
	public final void setAutomaticMinValue(boolean value)
	{
		this.automaticMinValue = value;
	}
	@Override
	public final double getMinValue()
	{
		return this.minValue;
	}
	@Override
	public final void setMinValue(double value)
	{
		this.minValue = value;
	}
	@Override
	public final boolean isLogarithmic()
	{
		return this.logarithmic;
	}
	@Override
	public final void setLogarithmic(boolean value)
	{
		this.logarithmic = value;
	}
	@Override
	public final double getLogBase()
	{
		return this.logBase;
	}
	@Override
	public final void setLogBase(double value)
	{
		this.logBase = value;
	}
	@Override
	public final boolean isPlotOrderReversed()
	{
		return this.plotOrderReversed;
	}
	@Override
	public final void setPlotOrderReversed(boolean value)
	{
		this.plotOrderReversed = value;
	}
	@Override
	public final boolean isVisible()
	{
		return this.visible;
	}
	@Override
	public final void setVisible(boolean value)
	{
		this.visible = value;
	}

	@Override
	public final int getMajorTickMark()
	{
		return this.majorTickMark;
	}
	@Override
	public final void setMajorTickMark(int value)
	{
		this.majorTickMark = value;
	}
	@Override
	public final int getMinorTickMark()
	{
		return this.minorTickMark;
	}
	@Override
	public final void setMinorTickMark(int value)
	{
		this.minorTickMark = value;
	}
	@Override
	public final int getTickLabelPosition()
	{
		return this.tickLabelPosition;
	}
	@Override
	public final void setTickLabelPosition(int value)
	{
		this.tickLabelPosition = value;
	}
	@Override
	public final int getMajorUnitScale()
	{
		return this.majorUnitScale;
	}
	@Override
	public final void setMajorUnitScale(int value)
	{
		this.majorUnitScale = value;
	}
	@Override
	public final int getMinorUnitScale()
	{
		return this.minorUnitScale;
	}
	@Override
	public final void setMinorUnitScale(int value)
	{
		this.minorUnitScale = value;
	}
	@Override
	public final int getBaseUnitScale()
	{
		return this.baseUnitScale;
	}
	@Override
	public final void setBaseUnitScale(int value)
	{
		this.baseUnitScale = value;
	}

	final boolean isLabelsShown()
	{
		return this.labelsShown;
	}

	final void setLabelsShown(boolean value)
	{
		this.labelsShown = value;
	}

	@Override
	public final IChartLinesFormat getMinorGridLinesFormat()
	{
		return this.minorGridLinesFormat;
	}
	@Override
	public final IChartLinesFormat getMajorGridLinesFormat()
	{
		return this.majorGridLinesFormat;
	}

	/**
	 * No separate flag exists. Gridlines report as shown whenever their line's fill type is
	 * non-zero, so this result follows the fill.
	 */
	@Override
	public final boolean getShowMinorGridLines()
	{
		return this.minorGridLinesFormat.getLine().getFillFormat().getFillType() != 0;
	}
	@Override
	public final boolean getShowMajorGridLines()
	{
		return this.majorGridLinesFormat.getLine().getFillFormat().getFillType() != 0;
	}

	@Override
	public final IAxisFormat getFormat()
	{
		return this.axisFormat;
	}
	@Override
	public final IChartTextFormat getTextFormat()
	{
		// Created on first request. The rotation-angle accessors go through here, so reading the
		// angle also creates it.
		if (this.textFormat == null)
		{
			this.textFormat = new ChartTextFormat(this);
		}
		return this.textFormat;
	}
	@Override
	public final IChartTitle getTitle()
	{
		return this.title;
	}

	@Override
	public final int getCrossType()
	{
		return this.crossType;
	}

	@Override
	public final void setCrossType(int value)
	{
		this.crossType = value;
	}

	@Override
	public final int getPosition()
	{
		return this.position;
	}

	@Override
	public final void setPosition(int value)
	{
		this.position = value;
	}

	@Override
	public final boolean hasTitle()
	{
		return this.titleShown;
	}

	@Override
	public final void setTitle(boolean value)
	{
		this.titleShown = value;
	}

	@Override
	public final String getNumberFormat()
	{
		return this.numberFormat;
	}

	@Override
	public final void setNumberFormat(String value)
	{
		this.numberFormat = value;
	}

	@Override
	public final boolean isNumberFormatLinkedToSource()
	{
		return numberFormatLinkedToSource;
	}

	@Override
	public final void setNumberFormatLinkedToSource(boolean value)
	{
		numberFormatLinkedToSource = value;
	}

	@Override
	public final float getTickLabelRotationAngle()
	{
		// The angle is stored on the text format's block format, cast to TextFrameFormat, not in a
		// field of this axis.
		return ((TextFrameFormat)getTextFormat().getTextBlockFormat()).getRotationAngle();
	}

	@Override
	public final void setTickLabelRotationAngle(float value)
	{
		((TextFrameFormat) getTextFormat().getTextBlockFormat()).setRotationAngle(value);
	}

	@Override
	public final long getTickLabelSpacing()
	{
		return this.tickLabelSpacing;
	}

	@Override
	public final void setTickLabelSpacing(long value)
	{
		// the value is checked as an unsigned 32-bit number
		if ((value & 0xffffffffL) <= 0L)
		{
			throw new PptxException("Invalid value: must be greater than 0");
		}
		// Only the low 32 bits are tested, but the full long is stored. 0 and 0x100000000 are
		// rejected, while -1 masks to 0xFFFFFFFF and is stored as -1.
		this.tickLabelSpacing = value;
	}

	@Override
	public final boolean isAutomaticTickLabelSpacing()
	{
		return this.automaticTickLabelSpacing;
	}

	@Override
	public final void setAutomaticTickLabelSpacing(boolean value)
	{
		this.automaticTickLabelSpacing = value;
	}

	@Override
	public final long getTickMarksSpacing()
	{
		return this.tickMarksSpacing;
	}

	@Override
	public final void setTickMarksSpacing(long value)
	{
		// the value is checked as an unsigned 32-bit number
		if ((value & 0xffffffffL) <= 0L)
		{
			throw new PptxException("Invalid value: must be greater than 0");
		}
		// Same low-32-bit test as the tick label spacing setter.
		this.tickMarksSpacing = value;
	}

	@Override
	public final boolean isAutomaticTickMarksSpacing()
	{
		return this.automaticTickMarksSpacing;
	}

	@Override
	public final void setAutomaticTickMarksSpacing(boolean value)
	{
		this.automaticTickMarksSpacing = value;
	}

	@Override
	public final int getLabelOffset()
	{
		return this.labelOffset;
	}

	@Override
	public final void setLabelOffset(int value)
	{
		this.labelOffset = value;
	}

	/**
	 * Compares identity with the manager's primary axes, so secondary and series axes get null.
	 * The getters called here can create a primary axis that did not exist yet.
	 */
	private Axis getCrossingAxis()
	{
		if (this.parent.getHorizontalAxis() == this)
		{
			return (Axis) this.parent.getVerticalAxis();
		}
		else if (this.parent.getVerticalAxis() == this)
		{
			return (Axis) this.parent.getHorizontalAxis();
		}
		return null;
	}

	@Override
	public final int getAggregationType()
	{
		return aggregationType;
	}

	@Override
	public final void setAggregationType(int value)
	{
		aggregationType = value;
	}

	@Override
	public final double getBinWidth()
	{
		return binWidth;
	}

	@Override
	public final void setBinWidth(double value)
	{
		binWidth = value;
	}

	@Override
	public final long getNumberOfBins()
	{
		return numberOfBins;
	}

	@Override
	public final void setNumberOfBins(long value)
	{
		numberOfBins = value;
	}

	@Override
	public final boolean isOverflowBin()
	{
		return overflowBin;
	}

	@Override
	public final void setOverflowBin(boolean value)
	{
		overflowBin = value;
	}

	@Override
	public final boolean isAutomaticOverflowBin()
	{
		return automaticOverflowBin;
	}

	@Override
	public final void setAutomaticOverflowBin(boolean value)
	{
		automaticOverflowBin = value;
	}

	@Override
	public final double getOverflowBin()
	{
		return overflowBinValue;
	}

	@Override
	public final void setOverflowBin(double value)
	{
		overflowBinValue = value;
	}

	@Override
	public final boolean isUnderflowBin()
	{
		return underflowBin;
	}

	@Override
	public final void setUnderflowBin(boolean value)
	{
		underflowBin = value;
	}

	@Override
	public final boolean isAutomaticUnderflowBin()
	{
		return automaticUnderflowBin;
	}

	@Override
	public final void setAutomaticUnderflowBin(boolean value)
	{
		automaticUnderflowBin = value;
	}

	@Override
	public final double getUnderflowBin()
	{
		return underflowBinValue;
	}

	@Override
	public final void setUnderflowBin(double value)
	{
		underflowBinValue = value;
	}

	/**
	 * Each automatic flag starts true and is independent of its value field. Neither setter
	 * changes the other field.
	 */
	private boolean automaticMaxValue = true;
	private double maxValue;
	private boolean automaticMajorUnit = true;
	private double majorUnit;
	private boolean automaticMinorUnit = true;
	private double minorUnit;
	private boolean automaticMinValue = true;
	private double minValue;
	private boolean logarithmic = false;
	/**
	 * The base starts at 10 even while logarithmic is off.
	 */
	private double logBase = 10;
	private boolean plotOrderReversed = false;
	private boolean visible = true;
	private int majorTickMark = 3;
	private int minorTickMark = 2;
	private int tickLabelPosition = 2;
	private int majorUnitScale;
	private int minorUnitScale;
	private int baseUnitScale;
	private boolean labelsShown = true;
	private boolean titleShown = false;
	/**
	 * Final and built in the constructor, unlike textFormat.
	 */
	private final ChartLinesFormat minorGridLinesFormat, majorGridLinesFormat;
	private final AxisFormat axisFormat;
	private final ChartTitle title;
	private int labelOffset = 100;

	/**
	 * Calling the secondary getters can create both secondary axes when their flags are on.
	 */
	final boolean isSecondaryAxis()
	{
		return ((this == this.getChart().getAxes().getSecondaryHorizontalAxis()) || (this == this.getChart().getAxes().getSecondaryVerticalAxis()));
	}

	private int crossType;
	private float crossAt;
	private int position;

	/**
	 * Defaults of 1 meet the setters' greater-than-zero rule.
	 */
	private long tickLabelSpacing = 1;
	private boolean automaticTickLabelSpacing = true;
	private long tickMarksSpacing = 1;
	private boolean automaticTickMarksSpacing = true;
	private String numberFormat = "";
	private boolean numberFormatLinkedToSource = true;
	private int _categoryAxisType = 0;
	private ChartTextFormat textFormat;
	/**
	 * AxesManager writes the cross axis id here when it pairs axes.
	 */
	private final AxisScaleSettings scaleSettings = new AxisScaleSettings();

	private int displayUnit;
	/**
	 * Not final, though assigned once in the constructor.
	 */
	private AxisLabels labelFormat;

	// histogram-related properties
	private int aggregationType = 1;
	/**
	 * Histogram defaults; their setters store any value unchecked.
	 */
	private double binWidth = 4;
	private long numberOfBins = 6;
	private boolean overflowBin = false;
	private boolean automaticOverflowBin = true;
	private double overflowBinValue = 0;
	private boolean underflowBin = false;
	private boolean automaticUnderflowBin = true;
	private double underflowBinValue = 0;

	private double actualMaxValue, actualMinValue, actualMajorUnit, actualMinorUnit;
	private int actualMajorUnitScale, actualMinorUnitScale;

	/**
	 * Both return null when no Chart ancestor is found. After a successful search the second
	 * getChart call uses the cache.
	 */
	@Override
	public final IBaseSlide getSlide()
	{
		return this.getChart() != null ? this.getChart().getSlide() : null;
	}

	@Override
	public final IPresentation getPresentation()
	{
		return this.getChart() != null ? this.getChart().getPresentation() : null;
	}

	/**
	 * Cache for getChart, null until an ancestor search finds a Chart.
	 */
	private Chart chart;
}
