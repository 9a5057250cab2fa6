/*
 * Lays out one series of a chart group, point by point. For each aggregated point the constructor
 * creates a bar, a top and a bottom connector, an optional mean marker, optional data labels, and
 * one marker per primary and secondary value, and adds each one as a child. onLayout sizes these
 * children from the axis tick spacing and the pixel positions of the point's values. onArrange
 * then positions them and reads the widths onLayout set, so it must run after onLayout. Index i
 * selects point i in every parallel list and array. calculateSeriesRange reports the smallest and
 * largest value across all points.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class ChartSeriesLayout extends ChartSeriesGroup2
{

	/**
	 * Signed fraction of a bar width that separates neighbouring series. Because it is negative,
	 * in onArrange each later series is shifted by width - width*gapOffset, which is 1.08 bar
	 * widths rather than one.
	 */
	private float gapOffset = -0.08f;
	/**
	 * The bar, connector, marker and point lists are parallel: item i of each belongs to
	 * aggregated point i.
	 */
	private List<BarLayout> groupBars = new List<BarLayout>();
	private List<ConnectorLayout> topConnectors = new List<ConnectorLayout>();
	private List<ConnectorLayout> bottomConnectors = new List<ConnectorLayout>();
	private List<MarkerBox> meanMarkers = new List<MarkerBox>();
	/**
	 * Holds one array per point, sized to that point's primary value count and filled in the
	 * constructor.
	 */
	private List<ChartDataPointMarker[]> primaryPoints = new List<ChartDataPointMarker[]>();
	private List<ChartDataPointMarker[]> secondaryPoints = new List<ChartDataPointMarker[]>();

	private ChartSegmentRenderer meanLine;

	/**
	 * The label arrays are allocated only when the series labels are visible at construction time;
	 * otherwise they stay null.
	 */
	private DataLabelTextBuilder4[] labelTop;
	private DataLabelTextBuilder4[] labelBottom;
	private DataLabelTextBuilder4[] labelLeft;
	private DataLabelTextBuilder4[] labelRight;
	private DataLabelTextBuilder4[] labelCenter;
	private DataLabelTextBuilder4[] meanMarkerLabels;

	ChartSeriesLayout(ChartSeriesGroup3 group, ChartSeries series)
	{
		super(group, series);

		int count = series.getSeries().getPoints().getCount();
		if (series.getSeries().getLabels().isVisible())
		{
			this.labelTop = new DataLabelTextBuilder4[count];
			this.labelBottom = new DataLabelTextBuilder4[count];
			this.labelLeft = new DataLabelTextBuilder4[count];
			this.labelRight = new DataLabelTextBuilder4[count];
			this.meanMarkerLabels = new DataLabelTextBuilder4[count];
			this.labelCenter = new DataLabelTextBuilder4[count];
		}

		// The series' point count bounds the loop, but points are fetched from the context
		// settings by the same index, so both collections are expected to have the same length.
		for (int i = 0; i < series.getSeries().getPoints().getCount(); i++)
		{
			AggregatedPoint point = getContext().getSettings().getPoints().getPoint(i);

			BarLayout bar = new BarLayout(series);
			this.groupBars.addItem(bar);
			this.addChild(bar);

			// The flag is true for the connector stored in topConnectors and false for the one
			// stored in bottomConnectors.
			ConnectorLayout connector = new ConnectorLayout(true, series);
			this.topConnectors.addItem(connector);
			this.addChild(connector);

			connector = new ConnectorLayout(false, series);
			this.bottomConnectors.addItem(connector);
			this.addChild(connector);

			ChartView view = series.getChart();

			if (series.getSeries().getShowMeanMarkers())
			{
				// Appends one marker per point, so meanMarkers index i lines up with point i
				// whenever mean markers are on.
				this.addMeanMarker(series);
				//render label if available
				if (series.getSeries().getLabels().isVisible())
				{
					DataLabelRenderer renderer = new DataLabelRenderer((DataLabel)point.getMeanLabel(), view);
					// The last argument tells the label kinds apart: 4 here for the mean, then 0
					// top, 1 bottom, 2 left, 3 right and 5 center below.
					this.meanMarkerLabels[i] = new DataLabelTextBuilder4(point, renderer, 4);
					this.addChild(this.meanMarkerLabels[i]);
				}
			}

			// prepare the labels
			if (series.getSeries().getLabels().isVisible())
			{
				DataLabelRenderer renderer = new DataLabelRenderer((DataLabel)point.getTopLabel(), view);
				this.labelTop[i] = new DataLabelTextBuilder4(point, renderer, 0);
				this.addChild(this.labelTop[i]);

				renderer = new DataLabelRenderer((DataLabel)point.getBottomLabel(), view);
				this.labelBottom[i] = new DataLabelTextBuilder4(point, renderer, 1);
				this.addChild(this.labelBottom[i]);

				renderer = new DataLabelRenderer((DataLabel)point.getLeftLabel(), view);
				this.labelLeft[i] = new DataLabelTextBuilder4(point, renderer, 2);
				this.addChild(this.labelLeft[i]);

				renderer = new DataLabelRenderer((DataLabel)point.getRightLabel(), view);
				this.labelRight[i] = new DataLabelTextBuilder4(point, renderer, 3);
				this.addChild(this.labelRight[i]);

				renderer = new DataLabelRenderer((DataLabel)point.getCenterLabel(), view);
				this.labelCenter[i] = new DataLabelTextBuilder4(point, renderer, 5);
				this.addChild(this.labelCenter[i]);
			}

			// Both arrays are added before the loops fill them, so get_Item(i) returns this
			// point's array.
			this.primaryPoints.addItem(new ChartDataPointMarker[point.getPrimaryPoints().size()]);
			this.secondaryPoints.addItem(new ChartDataPointMarker[point.getSecondaryPoints().size()]);

			for (int j = 0; j < point.getPrimaryPoints().size(); j++)
			{
				ChartDataPointMarker marker = new ChartDataPointMarker(series, (IChartDataPoint)point.getPrimaryPoints().get_Item(j));
				this.primaryPoints.get_Item(i)[j] = marker;
				this.addChild(marker);
			}

			for (int j = 0; j < point.getSecondaryPoints().size(); j++)
			{
				ChartDataPointMarker marker = new ChartDataPointMarker(series, (IChartDataPoint)point.getSecondaryPoints().get_Item(j));
				this.secondaryPoints.get_Item(i)[j] = marker;
				this.addChild(marker);
			}
		}

		// The mean line gets one vertex per point; onArrange places vertex i through
		// markClean()[i].
		if (series.getSeries().getShowMeanLine())
		{
			this.meanLine = new ChartSegmentRenderer(series.getSeries().getPoints().getCount(), series);
			this.addChild(meanLine);
		}
	}

	@Override
	protected void onLayout(TextEventArgs args)
	{
		this.setWidth(args.getWidth());
		this.setHeight(args.getHeight());

		for (int i = 0; i < getContext().getSettings().getPoints().getCount(); i++)
		{
			AggregatedPoint point = getContext().getSettings().getPoints().getPoint(i);
			BarLayout bar = this.groupBars.get_Item(i);

			// Divides the tick spacing among the series in the group, the gaps between them and
			// the side margin from markClean. Example: tick 100, 2 series, gap width 100: 100/(2 +
			// 0.08*1 + 1.5) = 100/3.58, about 27.93.
			float width = ObjectCasts.castTo(this.getChart2().labels, AxisLabelLayout.class).getTickSpacing()
				/(this.getChart2().context.size() - this.gapOffset*(this.getChart2().context.size() - 1) + markClean());

			// Converts the four values to pixels. The bar runs from the top value to the bottom
			// value, so its height is iWidth - iHigh.
			float iHigh = this.getChart2().points.valueToPixel(point.getTopValue());
			float iWidth = this.getChart2().points.valueToPixel(point.getBottomValue());
			float iLeft = this.getChart2().points.valueToPixel(point.getLeftValue());
			float iRight = this.getChart2().points.valueToPixel(point.getRightValue());

			bar.applyLayout(new TextEventArgs(width, iWidth - iHigh));
			// Connectors are a quarter of the bar width. The top connector spans from the left
			// value's pixel to the top, and the bottom connector spans from the bottom to the
			// right value's pixel.
			this.topConnectors.get_Item(i).applyLayout(new TextEventArgs(bar.getWidth28()/4, iHigh - iLeft));
			this.bottomConnectors.get_Item(i).applyLayout(new TextEventArgs(bar.getWidth28()/4, iRight - iWidth));

			// Value markers are laid out over the whole series area, not within the bar.
			for (ChartDataPointMarker marker : this.primaryPoints.get_Item(i))
			{
				marker.applyLayout(args);
			}

			for (ChartDataPointMarker marker : this.secondaryPoints.get_Item(i))
			{
				marker.applyLayout(args);
			}

			if (getContext().getSettings().getLabels().isVisible())
			{
				this.labelTop[i].applyLayout(args);
				this.labelBottom[i].applyLayout(args);
				this.labelLeft[i].applyLayout(args);
				this.labelRight[i].applyLayout(args);
				this.labelCenter[i].applyLayout(args);

				if (getContext().getSettings().getShowMeanMarkers())
				{
					this.meanMarkerLabels[i].applyLayout(args);
				}
			}
		}

		// Mean markers are laid out after the per-point loop. The iterator is disposed in finally
		// when it is IDisposable.
		Iterator iterator = this.meanMarkers.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((MarkerBox)iterator.next()).applyLayout(args);
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		if (this.meanLine != null)
		{
			this.meanLine.applyLayout(args);
		}
	}

	@Override
	protected void onArrange(TextEventArgs args)
	{
		AggregatedDataPoints dataPoints = getContext().getSettings().getPoints();

		for (int i = 0; i < dataPoints.getCount(); i++)
		{
			AggregatedPoint point = dataPoints.getPoint(i);
			BarLayout bar = this.groupBars.get_Item(i);

			// The bar's top edge sits at the pixel of the point's top value.
			bar.setOffsetY(this.getChart2().points.valueToPixel(point.getTopValue()));
			float barStep = ObjectCasts.castTo(this.getChart2().labels, AxisLabelLayout.class).getTickSpacing();
			float spacing = bar.getWidth28()*this.gapOffset;
			// x is the tick start plus half the side margin plus this series' slot. Example: tick
			// 100, i=1, width 27.93, markClean 1.5, first series gives 100 + 20.95 = 120.95; the
			// second series adds 27.93*1.08, giving about 151.11.
			bar.setOffsetX(barStep*i + bar.getWidth28()*this.markClean()/2 + this.getChart2().context.indexOf(this)*(
				bar.getWidth28() - spacing));

			// Height runs down to the bottom value's pixel, so it matches the height onLayout
			// computed.
			bar.setHeight(this.getChart2().points.valueToPixel(point.getBottomValue()) - bar.getOffsetY());
			// Centres the connectors on the bar. Both connectors share the top connector's width,
			// which holds because onLayout gives them equal widths.
			float conOffset = bar.getOffsetX() + bar.getWidth28()/2 - this.topConnectors.get_Item(i).getWidth28()/2;

			this.topConnectors.get_Item(i).setOffsetX(conOffset);
			this.bottomConnectors.get_Item(i).setOffsetX(conOffset);

			// The top connector starts at the left value's pixel and the bottom connector starts
			// at the bottom value's pixel, matching the spans set in onLayout.
			this.topConnectors.get_Item(i).setOffsetY(this.getChart2().points.valueToPixel(point.getLeftValue()));
			this.bottomConnectors.get_Item(i).setOffsetY(this.getChart2().points.valueToPixel(
				point.getBottomValue()));

			// meanMarkers is empty unless mean markers were enabled at construction. Each marker
			// is centred on the bar and on the mean value's pixel.
			if (this.meanMarkers.size() > 0)
			{
				this.meanMarkers.get_Item(i).setOffsetX(bar.getOffsetX() + bar.getWidth28()/2 - this.meanMarkers.get_Item(
					i).getWidth28()/2);
				this.meanMarkers.get_Item(i).setOffsetY(this.getChart2().points.valueToPixel(point.getMeanValue())
					- this.meanMarkers.get_Item(i).getHeight20()/2);
			}

			if (this.meanLine != null)
			{
				// Puts vertex i of the mean line at the bar's centre and at the mean value's
				// height.
				this.meanLine.markClean()[i].setOffsetX(bar.getOffsetX() + bar.getWidth28()/2);
				this.meanLine.markClean()[i].setOffsetY(this.getChart2().points.valueToPixel(point.getMeanValue()));
			}

			// arrange labels
			if (getContext().getSettings().getLabels().isVisible())
			{
				// Top and bottom labels follow their connectors; left, right and center labels are
				// placed beside the bar.
				placeLabelOnConnector(this.topConnectors.get_Item(i), this.labelTop[i], point.getLeftValue());
				placeLabelOnConnector(this.bottomConnectors.get_Item(i), this.labelBottom[i], point.getRightValue());

				placeLabelBeside(bar, this.labelLeft[i], point.getTopValue());
				placeLabelBeside(bar, this.labelRight[i], point.getBottomValue());
				placeLabelBeside(bar, this.labelCenter[i], point.getCenterValue());

				if (getContext().getSettings().getShowMeanMarkers())
				{
					placeLabelOnBar(bar, this.meanMarkerLabels[i], point.getMeanValue());
				}
			}

			// Every value marker sits on the bar's vertical centre line, at the height of the
			// value looked up for that marker.
			for (ChartDataPointMarker marker : this.primaryPoints.get_Item(i))
			{
				marker.setOffsetX(bar.getOffsetX() + bar.getWidth28()/2);
				marker.setOffsetY(this.getChart2().points.valueToPixel(dataPoints.getPointValue(marker.markClean())));
			}

			for (ChartDataPointMarker marker : this.secondaryPoints.get_Item(i))
			{
				marker.setOffsetX(bar.getOffsetX() + bar.getWidth28()/2);
				marker.setOffsetY(this.getChart2().points.valueToPixel(dataPoints.getPointValue(marker.markClean())));
			}
		}

		// Flags every child as changed so that the new offsets take effect.
		for (ShapeTreeNode ot : this.getChildrenArray())
		{
			ot.markDirty();
		}
	}

	/**
	 * Places a label around a point on the bar's centre line at the value's pixel height,
	 * according to the default label position. Code 0 centres it with its top at y, 5 puts it to
	 * the left and vertically centred, 8 centres it above, and any other code puts it to the
	 * right. Example: x=50, label 20x10, y=100, code 8 gives offset (40, 90).
	 */
	private void placeLabelOnBar(BarLayout bar, DataLabelTextBuilder4 label, double value)
	{
		float x = bar.getOffsetX() + bar.getWidth28()/2;
		float y = this.getChart2().points.valueToPixel(value);

		switch (getContext().getSettings().getLabels().getDefaultDataLabelFormat().getPosition())
		{
			case 0:
				label.setOffsetX(x - label.getWidth28()/2);
				label.setOffsetY(y);
				break;
			case 5:
				label.setOffsetX(x - label.getWidth28());
				label.setOffsetY(y - label.getHeight20()/2);
				break;
			case 8:
				label.setOffsetX(x - label.getWidth28()/2);
				label.setOffsetY(y - label.getHeight20());
				break;
			default:
				label.setOffsetX(x);
				label.setOffsetY(y - label.getHeight20()/2);
				break;
		}
	}

	/**
	 * Works like placeLabelOnBar, but code 5 aligns the label to the bar's left edge and the
	 * default aligns it to the bar's right edge, so the label clears the bar.
	 */
	private void placeLabelBeside(BarLayout bar, DataLabelTextBuilder4 label, double value)
	{
		float y = this.getChart2().points.valueToPixel(value);

		switch (getContext().getSettings().getLabels().getDefaultDataLabelFormat().getPosition())
		{
			case 0:
				label.setOffsetX(bar.getOffsetX() + bar.getWidth28()/2 - label.getWidth28()/2);
				label.setOffsetY(y);
				break;
			case 5:
				label.setOffsetX(bar.getOffsetX() - label.getWidth28());
				label.setOffsetY(y - label.getHeight20()/2);
				break;
			case 8:
				label.setOffsetX(bar.getOffsetX() + bar.getWidth28()/2 - label.getWidth28()/2);
				label.setOffsetY(y - label.getHeight20());
				break;
			default:
				label.setOffsetX(bar.getOffsetX() + bar.getWidth28());
				label.setOffsetY(y - label.getHeight20()/2);
				break;
		}
	}

	/**
	 * Same placement rules as placeLabelBeside, measured against the connector's edges and centre
	 * instead of the bar's.
	 */
	private void placeLabelOnConnector(ConnectorLayout connector, DataLabelTextBuilder4 label, double value)
	{
		float y = this.getChart2().points.valueToPixel(value);

		switch (getContext().getSettings().getLabels().getDefaultDataLabelFormat().getPosition())
		{
			case 0:
				label.setOffsetX(connector.getOffsetX() + connector.getWidth28()/2 - label.getWidth28()/2);
				label.setOffsetY(y);
				break;
			case 5:
				label.setOffsetX(connector.getOffsetX() - label.getWidth28());
				label.setOffsetY(y - label.getHeight20()/2);
				break;
			case 8:
				label.setOffsetX(connector.getOffsetX() + connector.getWidth28()/2 - label.getWidth28()/2);
				label.setOffsetY(y - label.getHeight20());
				break;
			default:
				label.setOffsetX(connector.getOffsetX() + connector.getWidth28());
				label.setOffsetY(y - label.getHeight20()/2);
				break;
		}
	}

	/**
	 * Builds a size-6 marker with symbol code 10. Its line takes a solid fill of the series colour
	 * darkened by 0.25, and the marker is appended to meanMarkers and added as a child.
	 */
	private void addMeanMarker(ChartSeries series)
	{
		Marker marker = new Marker(null, series.getSeries());
		marker.setSymbol(10);
		marker.size = 6;

		Color2 darkColor = ChartColorPalette.darken(series.getSeries().getSeries().toRgba(), 0.25).toRgba();
		Color2.fromAlpha(255, darkColor.toRgba()).copyFrom(darkColor);

		// Sets fill type 1 before the solid fill colour is assigned.
		marker.getFormat().getLine().getFillFormat().setFillType((byte)1);
		((ColorFormat)marker.getFormat().getLine().getFillFormat().getSolidFillColor()).setColor(darkColor.toRgba());

		MarkerBox mark = new MarkerBox(marker, series);
		this.meanMarkers.addItem(mark);
		this.addChild(mark);
	}

	/**
	 * Uses one-element arrays as output parameters. Starts from point 0, so at least one
	 * aggregated point must exist, then widens the range with each later point's min and max.
	 */
	@Override
	void calculateSeriesRange(double[] minValue, double[] maxValue)
	{
		AggregatedPoint point = getContext().getSettings().getPoints().getPoint(0);
		minValue[0] = point.getMinValue();
		maxValue[0] = point.getMaxValue();

		if (getContext().getSettings().getPoints().getCount() > 1)
		{
			for (int i = 1; i < getContext().getSettings().getPoints().getCount(); i++)
			{
				point = getContext().getSettings().getPoints().getPoint(i);
				if (point.getMaxValue() > maxValue[0])
				{
					maxValue[0] = point.getMaxValue();
				}
				if (point.getMinValue() < minValue[0])
				{
					minValue[0] = point.getMinValue();
				}
			}
		}
	}

	/**
	 * Turns the gap width percentage into bar widths with a factor of 1.5; for example, a gap
	 * width of 150 gives 2.25. onLayout adds this to the divisor, and onArrange uses half of it as
	 * the left margin.
	 */
	protected final float markClean()
	{
		return (float)(getContext().getSettings().getGapWidth()/100f*1.5f);
	}
}
