/*
 * Draws line-chart series onto the chart context's layers. draw paints the background, then each
 * series in the chart's series order, then the optional vary-colors fill, labels, a bridge between
 * the first and last series, and finally the axes. Flat series are split into runs at gaps. Each
 * run becomes a path, built either as one styled curve or as pieces styled per data point. A run's
 * points are first thinned by reducePoints, which keeps the original point indices as keys so that
 * each piece can look up its point formatting.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import com.belvovio.parser.internal.chart.render.document.internal.MarkerStyle;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;

final class LineSeriesRenderer extends ChartRendererBase
{
	/**
	 * The same context object passed to the base constructor, cast to SeriesAxes so that series
	 * lists, order and chart flags can be read from it.
	 */
	private SeriesAxes chart;

	public LineSeriesRenderer(ChartContext2 context)
	{
		super(context);
		this.chart = (SeriesAxes)context;
	}

	@Override
	protected final void draw(Plane mapper, ChartContext canvas) throws Exception
	{
		// The background is rendered first so that series paths, markers, labels and axes are all
		// drawn above it.
		getBackgroundRenderer().render(mapper, canvas);

		for (int i = 0; i < this.chart.getSeriesList().size(); i++)
		{
			// getSeriesOrder maps the loop position to an index in the series list, so series are
			// drawn in display order rather than list order; the position i is still what
			// drawSeries receives.
			int orderIndex = this.chart.getSeriesOrder(i);
			ChartSeries series = (ChartSeries)this.chart.getSeriesList().get(orderIndex);
			long[] pts = mapper.getSeriesPoints(series);

			if (this.chart.is3D())
			{
				drawSeries(mapper, series, pts, i, canvas);
			}
			else
			{
				// Flat series are drawn inside layer 16, pushed here and popped after the run, so
				// drawPath's use of getCurrentLayer puts every run path into that layer.
				canvas.pushLayer(canvas.getLayer(16));
				drawSeriesRuns(series, pts, mapper.getSeriesGaps(series), canvas);
				canvas.popLayer();
			}
		}
		if (this.chart.isVaryColors())
		{
			drawVaryColors(mapper, canvas);
		}
		if (this.chart.isShowLabels())
		{
			drawLabels(mapper, canvas);
		}
		// The bridge is drawn only for 2D charts with a visible marker format.
		if (this.chart.getMarkerFormat() != null && this.chart.getMarkerFormat().isVisible() && !this.chart
			.is3D())
		{
			drawSeriesBridge(mapper, canvas);
		}
		// Axes are drawn last so they sit over the series.
		AxisRenderer.drawAxes(this.chart, mapper, canvas);
	}

	@Override
	protected final PointShape createPointShape(int field, ChartDataPoint dp, PointInfo pi, ChartContext canvas)
		throws Exception
	{
		if (this.chart.is3D())
		{
			// 3D charts get a point shape without the leader-line flag; flat charts pass true and
			// the chart's leader-line setting.
			return NumberListParser.createPointShape(field, dp, pi.getLocation(), pi.getSize(), canvas);
		}
		else
		{
			return NumberListParser.createFlatPointShape(true, this.chart.isShowLeaderLines(), field, dp,
				pi.getLocation(), pi.getSize(), canvas);
		}
	}

	private void drawSeriesBridge(Plane mapper, ChartContext canvas) throws Exception
	{
		// A bridge needs two distinct series, so zero or one series draws nothing.
		if (this.chart.getSeriesCollection().getCount() <= 1)
		{
			return;
		}

		ChartSeries s0 = this.chart.getSeriesCollection().get(0);
		ChartSeries s1 = this.chart.getSeriesCollection().get(this.chart.getSeriesCollection().getCount() - 1);
		// The line width is scaled once and reused for every connector.
		float lw = mapper.scaleLength(1, this.chart.getMarkerFormat().getLineWidth(), 0);

		// Point i of the first series is joined to point i of the last series; the loop runs over
		// the first series' point count.
		for (int i = 0; i < s0.getPointCount(); i++)
		{
			AxisTick timeX1 = s0.getXValues().getItem(i);
			AxisTick timeY1 = s0.getYValues().getItem(i);
			AxisTick timeX2 = s1.getXValues().getItem(i);
			AxisTick timeY2 = s1.getYValues().getItem(i);

			// A pair is skipped if any of its four values is empty, so gaps in either series leave
			// no connector.
			if (AxisTick.isEmpty(timeX1) || AxisTick.isEmpty(timeX2) || AxisTick.isEmpty(timeY1)
				|| AxisTick.isEmpty(timeY2))
			{
				continue;
			}

			ConnectorRenderer.drawConnector(mapper.toPoint(timeX1.getValue(), timeY1.getValue()),
				mapper.toPoint(timeX2.getValue(), timeY2.getValue()), lw, this.chart.getMarkerFormat(), canvas);
		}
	}

	private void drawSeries(Plane mapper, ChartSeries series, long[] pts, int seriesIndex,
		ChartContext canvas) throws Exception
	{
		ShapeBuilder shapeBuilder = new ShapeBuilder(mapper, series, canvas, seriesIndex,
			this.getCoordinatePrecision());
		DrawingGroup shapeGroup = new DrawingGroup();
		// The group is inserted at index 0 of layer 8, so each newly drawn 3D series goes beneath
		// the children already in that layer.
		canvas.getLayer(8).insertChild(0, shapeGroup);

		addSegments(shapeBuilder, pts, shapeGroup);

		if (this.chart.isVaryColors())
		{
			long y = shapeBuilder.transformX(mapper.getBaseline());
			drawBaseFill(shapeBuilder.transformXs(pts), y, canvas, shapeGroup);
		}

		long[] shifted = shapeBuilder.transformXs(pts);
		addRenderedItem(FillRenderer.create(this.getRenderContext(), series, shifted));
	}

	private static void addSegments(ShapeBuilder shapeBuilder, long[] pts, DrawingGroup shapeGroup)
		throws Exception
	{
		long[] x = shapeBuilder.transformXs(pts);
		long[] y = shapeBuilder.transformYs(x);
		float[] rotations = ShapeBuilder.computeAngles(pts);

		for (int i = 0; i < pts.length - 1; i++)
		{
			// Each segment passes four values taken from the transformed arrays at positions i and
			// i + 1, together with the angle computed from the untransformed points at i.
			final long[] quads = new long[] { y[i], x[i], x[i + 1], y[i + 1] };
			shapeBuilder.renderSeries(quads, false, i, rotations[i], shapeGroup);
		}
	}

	private void drawSeriesRuns(ChartSeries series, long[] px, int[] py, ChartContext canvas)
		throws Exception
	{
		// Smoothing applies if either the chart or this series asks for it.
		boolean isSmooth = this.chart.getSmooth() || series.getSmooth();
		// splitRuns breaks the points at the gap indices, and each run is drawn as its own path;
		// drawPath ignores runs with fewer than two points.
		for (long[] r : ChartHelper.splitRuns(px, py))
		{
			drawPath(r, false, canvas, series, false, isSmooth);
		}
		// Markers are placed on the full point array, not per run, so points beside a gap still
		// get markers.
		drawMarkers(series, px, canvas);
		addRenderedItem(FillRenderer.create(this.getRenderContext(), series, px));
	}

	private void drawMarkers(ChartSeries series, long[] pts, ChartContext canvas) throws Exception
	{
		MarkerStyle color = ChartHelper.getMarkerStyle(canvas, series);
		boolean sizeSet = series.getMarker().isAutoSized();
		// An auto-sized marker takes size weight * 2 + 3, using the outline weight when attribute
		// 0 is set and otherwise the style's series pen width divided by 12700. For example, a
		// weight of 1.5 gives (int)6.0 = 6.
		if (sizeSet)
		{
			double pt;
			LineFormat pf = series.getFormatting().getShape().getOutline();
			if (pf != null && pf.hasAttribute(0))
			{
				pt = pf.getWeight();
			}
			else
			{
				pt = canvas.getStyleSource().getChartStyle().getSeriesPen(series.getIndex()).getWidth() / 12700.0;
			}

			series.getMarker().setSize((int)(pt * 2 + 3));
		}

		for (int i = 0; i < pts.length; i++)
		{
			// A point is skipped when its x value is empty, its y value is empty, x or y lies
			// outside the primary or secondary axis range, or y is not visible.
			AxisTick x = series.getXValue(i);
			if (AxisTick.isEmpty(x))
			{
				continue;
			}

			// The y value is looked up by the x value's own index, not by the loop index i.
			AxisTick y = series.getYValues().getItem(x.getIndex());
			boolean skipPoint = AxisTick.isEmpty(y) || ChartHelper.isOutOfRange(this.chart.getPrimaryAxis(),
				x.getValue()) || ChartHelper.isOutOfRange(this.chart.getSecondaryAxis(), y.getValue());
			if (skipPoint || !y.isVisible())
			{
				continue;
			}

			int ptIdx = series.indexOf(x);
			ChartDataPoint point = series.getPointFormat(ptIdx);
			NumberListParser.drawMarker(pts[i], point.getMarker(), series.getIndex(), canvas, color);
		}

		// Attribute 1 is removed from the marker's attributes only when the size was computed
		// above.
		if (sizeSet)
		{
			series.getMarker().getAttributes().removeAttribute(1);
		}
	}

	final static void drawPath(long[] pts, boolean curved, ChartContext canvas,
		ChartSeries chartSeries, boolean showMarker, boolean isSmooth) throws Exception
	{
		// With fewer than two points no path is built, which also keeps reducePoints from indexing
		// an empty array.
		if (pts.length <= 1)
		{
			return;
		}

		DrawingGroup path = createPath(pts, curved, canvas, chartSeries, showMarker, isSmooth);

		// When the canvas holds clip regions, they are combined into one clip for the path.
		if (!canvas.getClipRegions().isEmpty())
		{
			path.setClip(ClipPath.fromRegions(canvas.getClipRegions()));
		}

		canvas.getCurrentLayer().addChild(path);
	}

	private static DrawingGroup createPath(long[] pts, boolean curved, ChartContext canvas,
		ChartSeries chartSeries, boolean showMarker, boolean isSmooth) throws Exception
	{
		// showMarker picks a single path styled with the series format; otherwise the path is
		// split into pieces styled by data-point format.
		if (showMarker)
		{
			return buildSmoothPath(pts, curved, canvas, chartSeries, isSmooth);
		}
		else
		{
			return buildPath(pts, canvas, chartSeries, isSmooth);
		}
	}

	private static DrawingGroup buildPath(long[] pts, ChartContext canvas, ChartSeries chartSeries,
		boolean isSmooth) throws Exception
	{
		DrawingGroup group = new DrawingGroup();
		// The points are thinned with a threshold of 12700 before any drawing.
		SparseLongList<Long> reduced = reducePoints(pts, chartSeries, 12700.0f);

		if (isSmooth || chartSeries.getSmooth())
		{
			drawSmoothPath(chartSeries, reduced, group, canvas);
		}
		else
		{
			drawReducedPath(chartSeries, reduced, group, canvas);
		}
		return group;
	}

	private static void drawSmoothPath(ChartSeries chartSeries, SparseLongList<Long> reduced,
		DrawingGroup group, ChartContext canvas) throws Exception
	{
		// toBezierPoints expands the kept points into cubic Bezier control points: a start point
		// followed by groups of three, so each segment is four values starting at a multiple of 3.
		long[] pts = toLongArray(reduced);
		pts = NumberListParser.toBezierPoints(pts, false);
		LongBuffer lb = new LongBuffer();

		ChartStyle style = canvas.getStyleSource().getChartStyle();
		int ptsSkipped = 0;
		for (int i = 0; i < pts.length - 3; i += 3)
		{
			long[] p = new long[] { pts[i], pts[i + 1], pts[i + 2], pts[i + 3] };
			// Replace the last point with the new one.
			if (lb.getCount() > 0)
			{
				lb.removeAt(lb.getCount() - 1);
			}
			lb.addAll(p);

			// pi is the larger of the original indices at reduced positions ptsSkipped and
			// ptsSkipped + 1. That index selects the data point whose format styles the flushed
			// piece.
			int pi = pointIndex(ptsSkipped, reduced);
			boolean pfd = chartSeries.getDataPoints().hasPoint(pi);
			boolean pld = false;

			int nextPi = pointIndex(ptsSkipped + 1, reduced);
			// pointIndex returns -1 past the end of the reduced list, and this check keeps that
			// value from being passed to hasPoint.
			if (nextPi > 0)
			{
				pld = chartSeries.getDataPoints().hasPoint(nextPi);
			}

			// Flush the collected segments when the current or the next data point
			// is in the series' data points, or when the last segment is reached.
			if (pfd || pld || i == pts.length - 4)
			{
				Canvas can = new Canvas();
				ChartDataPoint dsDp = chartSeries.getPointFormat(pi);

				ListHelper.addAll(can.getPath().getSegments(), CurveData.fromBuffer(lb));
				ChartHelper.applyPointStyle(can, group, dsDp, style, chartSeries.getIndex());
				lb.clear();
			}

			ptsSkipped++;
		}
	}

	/**
	 * Returns the key (original point index) at reduced position i, raised to the key at i + 1
	 * when i is not the last position, or -1 when i is past the end. For example, with keys 0, 4
	 * and 9, positions 0, 2 and 3 give 4, 9 and -1.
	 */
	private static int pointIndex(int i, SparseLongList<Long> reduced)
	{
		int pi;
		if (i > reduced.getCount() - 1)
		{
			pi = -1;
		}
		else
		{
			pi = reduced.getKeyAt(i);
			if (i != reduced.getCount() - 1)
			{
				pi = Math.max(pi, reduced.getKeyAt(i + 1));
			}
		}
		return pi;
	}

	// Builds a single path for the whole series and adds it to a new group.
	private static DrawingGroup buildSmoothPath(long[] pts, boolean curved, ChartContext canvas,
		ChartSeries chartSeries, boolean isSmooth) throws Exception
	{
		SparseLongList<Long> reduced = reducePoints(pts, chartSeries, 12700.0f);
		pts = toLongArray(reduced);

		// Build the curve.
		DrawingGroup group = new DrawingGroup();
		Canvas can = new Canvas();
		CurveData beziers;
		// A smooth curve goes through Bezier control points; otherwise the reduced points form a
		// polyline, and the curved flag is passed on to fromPolyline.
		if (isSmooth || chartSeries.getSmooth())
		{
			pts = NumberListParser.toBezierPoints(pts, false);
			beziers = CurveData.fromBezierPoints(pts);
		}
		else
		{
			beziers = CurveData.fromPolyline(pts, curved, false);
		}

		ListHelper.addAll(can.getPath().getSegments(), beziers);

		ChartHelper.applySeriesStyle(can, group, chartSeries.getFormatting(), canvas.getStyleSource().getLineStyle(),
			chartSeries.getIndex());

		return group;
	}

	private static SparseLongList<Long> reducePoints(long[] pts, ChartSeries chartSeries, float threshold)
	{
		// Keys are original point indices and values are the packed points, so later steps can map
		// reduced positions back to data points.
		SparseLongList<Long> saList = new SparseLongList<>();

		ChartDataPoint pd = chartSeries.getPointFormat(0);
		long p1 = pts[0];
		long ptl = pts[pts.length - 1];
		// The first and last points are always kept, so a two-point input comes back unchanged.
		saList.set(0, p1);
		saList.set(pts.length - 1, ptl);

		for (int i = 1; i < pts.length; i++)
		{
			long p2 = pts[i];
			// Distance is measured from the last kept point, not the previous input point. Many
			// small steps are therefore kept once their total exceeds the threshold.
			float dist = NodeUtils.setHeight(p1, p2);
			ChartDataPoint dps = chartSeries.getPointFormat(i);
			// A point is kept when its point format differs from that of the last kept point or
			// when it lies more than threshold away from that point. For example, with threshold
			// 12700, steps of 5000 keep every third point: 15000 > 12700.
			if (dps != pd || dist > threshold)
			{
				pd = dps;
				saList.set(i, p2);
				p1 = p2;
			}
		}
		return saList;
	}

	private static long[] toLongArray(SparseLongList<Long> reduced)
	{
		long[] pts = new long[reduced.getCount()];
		for (int i = 0; i < reduced.getCount(); i++)
		{
			pts[i] = reduced.getValueAt(i);
		}
		return pts;
	}

	// Draw the path without smoothing.
	private static void drawReducedPath(ChartSeries chartSeries, SparseLongList<Long> reduced,
		DrawingGroup group, ChartContext canvas) throws Exception
	{
		ChartDataPoint prevPd = null;
		LongBuffer longBuffer = new LongBuffer();

		for (int i = 0; i < reduced.getCount(); i++)
		{
			// The format comes from pointIndex, so each reduced point is styled by the larger
			// original index of itself and its successor.
			ChartDataPoint pd = chartSeries.getPointFormat(pointIndex(i, reduced));
			if (i == 0)
			{
				prevPd = pd;
			}
			long p = reduced.getValueAt(i);
			longBuffer.add(p);
			// A run is flushed when the format changes or the last point is reached. The buffer
			// then restarts with the current point so adjacent runs share their boundary point;
			// for example, formats A A B give runs [p0 p1 p2] under A and [p2] under B.
			if (pd != prevPd || i == reduced.getCount() - 1)
			{
				if (i > 0)
				{
					// At i == 0 the buffer only holds the first point, so nothing is flushed even
					// when the list has one entry.
					flushRun(group, chartSeries, prevPd, canvas, longBuffer);
					longBuffer.clear();
					longBuffer.add(p);
				}
			}
			prevPd = pd;
		}
	}

	private static void flushRun(DrawingGroup group, ChartSeries chartSeries,
		ChartDataPoint prevPd, ChartContext canvas, LongBuffer longBuffer) throws Exception
	{
		// The run becomes a canvas path from the buffered points; the style is applied through
		// applyPointStyle with the group, and the stroke style is set to 1 afterward when a stroke
		// exists.
		Canvas can = Canvas.fromPoints(longBuffer, true, false);
		ChartHelper.applyPointStyle(can, group, prevPd, canvas.getStyleSource().getChartStyle(), chartSeries.getIndex());
		if (can.getStroke() != null)
		{
			can.getStroke().setStyle(1);
		}
	}

	private int getCoordinatePrecision()
	{
		// Option 10 is read and cast to Integer, so it must hold an Integer.
		return (Integer)this.chart.getOptions().getValue(10);
	}
}
