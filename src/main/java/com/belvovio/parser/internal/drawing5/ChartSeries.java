/*
 * Models one chart series, with its type code and per-series settings such as marker, line fill,
 * smoothing, explosion and 3D bar shape. The type and those settings are kept consistent both
 * ways. Setters for the settings, and any change of the line fill, call updateSeriesType, which
 * moves the type within its family and calls refreshChart when it changes. setType instead calls
 * applyTypeDefaults, which writes the type's implied settings back into the fields. Group-level
 * properties such as gap width, overlap and pie split are read from the ChartSeriesGroup given by
 * setParentSeriesGroup. The constructor numbers a new series after those already in its
 * collection.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.awt.Color;
import java.util.Iterator;

public class ChartSeries implements IChartSeries, ParentContainer
{
	/**
	 * Cached by getChart once an ancestor Chart is found.
	 */
	private Chart chart;

	/**
	 * Returns chart which contains current series.
	 *
	 */
	@Override
	public final IChart getChart()
	{
		// If no Chart ancestor is found the field stays null and the search repeats on every call,
		// so getSlide and getPresentation return null.
		if (chart == null)
		{
			Chart[] tempVar = new Chart[] { chart };
			AncestorFinder.findAncestor(Chart.class, parentCollection, tempVar);
			chart = tempVar[0];
		}
		return chart;
	}

	private ParentContainer parentCollection;
	private Format format;

	private int chartType;
	private int order;

	final SeriesIndexHolder getIndexState()
	{
		return indexState;
	}

	private Marker marker;
	private DataLabelCollection labels;

	private boolean smooth;
	private int explosion;
	/**
	 * Meaningful only for 3D bar types; getBar3DShape reports -1 otherwise and setBar3DShape
	 * rejects the call.
	 */
	private int bar3DShape = 0;

	private IColorFormat invertedSolidFillColor;

	private String numberFormatOfValues = "";
	private String numberFormatOfXValues = "";
	private String numberFormatOfYValues = "";
	private String numberFormatOfBubbleSizes = "";

	private String categoryNumberFormat = "";
	private String valueLabelFormat = "";

	private TrendlineCollection trendLines;
	/**
	 * Starts true; the setter also copies the value to every data point in the collection at that
	 * time.
	 */
	private boolean invertIfNegative = true;
	private boolean plotOnSecondAxis;
	private LegendEntryProperties relatedLegendEntry;

	private StringChartValue name;

	private ChartSeriesGroup seriesGroup;

	private final ChartDataPointCollection dataPoints;
	/**
	 * Its identifier is the series index used to pick the automatic palette color.
	 */
	private final SeriesIndexHolder indexState;

	private final ErrorBarsFormat errorBarsX;
	private final ErrorBarsFormat errorBarsY;

	private AggregatedDataPoints boxWhiskerData;

	private boolean showInnerPoints;
	private boolean showOutlierPoints = true;
	private boolean showMeanMarkers = true;
	private boolean showMeanLine;
	private boolean showConnectorLines = true;
	private int quartileMethod = 0;
	private int parentLabelLayout;

	/**
	 * Joined with single spaces by joinParts.
	 */
	List<String> parts = new List<String>();
	private String seriesName;
	private int lastIndex;

	/**
	 * With isDeserializtion true the identifier is not assigned here and sibling identifiers are
	 * not read; the order is still placed after the siblings.
	 */
	ChartSeries(ChartSeriesCollection parentImmediate, int type, boolean isDeserializtion)
	{
		parentCollection = parentImmediate;
		marker = new Marker(this, this);
		trendLines = new TrendlineCollection(this);

		name = new StringChartValue(this, new DataSourceTypeHolder(), false);

		dataPoints = new ChartDataPointCollection(this);
		labels = new DataLabelCollection(this);

		errorBarsX = new ErrorBarsFormat(this);
		errorBarsY = new ErrorBarsFormat(this);

		indexState = new SeriesIndexHolder();

		// Highest order and index among the series already in the collection
		int maxOrder = -1;
		int maxIndex = -1;
		Iterator tempEnumerator1 = parentImmediate.iterator();
		try
		{
			while (tempEnumerator1.hasNext())
			{
				ChartSeries sr = (ChartSeries) tempEnumerator1.next();
				if (sr.getOrder() > maxOrder)
				{
					maxOrder = sr.getOrder();
				}
				if (!isDeserializtion && (int) sr.getIndexState().getIdentifier() > maxIndex)
				{
					maxIndex = (int) sr.getIndexState().getIdentifier();
				}
			}
		}
		finally
		{
			// The iterator is disposed in finally, so it is released even if a sibling throws.
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(tempEnumerator1,
					IDisposable.class))
			{
				((IDisposable) tempEnumerator1).dispose();
			}
		}

		if (!isDeserializtion)
		{
			// The new identifier is the largest sibling identifier plus one, kept within 32 bits.
			indexState.setIdentifier((maxIndex & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
		}

		order = maxOrder + 1;

		// The format is created before the fill listener is attached and before applyTypeDefaults
		// runs, because both use its line fill; the listener re-runs updateSeriesType on every
		// line fill change, since the fill type chooses among types 53 to 57.
		format = new Format(this);
		invertedSolidFillColor = new ColorFormat(this);

		((LineFillFormat) format.getLine().getFillFormat()).fillChangedEvent
				.add(new SeriesTypeDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.Charts.ChartSeries.ValidateSeriesType()";
			}

			@Override
			public void invoke()
			{
				updateSeriesType();
			}
		});

		// Type 73 is rejected before chartType is assigned, so no series of that type is built.
		if (type == 73)
		{

			throw new InvalidOperationException(
					"It's meaningless to create series of ChartType.SeriesOfMixedTypes type.");
		}

		// The preset survives applyTypeDefaults, which zeroes the explosion only for types 26, 27
		// and 66.
		if (type == 29 || type == 30 || type == 67)
		{
			explosion = 25;
		}

		chartType = type;
		applyTypeDefaults();
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return parentCollection;
	}

	/**
	 * Gets the explosion of the slice(s).
	 *
	 */
	@Override
	public final int getExplosion()
	{
		return explosion;
	}

	@Override
	public final void setExplosion(int value)
	{
		// Setting the same value does nothing; otherwise the type may switch within its pair, for
		// example type 26 with explosion 10 becomes 29, and returns to 26 when the explosion goes
		// back to 0.
		if (explosion != value)
		{
			explosion = value;
			updateSeriesType();
		}
	}

	@Override
	public final boolean getSmooth()
	{
		return smooth;
	}

	@Override
	public final void setSmooth(boolean value)
	{
		// Smoothing changes the type only within the 53 to 57 family and only when there is no
		// marker or the line has a fill.
		if (smooth != value)
		{
			smooth = value;
			updateSeriesType();
		}
	}

	/**
	 * Gets series name.
	 *
	 */
	@Override
	public final IStringChartValue getName()
	{
		return name;
	}

	/**
	 * A value that is not a StringChartValue fails the cast with ClassCastException.
	 */
	final void setName(IStringChartValue value)
	{
		name = (StringChartValue) value;
	}

	/**
	 * Returns point collection of this series.
	 *
	 */
	@Override
	public final IChartDataPointCollection getDataPoints()
	{
		return dataPoints;
	}

	/**
	 * Gets the type of chart.
	 *
	 */
	@Override
	public final int getType()
	{
		return chartType;
	}

	@Override
	public final void setType(int value)
	{
		// Type 73 is rejected even when it equals the current type; assigning the current type
		// does nothing.
		if (value == 73)
		{

			throw new InvalidOperationException(
					"It's meaningless to assign ChartType.SeriesOfMixedTypes value to ChartSeries.Type.");
		}
		if (chartType != value)
		{
			if (value == 29 || value == 30 || value == 67)
			{
				// These three types reset the explosion to 25 and discard any previous value.
				explosion = 25;
			}

			chartType = value;
			// applyTypeDefaults runs before refreshChart, so the chart regroups the series with
			// its new settings, and the refresh happens directly rather than through
			// updateSeriesType.
			applyTypeDefaults();
			refreshChart();
		}
	}

	/**
	 * Resets the axes and re-adds this series to the chart's series groups so that grouping
	 * follows the current type and axis; it needs getChart to return a chart.
	 */
	final void refreshChart()
	{
		((AxesManager) getChart().getAxes()).resetAxes();

		((ChartSeriesGroupCollection) getChart().getChartData().getSeriesGroups()).addSeries(this);
	}

	// Adjusts the series type to the current bar shape, marker, line fill,
	// smoothing and explosion settings.
	final void updateSeriesType()
	{
		// The old type is kept so that refreshChart runs only when the type actually changes.
		int previousType = chartType;

		// Each group of four 3D bar types shares one mapping from shape to type: in the group 3,
		// 7, 11 and 15, shape 0 gives 3, shapes 1 and 2 give 11, shape 3 gives 7, and shapes 4 and
		// 5 give 15; so type 7 with shape 1 becomes 11, and an unlisted shape leaves the type
		// unchanged.
		if (ChartTypeCharacterizer.isBar3DChart(chartType))
		{
			switch (chartType)
			{
				case 3:
				case 7:
				case 11:
				case 15:
					switch (bar3DShape)
					{
						case 0:
							chartType = 3;
							break;
						case 1:
						case 2:
							chartType = 11;
							break;
						case 3:
							chartType = 7;
							break;
						case 4:
						case 5:
							chartType = 15;
							break;
					}
					break;
				case 4:
				case 8:
				case 12:
				case 16:
					switch (bar3DShape)
					{
						case 0:
							chartType = 4;
							break;
						case 1:
						case 2:
							chartType = 12;
							break;
						case 3:
							chartType = 8;
							break;
						case 4:
						case 5:
							chartType = 16;
							break;
					}
					break;
				case 5:
				case 9:
				case 13:
				case 17:
					switch (bar3DShape)
					{
						case 0:
							chartType = 5;
							break;
						case 1:
						case 2:
							chartType = 13;
							break;
						case 3:
							chartType = 9;
							break;
						case 4:
						case 5:
							chartType = 17;
							break;
					}
					break;
				case 6:
				case 10:
				case 14:
				case 18:
					switch (bar3DShape)
					{
						case 0:
							chartType = 6;
							break;
						case 1:
						case 2:
							chartType = 14;
							break;
						case 3:
							chartType = 10;
							break;
						case 4:
						case 5:
							chartType = 18;
							break;
					}
					break;
				case 33:
				case 38:
				case 41:
				case 44:
					switch (bar3DShape)
					{
						case 0:
							chartType = 33;
							break;
						case 1:
						case 2:
							chartType = 41;
							break;
						case 3:
							chartType = 38;
							break;
						case 4:
						case 5:
							chartType = 44;
							break;
					}
					break;
				case 36:
				case 39:
				case 42:
				case 45:
					switch (bar3DShape)
					{
						case 0:
							chartType = 36;
							break;
						case 1:
						case 2:
							chartType = 42;
							break;
						case 3:
							chartType = 39;
							break;
						case 4:
						case 5:
							chartType = 45;
							break;
					}
					break;
				case 37:
				case 40:
				case 43:
				case 46:
					switch (bar3DShape)
					{
						case 0:
							chartType = 37;
							break;
						case 1:
						case 2:
							chartType = 43;
							break;
						case 3:
							chartType = 40;
							break;
						case 4:
						case 5:
							chartType = 46;
							break;
					}
					break;
				// A type that isBar3DChart accepts but this switch does not list throws.
				default:
					throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
			}
		}
		else
		{
			switch (chartType)
			{
				// Marker symbol 4 selects the first type of each pair (19, 20, 21, 70) and any
				// other symbol the second; the explosion pairs below choose in the same way by
				// whether the explosion is zero.
				case 19:
				case 22:
					chartType = (getMarker().getSymbol() != 4 ? true : false) ? 22 : 19;
					break;
				case 20:
				case 23:
					chartType = (getMarker().getSymbol() != 4) ? 23 : 20;
					break;
				case 21:
				case 24:
					chartType = (getMarker().getSymbol() != 4) ? 24 : 21;
					break;
				case 26:
				case 29:
					chartType = (getExplosion() == 0) ? 26 : 29;
					break;
				case 27:
				case 30:
					chartType = (getExplosion() == 0) ? 27 : 30;
					break;
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
				{
					// With a marker, fill type 0 gives 53 whatever the smoothing, otherwise
					// smoothing picks 54 or 56; without a marker the fill is ignored and smoothing
					// picks 55 or 57. For example, 57 with a marker, a non-zero fill type and no
					// smoothing becomes 56. Types not listed in this switch stay unchanged.
					boolean hasMarker = (getMarker().getSymbol() != 4);
					boolean noFill = (getFormat().getLine().getFillFormat()
							.getFillType() == 0);
					boolean smooth = getSmooth();

					if (hasMarker)
					{
						if (noFill)
						{
							chartType = 53;
						}
						else if (smooth)
						{
							chartType = 54;
						}
						else
						{
							chartType = 56;
						}
					}
					else
					{
						if (smooth)
						{
							chartType = 55;
						}
						else
						{
							chartType = 57;
						}
					}
				}
					break;
				case 66:
				case 67:
					chartType = (getExplosion() == 0) ? 66 : 67;
					break;
				case 70:
				case 71:
					chartType = (getMarker().getSymbol() != 4) ? 71 : 70;
					break;
			}
		}

		if (previousType != chartType)
		{
			refreshChart();
		}
	}

	/**
	 * Works as the reverse of updateSeriesType, deriving settings from the type, so that a later
	 * updateSeriesType maps back to the same type; for example type 11 sets shape 1, which
	 * updateSeriesType maps back to 11.
	 */
	private void applyTypeDefaults()
	{
		if (ChartTypeCharacterizer.isBar3DChart(chartType))
		{
			switch (chartType)
			{
				case 3:
				case 4:
				case 5:
				case 6:
				case 33:
				case 36:
				case 37:
					bar3DShape = 0;
					break;
				case 7:
				case 8:
				case 9:
				case 10:
				case 38:
				case 39:
				case 40:
					bar3DShape = 3;
					break;
				case 11:
				case 12:
				case 13:
				case 14:
				case 41:
				case 42:
				case 43:
					bar3DShape = 1;
					break;
				case 15:
				case 16:
				case 17:
				case 18:
				case 44:
				case 45:
				case 46:
					bar3DShape = 4;
					break;
				default:
					// A 3D bar type missing from these cases throws here, while updateSeriesType
					// throws a different exception for the same case.
					throw new ArgumentException();
			}
		}
		else
		{
			if (chartType == 19 || chartType == 20 || chartType == 21
					|| chartType == 55 || chartType == 57 || chartType == 70)
			{
				// The first group of types only replaces the symbol -1 with 4 and keeps any other
				// symbol; the second group always sets -1; all remaining types keep the marker as
				// it is.
				if (marker.getSymbol() == -1)
				{
					marker.symbol = 4;
				}
			}
			else if (chartType == 54 || chartType == 56 || chartType == 53
					|| chartType == 71 || chartType == 22 || chartType == 24
					|| chartType == 23)
			{
				marker.symbol = -1;
			}

			// Types other than 54 to 57 keep their current smoothing.
			if (chartType == 55 || chartType == 54)
			{
				smooth = true;

			}
			else if (chartType == 57 || chartType == 56)
			{
				smooth = false;
			}

			// Only type 53 keeps fill type 0: any other type turns a 0 fill into -1. This matches
			// updateSeriesType, where fill 0 with a marker yields 53.
			if (chartType == 53)
			{
				((LineFillFormat) getFormat().getLine().getFillFormat())
						.setFillType((byte) 0);
			}
			else if (getFormat().getLine().getFillFormat().getFillType() == 0)
			{
				((LineFillFormat) getFormat().getLine().getFillFormat())
						.setFillType((byte) -1);
			}

			// These zero-explosion types match the ones updateSeriesType picks when the explosion
			// is 0.
			if (chartType == 26 || chartType == 27 || chartType == 66)
			{
				explosion = 0;
			}
		}
	}

	/**
	 * Gets or sets plot on second axis flag.
	 *
	 */
	@Override
	public final boolean getPlotOnSecondAxis()
	{
		// For types 77 and 76 the axis is fixed, and the stored flag is ignored.
		if (getType() == 77)
		{
			return true;
		}
		if (getType() == 76)
		{
			return false;
		}
		return plotOnSecondAxis;
	}

	@Override
	public final void setPlotOnSecondAxis(boolean value)
	{
		// The value is stored and the chart refreshed even when it does not change.
		if (value && getType() == 76)
		{
			throw new InvalidOperationException("Histogram series can't be plotted on secondary axis");
		}
		if (!value && getType() == 77)
		{
			throw new InvalidOperationException("ParetoLine series can't be plotted on primary axis");
		}

		plotOnSecondAxis = value;
		refreshChart();
	}

	/**
	 * Stores the flag with no type check and no chart refresh.
	 */
	final void setPlotOnSecondAxisFlag(boolean value)
	{
		plotOnSecondAxis = value;
	}

	/**
	 * Gets the parent series group.
	 *
	 */
	@Override
	public final IChartSeriesGroup getParentSeriesGroup()
	{
		return seriesGroup;
	}

	final void setParentSeriesGroup(ChartSeriesGroup seriesGroup)
	{
		this.seriesGroup = seriesGroup;
	}

	/**
	 * Gets series format.
	 *
	 */
	@Override
	public final IFormat getFormat()
	{
		return format;
	}

	/**
	 * Gets order of series on chart.
	 *
	 */
	@Override
	public final int getOrder()
	{
		return order;
	}

	@Override
	public final void setOrder(int value)
	{
		// Other series are not renumbered, so two series can end up with the same order.
		order = value;
	}

	/**
	 * Returns collection of data labels
	 *
	 */
	@Override
	public final IDataLabelCollection getLabels()
	{
		return labels;
	}

	@Override
	public final ITrendlineCollection getTrendLines()
	{
		// Only some chart types allows trendlines
		return ChartTypeCharacterizer.hasSeriesTrendLines(chartType) ? trendLines : null;
	}

	@Override
	public final IErrorBarsFormat getErrorBarsXFormat()
	{
		// Only some chart types allows errorbar
		return ChartTypeCharacterizer.isErrorBarsXAllowed(chartType) ? errorBarsX : null;
	}

	@Override
	public final IErrorBarsFormat getErrorBarsYFormat()
	{
		// Only some chart types allows errorbar
		return ChartTypeCharacterizer.isErrorBarsYAllowed(chartType) ? errorBarsY : null;
	}

	@Override
	public final ILegendEntryProperties getRelatedLegendEntry()
	{
		// Created on first request and reused afterwards.
		if (relatedLegendEntry == null)
		{
			relatedLegendEntry = new LegendEntryProperties(this);
		}
		return relatedLegendEntry;
	}

	@Override
	public final String getNumberFormatOfValues()
	{
		return numberFormatOfValues;
	}

	@Override
	public final void setNumberFormatOfValues(String value)
	{
		numberFormatOfValues = value;
	}

	/**
	 * Gets or sets number format of the X values.
	 *
	 */
	@Override
	public final String getNumberFormatOfXValues()
	{
		return numberFormatOfXValues;
	}

	@Override
	public final void setNumberFormatOfXValues(String value)
	{
		numberFormatOfXValues = value;
	}

	/**
	 * Gets or sets number format of the Y values.
	 *
	 */
	@Override
	public final String getNumberFormatOfYValues()
	{
		return numberFormatOfYValues;
	}

	@Override
	public final void setNumberFormatOfYValues(String value)
	{
		numberFormatOfYValues = value;
	}

	/**
	 * Gets or sets number format of the Bubble Size values.
	 *
	 */
	@Override
	public final String getNumberFormatOfBubbleSizes()
	{
		return numberFormatOfBubbleSizes;
	}

	@Override
	public final void setNumberFormatOfBubbleSizes(String value)
	{
		numberFormatOfBubbleSizes = value;
	}

	final String getCategoryNumberFormat()
	{
		return categoryNumberFormat;
	}

	final void setCategoryNumberFormat(String categoryNumberFormat)
	{
		this.categoryNumberFormat = categoryNumberFormat;
	}

	final String getValueLabelFormat()
	{
		return valueLabelFormat;
	}

	final void setValueLabelFormat(String valueLabelFormat)
	{
		this.valueLabelFormat = valueLabelFormat;
	}

	/**
	 * Returns marker properties.
	 *
	 */
	@Override
	public final IMarker getMarker()
	{
		return marker;
	}

	/**
	 * Gets bar 3d shape. Defined only if series type is Bar3DChart.
	 *
	 */
	@Override
	public final int getBar3DShape()
	{
		if (ChartTypeCharacterizer.isBar3DChart(getType()))
		{
			return bar3DShape;
		}
		return -1;
	}

	@Override
	public final void setBar3DShape(int value)
	{
		if (ChartTypeCharacterizer.isBar3DChart(getType()))
		{
			if (bar3DShape != value)
			{
				int previous = bar3DShape;
				bar3DShape = value;

				// Shapes 1 and 2, and likewise 4 and 5, map to the same type, so switching between
				// them only stores the value.
				if (!((previous == 1 && value == 2) || (previous == 2 && value == 1))
						&& !((previous == 4 && value == 5) || (previous == 5 && value == 4)))
				{
					updateSeriesType();
				}
			}
		}
		else
		{
			throw new InvalidOperationException("Not applicable for non-Bar3dChart series type.");
		}
	}

	/**
	 * Gets the invert if negative setting
	 *
	 */
	@Override
	public final boolean getInvertIfNegative()
	{
		return invertIfNegative;
	}

	@Override
	public final void setInvertIfNegative(boolean value)
	{
		invertIfNegative = value;

		// Each existing point is updated through its own setter.
		Iterator tempEnumerator2 = dataPoints.iterator();
		try
		{
			while (tempEnumerator2.hasNext())
			{
				ChartDataPoint point = (ChartDataPoint) tempEnumerator2.next();
				point.setInvertIfNegative(value);
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(tempEnumerator2,
					IDisposable.class))
			{
				((IDisposable) tempEnumerator2).dispose();
			}
		}
	}

	/**
	 * Gets a solid fill color of inverted chart series.
	 *
	 */
	@Override
	public final IColorFormat getInvertedSolidFillColor()
	{
		return invertedSolidFillColor;
	}

	/**
	 * Gets automatic series color.
	 *
	 */
	@Override
	public final Color getAutomaticSeriesColor()
	{
		return com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.toColor(getAutomaticColorScheme());
	}

	com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getAutomaticColorScheme()
	{
		// The series identifier indexes the palette built for the chart's style plus one.
		int index = (int) getIndexState().getIdentifier();
		return ChartColorPalette.createPalette((Chart) getChart(), getChart().getStyle() + 1)[index];
	}

	// Box and whiskers chart series properties

	@Override
	public final boolean getShowInnerPoints()
	{
		return showInnerPoints;
	}

	@Override
	public final void setShowInnerPoints(boolean value)
	{
		showInnerPoints = value;
	}

	@Override
	public final boolean getShowOutlierPoints()
	{
		return showOutlierPoints;
	}

	@Override
	public final void setShowOutlierPoints(boolean value)
	{
		showOutlierPoints = value;
	}

	@Override
	public final boolean getShowMeanMarkers()
	{
		return showMeanMarkers;
	}

	@Override
	public final void setShowMeanMarkers(boolean value)
	{
		showMeanMarkers = value;
	}

	@Override
	public final boolean getShowMeanLine()
	{
		return showMeanLine;
	}

	@Override
	public final void setShowMeanLine(boolean value)
	{
		showMeanLine = value;
	}

	@Override
	public final int getQuartileMethod()
	{
		return quartileMethod;
	}

	@Override
	public final void setQuartileMethod(int value)
	{
		quartileMethod = value;
	}

	@Override
	public final boolean getShowConnectorLines()
	{
		return showConnectorLines;
	}

	@Override
	public final void setShowConnectorLines(boolean value)
	{
		showConnectorLines = value;
	}

	@Override
	public final int getParentLabelLayout()
	{
		return parentLabelLayout;
	}

	@Override
	public final void setParentLabelLayout(int value)
	{
		parentLabelLayout = value;
	}

	final AggregatedDataPoints getBoxWhiskerData()
	{
		// Only special series types support aggregated points; any other type throws, with the
		// type's enum name in the message.
		if (!ChartTypeCharacterizer.isSpecialSeriesType(getType()))
		{
			throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper
					.concat(new String[] { "Aggregated data points are not supported by series type ",
							com.belvovio.parser.internal.drawing5.ms.System.EnumHelper
									.format(ChartType.class, getType()) }));
		}
		if (boxWhiskerData == null)
		{
			boxWhiskerData = new AggregatedDataPoints(this);
		}
		// Points are aggregated again on every call, so the result reflects the current data.
		boxWhiskerData.aggregate();
		return boxWhiskerData;
	}

	final AggregatedDataPoints findBoxWhiskerData()
	{
		// Unlike getBoxWhiskerData, this method neither creates nor aggregates, and returns null
		// until the data has been created.
		if (!ChartTypeCharacterizer.isSpecialSeriesType(getType()))
		{
			return null;
		}
		return boxWhiskerData;
	}

	final String joinParts()
	{
		// Parts "a" and "b" give "a b"; an empty list gives an empty string.
		return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.join(" ",
				(String[]) parts.toArray(new String[0]));
	}

	final String getSeriesName()
	{
		return seriesName;
	}

	final void setSeriesName(String seriesName)
	{
		this.seriesName = seriesName;
	}

	final int getLastIndex()
	{
		return lastIndex;
	}

	@Override
	public final boolean hasUpDownBars()
	{
		// This getter and the group-level getters below all read seriesGroup, which is null until
		// setParentSeriesGroup is called.
		return seriesGroup.getUpDownBars().hasUpDownBars();
	}

	@Override
	public final int getGapWidth()
	{
		// The mask reads the group value as unsigned 16-bit: -1 becomes 65535.
		return seriesGroup.getGapWidth() & 0xFFFF;
	}

	@Override
	public final int getGapDepth()
	{
		return seriesGroup.getGapDepth() & 0xFFFF;
	}

	final boolean isFirstSliceAngleSet()
	{
		return seriesGroup.hasDropLines();
	}

	final boolean hasSmoothedLine()
	{
		return seriesGroup.hasHiLowLines();
	}

	@Override
	public final int getFirstSliceAngle()
	{
		return seriesGroup.getFirstSliceAngle();
	}

	/**
	 * Gets the doughnut hole size of the parent series group.
	 *
	 */
	@Override
	public final byte getDoughnutHoleSize()
	{
		return seriesGroup.getDoughnutHoleSize();
	}

	@Override
	public final byte getOverlap()
	{
		return seriesGroup.getOverlap();
	}

	@Override
	public final int getSecondPieSize()
	{
		return seriesGroup.getSecondPieSize();
	}

	/**
	 * Returns true if series lines are visible for the series group.
	 *
	 */
	@Override
	public final boolean hasSeriesLines()
	{
		return seriesGroup.hasSeriesLines();
	}

	final boolean hasLeaderLines()
	{
		return seriesGroup.isAxisCombinable();
	}

	/**
	 * Gets bubble size representation mode.
	 *
	 */
	@Override
	public final int getBubbleSizeRepresentation()
	{
		return seriesGroup.getBubbleSizeRepresentation();
	}

	@Override
	public final int getBubbleSizeScale()
	{
		return seriesGroup.getBubbleSizeScale();
	}

	/**
	 * Gets the slide which contains current series.
	 *
	 */
	@Override
	public final IBaseSlide getSlide()
	{
		// Both getters return null while the series has no Chart ancestor.
		return getChart() != null ? getChart().getSlide() : null;
	}

	@Override
	public final IPresentation getPresentation()
	{
		return getChart() != null ? getChart().getPresentation() : null;
	}

	// Pie-of-Pie/Bar-of-Pie chart series properties

	@Override
	public final double getPieSplitPosition()
	{
		return seriesGroup.getPieSplitPosition();
	}

	@Override
	public final int getPieSplitBy()
	{
		return seriesGroup.getPieSplitBy();
	}

	@Override
	public final IPieSplitCustomPointCollection getPieSplitCustomPoints()
	{
		return seriesGroup.getPieSplitCustomPoints();
	}

	@Override
	public final boolean isColorVaried()
	{
		return seriesGroup.isColorVaried();
	}
}
