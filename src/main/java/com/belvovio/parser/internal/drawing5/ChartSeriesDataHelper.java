/*
 * Abstract base for per-series-type handlers that move chart values between parsed chart data and
 * a series' data points. Subclasses supply the three abstract operations. The static helpers parse
 * numeric cell text and map a numeric value index to one of a point's single-cell values.
 * setDataSourceValues uses the same index scheme to record a source type and bind the data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

abstract class ChartSeriesDataHelper
{
	abstract void applyDataSource(IChartSeries series, ChartDataBase data, int valueIndex, XmlWriterOptions options, boolean flag);

	abstract void applySeriesFormat(IChartSeries series, ElementBase2 element);

	abstract void applySeriesData(IChartSeries series, ChartDataBase data, int valueIndex);

	/**
	 * result is a one-element out-array. The culture-aware parser runs first, and only if it fails
	 * are the fixed tokens checked. The tokens below return true, so callers cannot tell a token
	 * from a parsed number by the return value.
	 */
	static boolean tryParseDouble(String text, double[] result)
	{
		if (DoubleHelper.tryParse(text, 511, NumberFormatInfo.getInstance(), result))
			return true;
		String trimmed = StringHelper.trim(text);
		if ("Infinity".equals(trimmed) || "INF".equals(text))
			result[0] = Double.POSITIVE_INFINITY;
		else if ("-Infinity".equals(trimmed) || "-INF".equals(trimmed))
			result[0] = Double.NEGATIVE_INFINITY;
		else if ("-".equals(trimmed))
			result[0] = -0.0;
		else if ("#N/A".equals(trimmed))
		{
			// "#N/A" counts as a successful parse with value 0.0, unlike unrecognised text, which
			// also yields 0.0 but returns false.
			result[0] = 0.0;
		}
		else
		{
			result[0] = 0.0;
			return false;
		}
		return true;
	}

	/**
	 * Index mapping: 0 X, 1 Y, 2 bubble size, 3 value, 4 to 7 error-bar custom X plus, X minus, Y
	 * plus and Y minus, 8 size, 9 colour; any other index throws. Indices 4 to 7 cast the point to
	 * ChartDataPoint, so other IChartDataPoint implementations fail there with a
	 * ClassCastException.
	 */
	static ISingleCellChartValue getPointValue(IChartDataPoint point, int valueIndex)
	{
		switch (valueIndex)
		{
			case 0:
				return point.getXValue();
			case 1:
				return point.getYValue();
			case 2:
				return point.getBubbleSize();
			case 3:
				return point.getValue();
			case 4:
				return ((ChartDataPoint) point).getErrorBarsCustomValues().getXPlus();
			case 5:
				return ((ChartDataPoint) point).getErrorBarsCustomValues().getXMinus();
			case 6:
				return ((ChartDataPoint) point).getErrorBarsCustomValues().getYPlus();
			case 7:
				return ((ChartDataPoint) point).getErrorBarsCustomValues().getYMinus();
			case 8:
				return point.getSizeValue();
			case 9:
				return point.getColorValue();
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * The default accepts every index; subclasses can override this to reject slots their series
	 * type lacks.
	 */
	boolean supportsValueIndex(IChartSeries series, int valueIndex)
	{
		return true;
	}

	/**
	 * Records the data's source type for the chosen slot, then hands the raw data to the
	 * collection's binder. Only indices 0 to 7 are handled, so 8 and 9, which getPointValue
	 * accepts, throw here. series.getDataPoints() must be a ChartDataPointCollection or the cast
	 * fails.
	 */
	protected final void setDataSourceValues(IChartSeries series, ChartDataBase data, int valueIndex)
	{
		int sourceType = data.getSourceType();
		ChartDataBinder binder = ((ChartDataPointCollection) series.getDataPoints()).getDataBinder();
		switch (valueIndex)
		{
			case 0:
				series.getDataPoints().setDataSourceTypeForXValues(sourceType);
				binder.bindXValues(data.getData());
				break;
			case 1:
				series.getDataPoints().setDataSourceTypeForYValues(sourceType);
				binder.bindYValues(data.getData());
				break;
			case 2:
				series.getDataPoints().setDataSourceTypeForBubbleSizes(sourceType);
				binder.bindBubbleSizes(data.getData());
				break;
			case 3:
				series.getDataPoints().setDataSourceTypeForValues(sourceType);
				binder.bindValues(data.getData());
				break;
			case 4:
				((ChartDataPointCollection) series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues().setDataSourceTypeForXPlusValues(sourceType);
				binder.bindPlusValues(data.getData());
				break;
			case 5:
				((ChartDataPointCollection) series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues().setDataSourceTypeForXMinusValues(sourceType);
				binder.bindXMinusValues(data.getData());
				break;
			case 6:
				((ChartDataPointCollection) series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues().setDataSourceTypeForYPlusValues(sourceType);
				binder.bindPlusValues(data.getData());
				break;
			case 7:
				((ChartDataPointCollection) series.getDataPoints()).getDataSourceTypeForErrorBarsCustomValues().setDataSourceTypeForYMinusValues(sourceType);
				binder.bindYMinusValues(data.getData());
				break;
			default:
				throw new ArgumentOutOfRangeException();
		}
	}
}
