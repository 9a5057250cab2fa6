/*
 * Holds one group of chart series that share a group type and an axis choice, both taken from the
 * first series when the group is built. It stores the group's display settings: gap width and
 * depth, slice angle, doughnut hole, overlap, pie split, bubble scale and color variation. Several
 * setters reject values outside a fixed range with ArgumentOutOfRangeException. The series, drop
 * and high-low line formats are created lazily, and each has-check reports true only once the
 * format exists and its fill type is nonzero. The owning chart is found by walking up from the
 * parent collection and is then cached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class ChartSeriesGroup implements IChartSeriesGroup, ParentContainer
{
	private final ChartSeriesGroupCollection parentCollection;
	private Chart chart;
	private ChartSeriesGroupSettings groupSettings;
	private int type;
	private boolean plotOnSecondAxis;
	/**
	 * Holds the group's series. The constructor creates it and adds the first series to it.
	 */
	private ChartSeriesCollection2 series;
	private UpDownBarsManager upDownBars;

	@Override
	public final int getType()
	{
		return this.type;
	}

	@Override
	public final boolean getPlotOnSecondAxis()
	{
		return this.plotOnSecondAxis;
	}

	@Override
	public final IChartSeriesReadonlyCollection getSeries()
	{
		return this.series;
	}

	@Override
	public final IChartSeries get_Item(int index)
	{
		return this.series.get_Item(index);
	}

	@Override
	public final IUpDownBarsManager getUpDownBars()
	{
		return this.upDownBars;
	}

	private int gapWidth;

	@Override
	public final int getGapWidth()
	{
		return this.gapWidth;
	}

	@Override
	public final void setGapWidth(int value)
	{
		this.gapWidth = value;
	}

	/**
	 * Defaults used until a setter runs: gap depth 150, doughnut hole 10, second pie 75, bubble
	 * scale 100, pie split position 2.
	 */
	private int gapDepth = 150;

	@Override
	public final int getGapDepth()
	{
		return this.gapDepth;
	}

	@Override
	public final void setGapDepth(int value)
	{
		this.gapDepth = value;
	}

	private boolean colorVaried;
	private int firstSliceAngle;

	@Override
	public final int getFirstSliceAngle()
	{
		return this.firstSliceAngle;
	}

	@Override
	public final void setFirstSliceAngle(int value)
	{
		// The range test reads only the low 16 bits. For example, -1 masks to 65535, which is over
		// 360, so it is rejected. A value that is accepted is stored unmasked.
		if (((value & 0xFFFF) >= 0 && (value & 0xFFFF) <= 360))
		{
			this.firstSliceAngle = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException("FirstSliceAngle can be from 0 to 360 degrees.");
		}
	}

	private byte doughnutHoleSize = 10;

	@Override
	public final byte getDoughnutHoleSize()
	{
		return this.doughnutHoleSize;
	}

	@Override
	public final void setDoughnutHoleSize(byte value)
	{
		// The byte is read as unsigned. For example, (byte)-1 becomes 255 and is rejected, while
		// 90 is accepted.
		if (((value & 0xFF) >= 0 && (value & 0xFF) <= 90))
		{
			this.doughnutHoleSize = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException("DoughnutHoleSize can be from 0 to 90 persents.");
		}
	}

	private byte overlap;

	@Override
	public final byte getOverlap()
	{
		return this.overlap;
	}

	@Override
	public final void setOverlap(byte value)
	{
		// Unlike the other byte setter, this one compares the signed value, so -100 passes.
		if (value >= -100 && value <= 100)
		{
			this.overlap = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException("Overlap value should be in the range from -100 to 100.");
		}
	}

	private int secondPieSize = 75;

	@Override
	public final int getSecondPieSize()
	{
		return this.secondPieSize;
	}

	@Override
	public final void setSecondPieSize(int value)
	{
		// Like setFirstSliceAngle, the test uses the low 16 bits, so 4 and 201 are rejected.
		if (((value & 0xFFFF) >= 5 && (value & 0xFFFF) <= 200))
		{
			this.secondPieSize = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException("SecondPieSize can be from 5 to 200.");
		}
	}

	final boolean isAxisCombinable()
	{
		return this.getGroupSettings().isCombinable();
	}

	private int bubbleSizeRepresentation;

	@Override
	public final int getBubbleSizeRepresentation()
	{
		return this.bubbleSizeRepresentation;
	}

	@Override
	public final void setBubbleSizeRepresentation(int value)
	{
		this.bubbleSizeRepresentation = value;
	}

	private double pieSplitPosition = 2;

	@Override
	public final double getPieSplitPosition()
	{
		return this.pieSplitPosition;
	}

	@Override
	public final void setPieSplitPosition(double value)
	{
		this.pieSplitPosition = value;
	}

	private int pieSplitBy;

	@Override
	public final int getPieSplitBy()
	{
		return this.pieSplitBy;
	}

	@Override
	public final void setPieSplitBy(int value)
	{
		this.pieSplitBy = value;
	}

	@Override
	public final boolean isColorVaried()
	{
		return this.colorVaried;
	}

	@Override
	public final void setColorVaried(boolean value)
	{
		this.colorVaried = value;
	}

	private IChartLinesFormat seriesLinesFormat;

	final IChartLinesFormat getSeriesLinesFormat()
	{
		if (this.seriesLinesFormat == null)
		{
			this.seriesLinesFormat = new ChartLinesFormat(this);
		}
		return this.seriesLinesFormat;
	}

	@Override
	public final boolean hasSeriesLines()
	{
		// Stays false until a series lines format exists. Calling getSeriesLinesFormat alone
		// creates one, and the answer then depends on its fill type.
		return this.seriesLinesFormat != null && this.seriesLinesFormat.getLine().getFillFormat().getFillType() != 0;
	}

	@Override
	public final void setSeriesLines(boolean value)
	{
		// Turning lines off when no format exists leaves the format null and creates nothing.
		// Turning them on creates it and sets fill type -1.
		if (this.seriesLinesFormat == null)
		{
			if (value)
			{
				this.seriesLinesFormat = new ChartLinesFormat(this);
				this.seriesLinesFormat.getLine().getFillFormat().setFillType((byte)-1);
			}
		}
		else
		{
			this.seriesLinesFormat.getLine().getFillFormat().setFillType(value ? (byte)-1 : (byte)0);
		}
	}

	private IChartLinesFormat dropLinesFormat;

	final IChartLinesFormat getDropLinesFormat()
	{
		if (this.dropLinesFormat == null)
		{
			this.dropLinesFormat = new ChartLinesFormat(this);
		}
		return this.dropLinesFormat;
	}

	final boolean hasDropLines()
	{
		return this.dropLinesFormat != null && this.dropLinesFormat.getLine().getFillFormat().getFillType() != 0;
	}

	private IChartLinesFormat hiLowLinesFormat;

	@Override
	public final IChartLinesFormat getHiLowLinesFormat()
	{
		if (this.hiLowLinesFormat == null)
		{
			this.hiLowLinesFormat = new ChartLinesFormat(this);
		}
		return this.hiLowLinesFormat;
	}

	final boolean hasHiLowLines()
	{
		return this.hiLowLinesFormat != null && this.hiLowLinesFormat.getLine().getFillFormat().getFillType() != 0;
	}

	private int bubbleSizeScale = 100;

	@Override
	public final int getBubbleSizeScale()
	{
		return this.bubbleSizeScale;
	}

	@Override
	public final void setBubbleSizeScale(int value)
	{
		// Checked as a signed int, inclusive at both ends: 0 and 300 pass, 301 fails.
		if (value >= 0 && value <= 300)
		{
			this.bubbleSizeScale = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException("BubbleSizeScale can be from 0 to 300.");
		}
	}

	private final PieSplitCustomPointCollection pieSplitCustomPoints;

	@Override
	public final IPieSplitCustomPointCollection getPieSplitCustomPoints()
	{
		return this.pieSplitCustomPoints;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return this.parentCollection;
	}

	@Override
	public final IChart getChart()
	{
		// The result is cached only when the lookup finds a chart. Otherwise the next call walks
		// up again.
		if (this.chart == null)
		{
			// the ancestor lookup writes its result into the array
			Chart[] charts = { this.chart };
			AncestorFinder.findAncestor(Chart.class, this.parentCollection, charts);
			this.chart = charts[0];
		}
		return this.chart;
	}

	@Override
	public final IBaseSlide getSlide()
	{
		// Returns null when no chart is found, instead of failing.
		return this.getChart() != null ? this.getChart().getSlide() : null;
	}

	@Override
	public final IPresentation getPresentation()
	{
		return this.getChart() != null ? this.getChart().getPresentation() : null;
	}

	ChartSeriesGroup(ChartSeriesGroupCollection parentImmediate, ChartSeries firstSeries)
	{
		this.parentCollection = parentImmediate;
		this.groupSettings = new ChartSeriesGroupSettings();
		// Both the group type and the default gap width come from the first series' type.
		this.type = ChartTypeCharacterizer.getGroupType(firstSeries.getType());
		this.plotOnSecondAxis = firstSeries.getPlotOnSecondAxis();
		this.series = new ChartSeriesCollection2(this);
		this.series.addSeries(firstSeries);
		this.upDownBars = new UpDownBarsManager(this);
		this.pieSplitCustomPoints = new PieSplitCustomPointCollection(this);
		this.gapWidth = ChartTypeCharacterizer.getDefaultGapWidth(firstSeries.getType());
	}

	final ChartSeriesGroupSettings getGroupSettings()
	{
		return this.groupSettings;
	}
}
