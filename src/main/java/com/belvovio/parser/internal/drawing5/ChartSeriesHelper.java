/*
 * Copies a chart series between the in-memory series model and its markup element, in both
 * directions. applySeriesData reads a parsed series element into the model in a fixed order:
 * identifiers, name, format, marker, flags, trendlines, bar and pie extras, data sources, error
 * bars, number formats, data points, labels and extensions. writeSeriesData does the reverse,
 * creating child elements through callback objects whose invoke method adds or fetches the child.
 * Both directions get their data source writers from createDataSourceWriter, keyed by a data
 * source type, and address each data source by a numeric slot, so the slot numbers used when
 * reading and writing must stay in step. The other static helpers handle error bars, number format
 * codes, axis binding and the application version check.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.FormatException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;

import java.util.Iterator;

/**
 * Holder of static routines only, with no fields; every method works on the model and markup
 * objects passed to it.
 */
class ChartSeriesHelper
{
	/**
	 * Fills the model series from the parsed element. chartTypeElement supplies chart-wide values
	 * that series-level values then override, and seriesContainer supplies the owner options and
	 * the axis ids used for the sheet-binding check. The series must be a ChartSeries, since its
	 * cell format is reached by a cast.
	 */
	public static void applySeriesData(
		final IChartSeries series,
		final com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2 seriesElementData,
		final com.belvovio.parser.internal.c.a.s.internal.markup.OfficeElement chartTypeElement,
		final ChartSeriesContainer seriesContainer)
	{
		// Only the element is checked for null; chartTypeElement and seriesContainer are
		// dereferenced below without a check.
		if (seriesElementData == null)
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("seriesElementData must not be null.");

		final XmlWriterOptions options = seriesContainer.getOwner().getOptions();
		final CellFormat cellFormat = ((ChartSeries)series).getCellFormat();

		// The element's idx is kept on the cell format so that writeSeriesData can put the same
		// value back into the idx element.
		cellFormat.setIdentifier(seriesElementData.getIdx().getValue());
		// The order is held as a long in markup and narrowed to int here; writeSeriesData widens
		// it back as an unsigned value.
		series.setOrder((int)seriesElementData.getOrder().getValue());

		ChartCacheLoader.loadSeriesName(series, seriesElementData);
		FormatApplier.applyFormat(series.getFormat(), seriesElementData.getShapeProperties(), options);
		MarkerUtil.applyMarkerData(series.getMarker(), seriesElementData.getMarker(), options);
		cellFormat.setPictureOptions(seriesElementData.getPictureOptions());

		// An explicit invertIfNegative value wins. When it is absent, only documents whose
		// application major version is 12 or lower get an explicit false; otherwise the series
		// keeps its current value.
		if (seriesElementData.getInvertIfNegative() != null)
			series.setInvertIfNegative(seriesElementData.getInvertIfNegative().getValue());
		else if (isLegacyAppVersion(options))
			series.setInvertIfNegative(false);

		// Chart-level smoothing is applied first, so a series-level smooth element below replaces
		// it when both are present.
		if (chartTypeElement.getPlaceholder() != null)
			series.setSmooth(chartTypeElement.getPlaceholder().getValue());

		if (seriesElementData.getSmooth() != null)
			series.setSmooth(seriesElementData.getSmooth().getValue());

		// Each trendline is added to the series by its type, and the trendline returned by add is
		// then filled from the markup.
		if (seriesElementData.getTrendlines() != null)
			for (final com.belvovio.parser.internal.c.a.s.internal.markup.Trendline trendlineData : seriesElementData.getTrendlines())
				TrendlineConverter.applyTrendline(series.getTrendLines().add(trendlineData.getTrendlineType().getValue()), trendlineData, options);

		// The bar shape follows the same two-step pattern. The chart type's value is applied first
		// and the series' own shape second, so the series value wins. This only runs for a
		// ChartSeries8 element inside a BarChart2 element.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(seriesElementData, com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries8.class))
		{
			final com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries8 barSeries = (com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries8)seriesElementData;

			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(chartTypeElement, com.belvovio.parser.internal.c.a.s.internal.markup.BarChart2.class))
			{
				if (chartTypeElement.getTiming() != null)
					series.setBar3DShape(chartTypeElement.getTiming().getValue());
				if (barSeries.getShape() != null)
					series.setBar3DShape(barSeries.getShape().getValue());
			}
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(seriesElementData, com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries6.class))
		{
			final com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries6 pieSeries = (com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries6)seriesElementData;
			// The explosion is applied only when present, narrowed from long to int.
			if (pieSeries.getExplosion() != null)
				series.setExplosion((int)pieSeries.getExplosion().getValue());
		}

