/*
 * Draws each chart series' trendlines as line or curve shapes on one render layer, and adds one
 * legend entry per trendline. Both static entry points first turn away charts that use a category
 * axis, are stacked, or have a chart type outside the supported set. Drawing builds an instance
 * that walks the series in order. For each valid trendline, convertPoints fills the shared values
 * array with device points; the per-type writer and the equation label then read that array, so
 * conversion must run before them. Points are packed longs: the x float's bits sit in the low 32
 * bits and y is read through FixedPoint.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.PathHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class AxisRenderer
{
	static void writeTrendlines(ChartContext2 chart, Plane converter, RenderContext context)
		throws Exception
	{
		if (!AxisRenderer.isSupported(chart))
		{
			return;
		}
		AxisRenderer renderer;
		renderer = new AxisRenderer(chart, converter, context);
		renderer.writeAllTrendlines();
	}

	/**
	 * Adds a legend entry for every trendline of every series, with a key drawn from the
	 * trendline's line format and text from trendlineLabel. Unlike drawing, this does not check
	 * isValid, so trendlines that draw nothing still get an entry.
	 */
	static void writeTrendlinesInto(ChartContext2 chart, PointInfo pointInfo, RenderContext context)
		throws Exception
	{
		if (!AxisRenderer.isSupported(chart))
		{
			return;
		}
		for (ChartSeries series : chart.getSeries())
		{
			ChartSeries current;
			if ((current = series).getTrendlines().size() == 0)
			{
				continue;
			}
			for (Trendline trendline : current.getTrendlines())
			{
				Trendline trendline1;
				trendline1 = trendline;
				String label = AxisRenderer.trendlineLabel(trendline1, current.getName());
				pointInfo.addEntry(GeometryUtils.createLegendKey(trendline1.getLineFormat(), pointInfo.getEntryWidth(), pointInfo.getCurrentFontSize(), context), label);
			}
		}
	}

	/**
	 * A non-empty trendline name wins. Otherwise the label joins a per-type prefix with the series
	 * name, and only type 3 also carries the period: period 4 on series "Sales" gives "4 per. Mov.
	 * Avg. (Sales)". An unknown type throws.
	 */
	private static String trendlineLabel(Trendline trendline, String seriesName){
		if (StringHelper.isNotEmpty(trendline.getName()))
		{
			return trendline.getName();
		}
		switch (trendline.getType())
		{
			case 0:
				return MessageFormatter.format("Expon. ({0})", seriesName);
			case 1:
				return MessageFormatter.format("Linear ({0})", seriesName);
			case 2:
				return MessageFormatter.format("Log. ({0})", seriesName);
			case 3:
				return MessageFormatter.format("{0} per. Mov. Avg. ({1})", trendline.getPeriod(), seriesName);
			case 4:
				return MessageFormatter.format("Poly. ({0})", seriesName);
			case 5:
				return MessageFormatter.format("Power ({0})", seriesName);
			default:
				throw new java.lang.IllegalArgumentException("Unexpected TrendlineType");
		}
	}

	private void writeAllTrendlines()
		throws Exception
	{
		// The loop runs by index rather than for-each because the series position is passed on,
		// where moving averages use it to find this series' place within a bar group.
		for (int i = 0; i < chart.getSeries().getCount(); i++)
		{
			ChartSeries series;
			if ((series = chart.getSeries().get(i)).getTrendlines().size() == 0)
			{
				continue;
			}
			for (Trendline trendline : series.getTrendlines())
			{
				this.writeTrendline(trendline, i);
			}
		}
	}

	private void writeTrendline(Trendline trendline, int seriesIndex)
		throws Exception
	{
		// An invalid trendline draws nothing and gets no equation label.
		if (!trendline.isValid())
		{
			return;
		}
		this.values = this.convertPoints(trendline.getCurvePoints(), trendline);
		switch (trendline.getType())
		{
			case 0:
			case 2:
			case 4:
			case 5:
				this.writeCurve(trendline);
				break;
			case 1:
				this.writeLinear(trendline);
				break;
			case 3:
				this.writeMovingAverage(trendline, seriesIndex);
				break;
			default:
				throw new java.lang.IllegalArgumentException("Unexpected TrendlineType");
		}
		// The equation or R² label is placed from the last converted point, so values must not be
		// empty here. The label is skipped for category-indexed data and for type 3.
		if ((trendline.isDisplayEquation() || trendline.isDisplayRSquared()) && !trendline.getDataCache().isCategoryIndexed() && trendline.getType() != 3)
		{
			long[] array = this.values;
			long value = array[array.length - 1];
			TrendlineLabelRenderer labelRenderer = new TrendlineLabelRenderer(trendline, this.context, value, this.converter);
			labelRenderer.render();
			return;
		}
	}

	/**
	 * Averages each run of period consecutive device points into one point and joins the averages
	 * with straight segments; for example, 6 points with period 3 give 4 averages and 3 segments.
	 * The early return when the period is not below the point count also keeps at least two
	 * averages, so one segment is always drawn.
	 */
	private void writeMovingAverage(Trendline trendline, int seriesIndex)
		throws Exception
	{
		long bits;
		int period;
		if ((period = trendline.getPeriod()) >= trendline.getCurvePoints().getCount())
		{
			return;
		}
		// The shift is barOffset minus groupWidth times seriesCount over two, plus groupWidth over
		// two. With width 10, 3 series and bar offset 20, that is 20 - 15 + 5 = 10 device units,
		// applied along y instead of x when hasZeroIntercept is true.
		if (this.chart.getChartType() == 10)
		{
			ChartModel3 lineChartModel;
			lineChartModel = ((ChartModel3) this.chart);
			int seriesCount = lineChartModel.getSeries().getCount();
			float groupDistance = this.converter.getBarWidth(seriesCount, lineChartModel.getGapWidth(), lineChartModel.getOverlap());
			float intercept1 = groupDistance * seriesCount;
			float groupSpacing = ChartSeriesRenderer2.getBarOffset(groupDistance, seriesCount, seriesIndex, lineChartModel.getOverlap(), lineChartModel.getCategoryAxis().getReverseOrder());
			// Move the points to the center of this series' bar within the group
			Matrix2 matrix2d = new Matrix2();
			if (this.hasZeroIntercept())
			{
				matrix2d.translate(0f, -(groupSpacing - intercept1 / 2f + groupDistance / 2f), 0);
			}
			else
			{
				matrix2d.translate(groupSpacing - intercept1 / 2f + groupDistance / 2f, 0f, 0);
			}
			matrix2d.transformPoints(this.values);
		}
		long[] longArray = new long[this.values.length - (period - 1)];

		for (int i = 0; i < longArray.length; i++)
		{
			float x = 0f;
			float y = 0f;
			// In hasZeroIntercept mode x is summed and y keeps the last point's value. Otherwise y
			// is summed and x keeps the last point's value, so each average sits at its window's
			// trailing position on the other axis.
			for (int j = 0; j < period; j++)
			{
				bits = this.values[i + j];
				x = this.hasZeroIntercept() ? x + Float.intBitsToFloat((int) bits) : Float.intBitsToFloat((int) bits);
				y = this.hasZeroIntercept() ? FixedPoint.getY(bits) : y + FixedPoint.getY(bits);
			}

			// Only the summed coordinate is divided by period.
			longArray[i] = FixedPoint.pack(this.hasZeroIntercept() ? x / period : x, this.hasZeroIntercept() ? y : y / period);
		}

		for (int k = 0; k < longArray.length - 1; k++)
		{
			this.writeSegment(longArray[k], longArray[k + 1], trendline.getLineFormat());
		}
	}

	private void writeCurve(Trendline trendline)
		throws Exception
	{
		this.writeCurvePoints(this.values, trendline.getLineFormat());
	}

	private void writeLinear(Trendline trendline)
		throws Exception
	{
		// A linear trendline is one straight segment from the first to the last converted point;
		// points in between are not used.
		this.writeSegment(this.values[0], this.values[this.values.length - 1], trendline.getLineFormat());
	}

	private long[] convertPoints(LongBuffer buffer, Trendline trendline)
		throws Exception
	{
		long[] longValues = new long[buffer.getCount()];
		float x;
		boolean flag = false;
		boolean isChartDataReady = trendline.getDataCache().isCategoryIndexed();
		for (int i = 0; i < longValues.length; i++)
		{
			long bits;
			x = Float.intBitsToFloat((int) (bits = buffer.get(i)));

			// For example, x = 2.5 gives zero-based index 1 and fraction 0.5, so the result is the
			// midpoint of the values of category points 1 and 2. A whole x such as 3.0 reads only
			// point 2.
			if (isChartDataReady)
			{
				// x is a 1-based category index; interpolate between the category values
				int intVal = (int)x - 1;
				float fraction = x - (int)x;
				double value = trendline.getDataCache().getPoint(intVal).getValue();
				if (fraction > 0f)
					value += (trendline.getDataCache().getPoint(intVal + 1).getValue() - value) * fraction;
				x = (float)value;
				// The flag passed to toDevicePoint is true only for the first or last point, and
				// only when its category value is whole; for data that is not category-indexed it
				// stays false.
				if (FloatUtil.isZero(x - (int)x) && (i == 0 || i == longValues.length - 1))
					flag = true;
				else
					flag = false;
			}

			longValues[i] = this.converter.toDevicePoint(x, FixedPoint.getY(buffer.get(i)), flag);
		}
		return longValues;
	}

	private void writeCurvePoints(long[] values, ChartLines lineFormat)
		throws Exception
	{
		// The points are smoothed first, and the smoothed curve becomes the figures of a new
		// canvas path, stroked with the line format's outline.
		long[] array = GeometryUtils.smoothCurve(values, true);
		Canvas canvas;
		PathHelper.addRange((canvas = new Canvas()).getPath().getFigures(), CurveData.fromPoints(array));
		canvas.setPen(ChartHelper.createPen(lineFormat.getOutline(), null, this.context.getOptions().getTheme(), 0));
		this.context.getLayer(24).add(canvas);
	}

	private void writeSegment(long from, long to, ChartLines lineFormat)
		throws Exception
	{
		this.context.getLayer(24).add(createSegment(from, to, lineFormat, this.context));
		return;
	}

	private static Canvas createSegment(long from, long to, ChartLines lineFormat, RenderContext context)
		throws Exception
	{
		Canvas canvas;
		(canvas = Canvas.createLine(from, to)).setPen(ChartHelper.createPen(lineFormat.getOutline(), null, context.getOptions().getTheme(), 0));
		return canvas;
	}

	private static boolean isSupported(ChartContext2 context)
	{
		if (context.usesCategoryAxis())
		{
			return false;
		}
		if (context.isStackedChart())
		{
			return false;
		}
		// Only the chart types listed here get trendlines; every other type returns false.
		switch (context.getChartType())
		{
			case 0:
			case 2:
			case 4:
			case 6:
			case 10:
			case 15:
				return true;
		}
		return false;
	}

	private boolean hasZeroIntercept()
	{
		int intercept;
		// True only for chart type 10 whose property 15 holds 0; every other chart type is false
		// without reading the property.
		if (this.chart.getChartType() == 10 && ((intercept = ((Integer)this.chart.getProperties().getProperty(15))) == 0))
		{
			return true;
		}
		return false;
	}

	private AxisRenderer(ChartContext2 chart, Plane converter, RenderContext context)
	{
		super();
		this.chart = chart;
		this.converter = converter;
		this.context = context;
	}

	/**
	 * Device points of the trendline being drawn; writeTrendline reassigns it for each valid
	 * trendline.
	 */
	private long[] values;

	private ChartContext2 chart;
	private Plane converter;
	private RenderContext context;
}