		// Computed once and passed to every one of the four value slots below.
		final boolean boundToSheet = ChartGroupHelper.isSeriesBoundToSheet(chartTypeElement, seriesContainer);

		// Data source slots: 0 = x values, 1 = y values, 2 = bubble sizes, 3 = values
		ChartSeriesDataHelper dataWriter = null;
		// Each present data source gets a new writer chosen by its own value type. Sources of
		// different types within one series are therefore each handled by a matching writer.
		if (seriesElementData.getXValues() != null)
		{
			dataWriter = createDataSourceWriter(series, seriesElementData.getXValues().getValueType());
			dataWriter.applyDataSource(series, seriesElementData.getXValues(), 0, options, boundToSheet);
		}
		if (seriesElementData.getYValues() != null)
		{
			dataWriter = createDataSourceWriter(series, seriesElementData.getYValues().getValueType());
			dataWriter.applyDataSource(series, seriesElementData.getYValues(), 1, options, boundToSheet);
		}
		if (seriesElementData.getBubbleSize() != null)
		{
			dataWriter = createDataSourceWriter(series, seriesElementData.getBubbleSize().getValueType());
			dataWriter.applyDataSource(series, seriesElementData.getBubbleSize(), 2, options, boundToSheet);
		}
		if (seriesElementData.getValues() != null)
		{
			dataWriter = createDataSourceWriter(series, seriesElementData.getValues().getValueType());
			dataWriter.applyDataSource(series, seriesElementData.getValues(), 3, options, boundToSheet);
		}

		// Error bars are read only after the four main value slots have been applied.
		applyErrorBars(series, seriesElementData, options);

		// A missing source gives an empty format code, and normalizeFormatCode turns Standard into
		// General.
		series.setNumberFormatOfValues(getFormatCode(seriesElementData.getValues()));
		series.setNumberFormatOfXValues(getFormatCode(seriesElementData.getXValues()));
		series.setNumberFormatOfYValues(getFormatCode(seriesElementData.getYValues()));
		series.setNumberFormatOfBubbleSizes(getFormatCode(seriesElementData.getBubbleSize()));

		// The point count is taken before data points and labels are applied, so the loop further
		// down can tell which points those steps appended.
		final int size = series.getDataPoints().size();
		if (seriesElementData.getDataPoints() != null)
		{
			final ChartDataPointCollection dataPoints = (ChartDataPointCollection)series.getDataPoints();
			for (int i = 0; i < seriesElementData.getDataPoints().length; i++)
			{
				final com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries3 dataPointData = seriesElementData.getDataPoints()[i];

				// A one-element array carries the markup index into the anonymous predicate.
				final long[] indexHolder = new long[] { dataPointData.getIndex().getValue() };
				// findDataPoint looks for a point whose index equals the markup index. The as-cast
				// turns a result that is not a ChartDataPoint into null, which is handled like no
				// match.
				ChartDataPoint point = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(dataPoints.findDataPoint(new com.belvovio.parser.internal.drawing5.dotnet.System.Predicate2()
				{
					public boolean matches(final IChartDataPoint candidate)
					{
						return candidate.getIndex() == indexHolder[0];
					}

					@Override
					public boolean invoke(final Object obj)
					{
						return matches((IChartDataPoint)obj);
					}

				}), ChartDataPoint.class);
				// No point has that index, so an empty point is appended and given the index. For
				// example, markup points with idx 2 and 5 on a series holding points with indices
				// 0 to 3 update point 2 and append a new point with index 5.
				if (point == null)
				{
					point = (ChartDataPoint)dataPoints.addEmptyDataPoint();
					point.setIndex(indexHolder[0]);
				}
				SegmentList.writeDataPoint(point, dataPointData, options);
			}
		}

		// Chart-type label settings go first and the series' own label options are applied last.
		DataLabelConverter.applyDataLabelOptions(series.getLabels(), chartTypeElement.getStyle(), options);
		DataLabelConverter.applyDataLabelOptions(series.getLabels(), seriesElementData.getDataLabelOptions(), options);

		// Every point appended since the snapshot is flagged as a total. For example, with 4
		// points before and 6 after, the points at positions 4 and 5 are flagged.
		if (size < series.getDataPoints().size())
			for (int i = size; i < series.getDataPoints().size(); i++)
				((ChartDataPoint)series.getDataPoints().get_Item(i)).setAsTotal(true);

		// The raw extension list is kept on the cell format so that writeSeriesData can restore
		// it. An inverted fill color found in that list is applied to the series.
		cellFormat.setExtensionList(seriesElementData.getExtensionList());
		final com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice invertedColor = com.belvovio.parser.internal.c.a.s.internal.markup.ChartExtensions.readExtension(seriesElementData.getExtensionList());
		if (invertedColor != null)
			ColorWriter.applyColorSetting(series.getInvertedSolidFillColor(), invertedColor.getColor());

		// Cached data label values are loaded last, after all label options have been applied.
		ChartCacheLoader.loadDataLabels(series, seriesElementData);
	}

	/**
	 * Reads error bars into the X or Y error bar format. A list of error bars takes precedence:
	 * when a list is present, the single element is not examined. Each list item is routed by its
	 * direction, 1 to X and 2 to Y, and items with any other direction are skipped.
	 */
	private static void applyErrorBars(
		final IChartSeries series,
		final com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2 seriesElementData,
		final XmlWriterOptions options)
	{
		com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars errorBars = null;
		if (seriesElementData.getErrorBarsList() != null)
		{
			for (final com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars errorBarsItem : seriesElementData.getErrorBarsList())
			{
				if (errorBarsItem.getDirection().getValue() == 1)
					applyErrorBarsX(series, errorBarsItem, options);
				else if (errorBarsItem.getDirection().getValue() == 2)
					applyErrorBarsY(series, errorBarsItem, options);

			}
		}
		else if (seriesElementData.getErrorBars() != null)
		{
			errorBars = seriesElementData.getErrorBars();
			// A single element with an explicit direction is routed the same way. Without a
			// direction, the element goes to X when only X is allowed and to Y when only Y is
			// allowed. It throws when the series type allows both or neither.
			if (errorBars.getDirection() != null)
			{
				if (errorBars.getDirection().getValue() == 1)
					applyErrorBarsX(series, errorBars, options);
				else if (errorBars.getDirection().getValue() == 2)
					applyErrorBarsY(series, errorBars, options);

			}
			// Without an explicit direction, the chart type decides which axis the error bars belong to
			else if (ChartTypeCharacterizer.isErrorBarsXAllowed(series.getType())
				&& !ChartTypeCharacterizer.isErrorBarsYAllowed(series.getType()))
				applyErrorBarsX(series, errorBars, options);

			else if (!ChartTypeCharacterizer.isErrorBarsXAllowed(series.getType())
				&& ChartTypeCharacterizer.isErrorBarsYAllowed(series.getType()))
				applyErrorBarsY(series, errorBars, options);

			else if ((!ChartTypeCharacterizer.isErrorBarsXAllowed(series.getType()) && !ChartTypeCharacterizer.isErrorBarsYAllowed(series.getType()))
				|| (ChartTypeCharacterizer.isErrorBarsXAllowed(series.getType()) && ChartTypeCharacterizer.isErrorBarsYAllowed(series.getType())))
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("illegal situation");

		}
	}

	/**
	 * The X format is read first because its value type decides whether custom values follow. Only
	 * value type 0 reads the minus and plus sources, into slots 5 and 4 respectively, with sheet
	 * binding passed as false.
	 */
	private static void applyErrorBarsX(
		final IChartSeries series,
		final com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars errorBars, final XmlWriterOptions options)
	{
		ErrorBarsWriter.readErrorBars(((ChartSeries)series).getErrorBarsXFormat(), errorBars, options);

		ChartSeriesDataHelper dataWriter = null;
		if (((ChartSeries)series).getErrorBarsXFormat().getValueType() == 0)
		{
			if (errorBars.getMinus() != null)
			{
				dataWriter = createDataSourceWriter(series, errorBars.getMinus().getValueType());
				dataWriter.applyDataSource(series, errorBars.getMinus(), 5, options, false);
			}
			if (errorBars.getPlus() != null)
			{
				dataWriter = createDataSourceWriter(series, errorBars.getPlus().getValueType());
				dataWriter.applyDataSource(series, errorBars.getPlus(), 4, options, false);
			}
		}
	}

	/**
	 * Mirrors applyErrorBarsX for the Y format, placing minus in slot 7 and plus in slot 6.
	 * writeSeriesData writes the Y error bars using these same slot numbers.
	 */
	private static void applyErrorBarsY(
		final IChartSeries series,
		final com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars errorBars, final XmlWriterOptions options)
	{
		ErrorBarsWriter.readErrorBars(((ChartSeries)series).getErrorBarsYFormat(), errorBars, options);

		ChartSeriesDataHelper dataWriter = null;
		if (((ChartSeries)series).getErrorBarsYFormat().getValueType() == 0)
		{
			if (errorBars.getMinus() != null)
			{
				dataWriter = createDataSourceWriter(series, errorBars.getMinus().getValueType());
				dataWriter.applyDataSource(series, errorBars.getMinus(), 7, options, false);
			}
			if (errorBars.getPlus() != null)
			{
				dataWriter = createDataSourceWriter(series, errorBars.getPlus().getValueType());
				dataWriter.applyDataSource(series, errorBars.getPlus(), 6, options, false);
			}
		}
	}

	/**
	 * The format code of a value source is its normalized value, or empty when the source is null.
	 */
	private static String getFormatCode(final com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataSource dataSource)
	{
		return (dataSource != null) ? (normalizeFormatCode(dataSource.getValue())) : (StringHelper.EMPTY);
	}

	/**
	 * The category overload takes its code from the formula text instead of the value.
	 */
	private static String getFormatCode(final com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource categorySource)
	{
		return (categorySource != null) ? (normalizeFormatCode(categorySource.getFormulaText())) : (StringHelper.EMPTY);
	}

	// "Standard" is stored as "General"; null becomes an empty string
	static String normalizeFormatCode(String str)
	{
		if (str != null)
		{
			// The comparison is exact and case-sensitive, so only the string Standard is replaced
			// and standard passes through unchanged.
			if ("Standard".equals(str))
				str = "General";

			return str;
		}
		return StringHelper.EMPTY;
	}

	/**
	 * Counts how many axis-id children of the chart type element appear among the axis ids
	 * collected from the container. For example, children 10 and 20 checked against collected ids
	 * that contain only 20 give one match, so the result is true. No matches give false.
	 */
	static boolean isSeriesBoundToSheet(final com.belvovio.parser.internal.c.a.s.internal.markup.OfficeElement chartTypeElement, final ChartSeriesContainer seriesContainer)
	{
		final List axisIds = AxisIdCollector.getAxisIds(seriesContainer);
		int matchCount = 0;
		final com.belvovio.parser.internal.c.a.s.internal.markup.IntValueElement9[] axisIdElements = chartTypeElement.getChildElements();
		for (final com.belvovio.parser.internal.c.a.s.internal.markup.IntValueElement9 axisIdElement : axisIdElements)
			if (axisIds.containsItem(axisIdElement.getValue()))
				matchCount++;

		boolean result = false;
		if (matchCount == 0)
			result = false;
		else if (matchCount > chartTypeElement.getChildElements().length)
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
		else
			result = true;

		return result;
	}

	/**
	 * Writes the model series into elementData, adding child elements along the way; the series
	 * must be a ChartSeries. Each DelegateCallback lets a downstream writer create or fetch a
	 * child through invoke. Its id joins the element's identity hash to a fixed key for each child
	 * kind, tying the id to this element instance.
	 */
	public static void writeSeriesData(
		final IChartSeries series,
		final com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2 elementData,
		final com.belvovio.parser.internal.c.a.s.internal.markup.OfficeElement chartTypeElement, final SeriesSerializationContext writeContext)
	{
		final CellFormat cellFormat = ((ChartSeries)series).getCellFormat();
		final DocumentContext documentContext = writeContext.getOwner().getDocumentContext();

		// Restores the idx and order that applySeriesData stored. The order is masked to an
		// unsigned value, so an int order of -1 would be written as 4294967295.
		elementData.getIdx().setValue(cellFormat.getIdentifier());
		elementData.getOrder().setValue(series.getOrder() & 0xffffffffL);

		ChartSeriesDataHelper dataWriter = null;
		// The writer is chosen by the series name's data source type and applied to the element
		// before the format and marker are written.
		dataWriter = createDataSourceWriter(series, series.getName().getDataSourceType());
		dataWriter.applySeriesFormat(series, elementData);

		// Shape properties are reached only through the callback's invoke, which calls
		// addShapeProperties on the element.
		FormatApplier.applyFormatDelegates(series.getFormat(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddSpPr()";
			}

			public com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 getShapeProperties()
			{
				return elementData.addShapeProperties();
			}

			@Override
			public Object invoke()
			{
				return getShapeProperties();
			}
		}, documentContext, null, false);
		// The marker uses the same callback pattern, with addMarker creating the child.
		MarkerUtil.applyMarkerDelegate(series.getMarker(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddMarker()";
			}

			public com.belvovio.parser.internal.c.a.s.internal.markup.ChartMarker getMarker()
			{
				return elementData.addMarker();
			}

			@Override
			public Object invoke()
			{
				return getMarker();
			}
		}, documentContext);

		// Picture options are written back only on element types that can carry them.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.drawing5.internal.markup.PictureOptionsSeries.class))
			com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.drawing5.internal.markup.PictureOptionsSeries.class).setPictureOptions(cellFormat.getPictureOptions());

		com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars errorBars = null;

		// Each visible error bar format makes its own addErrorBars call, X with direction 1 and Y
		// with direction 2, so a series with both visible produces two error bar elements.
		if (((ChartSeries)series).getErrorBarsXFormat() != null && ((ChartSeries)series).getErrorBarsXFormat().isVisible())
		{
			errorBars = elementData.addErrorBars();
			errorBars.addDirection().setValue(1);
			ErrorBarsWriter.writeErrorBars(((ChartSeries)series).getErrorBarsXFormat(), errorBars, documentContext);

			// Custom minus and plus values are written only for value type 0. Each uses a writer
			// matching the data source type stored for that direction and sign, and the same slot
			// numbers that the reader uses.
			if (((ChartSeries)series).getErrorBarsXFormat().getValueType() == 0)
			{
				dataWriter = createDataSourceWriter(series, ((ChartDataPointCollection)series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues()
					.getDataSourceTypeForXMinusValues());
				dataWriter.applySeriesData(series, errorBars.addMinus(), 5);
				dataWriter = createDataSourceWriter(series, ((ChartDataPointCollection)series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues()
					.getDataSourceTypeForXPlusValues());
				dataWriter.applySeriesData(series, errorBars.addPlus(), 4);
			}
		}

		if (((ChartSeries)series).getErrorBarsYFormat() != null && ((ChartSeries)series).getErrorBarsYFormat().isVisible())
		{
			errorBars = elementData.addErrorBars();
			errorBars.addDirection().setValue(2);
			ErrorBarsWriter.writeErrorBars(((ChartSeries)series).getErrorBarsYFormat(), errorBars, documentContext);

			if (((ChartSeries)series).getErrorBarsYFormat().getValueType() == 0)
			{
				dataWriter = createDataSourceWriter(series, ((ChartDataPointCollection)series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues()
					.getDataSourceTypeForYMinusValues());
				dataWriter.applySeriesData(series, errorBars.addMinus(), 7);
				dataWriter = createDataSourceWriter(series, ((ChartDataPointCollection)series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues()
					.getDataSourceTypeForYPlusValues());
				dataWriter.applySeriesData(series, errorBars.addPlus(), 6);
			}
		}

		// invertIfNegative and smooth are written only on element types that have them, and then
		// always written, even when false.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesContainer2.class))
			com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesContainer2.class).addInvertIfNegative().setValue(series.getInvertIfNegative());

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesElement.class))
			com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesElement.class).addSmooth().setValue(series.getSmooth());

		// Each trendline is written through extractTrendline. The iterator is disposed in the
		// finally block when it is disposable, even if a write throws.
		if (series.getTrendLines() != null)
		{
			final Iterator iterator = series.getTrendLines().iterator();
			try
			{
				while (iterator.hasNext())
				{
					TrendlineConverter.extractTrendline((ITrendline)iterator.next(), elementData.getTrendline(), documentContext);
				}
			}
			finally
			{
				if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(iterator, IDisposable.class))
					((IDisposable)iterator).dispose();

			}
		}

		// Only the first matching element kind is handled. The bar shape is written when it is not
		// -1, the explosion when it is nonzero (masked unsigned), and the bubble 3D flag is set
		// true only when the series type is 69.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries8.class))
		{
			final com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries8 barSeries = (com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries8)elementData;
			if (series.getBar3DShape() != -1)
				barSeries.createShape().setValue(series.getBar3DShape());
		}
		else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries6.class))
		{
			final com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries6 pieSeries = (com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries6)elementData;
			if (series.getExplosion() != 0)
				pieSeries.createExplosion().setValue(series.getExplosion() & 0xffffffffL);
		}
		else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.BubbleSeries.class))
			((com.belvovio.parser.internal.c.a.s.internal.markup.BubbleSeries)elementData).createBubble3D().setValue(series.getType() == 69);

		// Data labels are written through a callback whose invoke returns the element's data
		// labels.
		DataLabelConverter.writeDataLabels(series.getLabels(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddDLbls()";
			}

			public com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels3 getDataLabels()
			{
				return elementData.getDataLabels();
			}

			@Override
			public Object invoke()
			{
				return getDataLabels();
			}
		}, documentContext);

		// Secondary categories are written only when the series is plotted on the second axis and
		// the chart data uses secondary categories; otherwise the primary categories are written.
		// Both branches obtain the categories element through the same kind of callback.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.IChartSeries.class))
		{
			final com.belvovio.parser.internal.c.a.s.internal.markup.IChartSeries valueSeries = (com.belvovio.parser.internal.c.a.s.internal.markup.IChartSeries)elementData;
			if (series.getPlotOnSecondAxis() && series.getChart().getChartData().getUseSecondaryCategories()) CategoryWriter.fillCategories(
				series.getChart().getChartData().getSecondaryCategories(),
				new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
			{

				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(valueSeries) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.IHasAddVal.AddCat()";
				}

				public com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource getCategories()
				{
					return valueSeries.getCategories();
				}

				@Override
				public Object invoke()
				{
					return getCategories();
				}
			},
				(ChartData)series.getChart().getChartData());
			else CategoryWriter.fillCategories(
				series.getChart().getChartData().getCategories(),
				new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
			{

				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(valueSeries) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.IHasAddVal.AddCat()";
				}

				public com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource getCategories()
				{
					return valueSeries.getCategories();
				}

				@Override
				public Object invoke()
				{
					return getCategories();
				}
			},
				(ChartData)series.getChart().getChartData());
		}

		// Each of the value slots 0 to 3 is written only when the element type has that slot and
		// the chosen writer's supportsValueIndex accepts it. The writer for each slot is picked
		// from the data point collection's data source type for that slot.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesContainer.class))
		{
			final ChartSeriesDataHelper valuesWriter = createDataSourceWriter(series, series.getDataPoints().getDataSourceTypeForXValues());
			if (valuesWriter.supportsValueIndex(series, 0))
				valuesWriter.applySeriesData(series, com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesContainer.class).addXValues(), 0);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesBuilder2.class))
		{
			final ChartSeriesDataHelper valuesWriter = createDataSourceWriter(series, series.getDataPoints().getDataSourceTypeForYValues());
			if (valuesWriter.supportsValueIndex(series, 1))
				valuesWriter.applySeriesData(series, com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.ISeriesBuilder2.class).addYValues(), 1);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.BubbleSeries.class))
		{
			final ChartSeriesDataHelper valuesWriter = createDataSourceWriter(series, series.getDataPoints().getDataSourceTypeForBubbleSizes());
			if (valuesWriter.supportsValueIndex(series, 2))
				valuesWriter.applySeriesData(series, com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.BubbleSeries.class).createBubbleSize(), 2);
		}

		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.IChartSeries.class))
		{
			final ChartSeriesDataHelper valuesWriter = createDataSourceWriter(series, series.getDataPoints().getDataSourceTypeForValues());
			if (valuesWriter.supportsValueIndex(series, 3))
				valuesWriter.applySeriesData(series, com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(elementData, com.belvovio.parser.internal.c.a.s.internal.markup.IChartSeries.class)
					.addValues(), 3);
		}

		// Every data point is written with its own index and the total point count, masked
		// unsigned, and its element is obtained through the callback. The iterator is disposed in
		// the finally block when it is disposable.
		final Iterator pointIterator = series.getDataPoints().iterator();
		try
		{
			while (pointIterator.hasNext())
			{
				final IChartDataPoint point = (IChartDataPoint)pointIterator.next();
				SegmentList.writeDataPoint(point, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddDPt()";
					}

					public com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries3 getDataPoint()
					{
						return elementData.getDataPoint();
					}

					@Override
					public Object invoke()
					{
						return getDataPoint();
					}
				}, point.getIndex(), series.getDataPoints().size() & 0xffffffffL, documentContext);
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(pointIterator, IDisposable.class))
				((IDisposable)pointIterator).dispose();

		}

		// The extension list that applySeriesData stored is put back before any new extensions are
		// added to it.
		elementData.setExtensionList(cellFormat.getExtensionList());

		// The inverted solid fill color is written as an extension only for fill type 1 with a
		// color type other than -1. The RGB is masked to its low 24 bits, so 0x80FF8000 becomes
		// 0xFF8000, and formatted with the X6 pattern. An extension list is created first if there
		// is none.
		if (series.getFormat().getFill().getFillType() == 1 && series.getInvertedSolidFillColor().getColorType() != -1)
		{
			final String str = com.belvovio.parser.internal.drawing5.dotnet.System.Int32.formatHex(((ColorFormat)series
				.getInvertedSolidFillColor()).getColorData().getRgb() & 0xffffff, "X6");
			if (elementData.getExtensionList() == null)
				elementData.createExtensionList();
			com.belvovio.parser.internal.c.a.s.internal.markup.ChartExtensions.writeExtension(elementData.getExtensionList(), str);
		}

		final ChartData chartData = (ChartData)series.getChart().getChartData();
		final List<String> list = new List<String>();
		// When label values come from cells, one entry is collected per label, in label order. For
		// source kind 2 the entry is the cell value as text, or null when there is none; for other
		// kinds it is the label's text value.
		if (series.getLabels().getDefaultDataLabelFormat().getShowLabelValueFromCell())
		{
			if (elementData.getExtensionList() == null)
				elementData.createExtensionList();
			for (int i = 0; i < series.getLabels().getCount(); i++)
			{
				if (chartData.getSource().getKind() == 2)
				{
					if (series.getLabels().get_Item(i).getValueFromCell() != null && series.getLabels().get_Item(i).getValueFromCell().getValue() != null)
						list.addItem(series.getLabels().get_Item(i).getValueFromCell().getValue().toString());
					else list.addItem(null);
				}
				else list.addItem(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.as(series.getLabels().get_Item(i), DataLabel.class).getTextValue());
			}
		}

		// For source kind 2 the cell address is built from the labels; otherwise the stored
		// address is used. The label range is written in both cases, with an empty list when cell
		// values are off.
		final String datasourceDetails = (chartData.getSource().getKind() == 2) ? (((DataLabelCollection)series
			.getLabels()).buildCellsAddress()) : (((DataLabelCollection)series
				.getLabels()).getCellsAddress());
		com.belvovio.parser.internal.c.a.s.internal.markup.DataLabelRangeWriter.writeLabelRange(elementData.getExtensionList(), series.getLabels(), datasourceDetails, list);
	}

	// True when the document's application major version is 12 or lower
	static boolean isLegacyAppVersion(final XmlWriterOptions options)
	{
		// Only the part before the first dot is parsed. For example, 12.0000 gives 12 and returns
		// true, while 16.0 returns false. A null, empty or non-numeric version leaves the result
		// false, because the FormatException is caught.
		final String str = ((DocumentProperties)options
			.getPresentation().getDocumentProperties()).getAppVersion();
		boolean legacy = false;
		if (!StringHelper.isNullOrEmpty(str))
		{
			final String[] strs = StringHelper.split(str, '.');
			if (strs.length > 0)
			{
				try
				{
					if (com.belvovio.parser.internal.drawing5.dotnet.System.Int32.parseInt(strs[0]) <= 12)
						legacy = true;
				}
				catch (final FormatException e)
				{
				}
			}
		}
		return legacy;
	}

	/**
	 * Maps a data source type to a new writer on each call. For type 0 the choice depends on the
	 * chart data's source kind: kind 2 gives ChartSeriesDataWriter2 and any other kind
	 * ChartSeriesDataWriter. Types 1 and 2 map to fixed writers, and any other type throws
	 * InvalidOperationException.
	 */
	static ChartSeriesDataHelper createDataSourceWriter(final IChartSeries series, final int type)
	{
		switch (type)
		{
			case 0:
				if (((ChartData)series
					.getChart().getChartData()).getSource().getKind() == 2)
					return new ChartSeriesDataWriter2();

				return new ChartSeriesDataWriter();
			case 1:
				return new ChartSeriesWriter2();
			case 2:
				return new ChartSeriesValuesWriter();
		}
		throw new InvalidOperationException("Unknown data source type");
	}
}
