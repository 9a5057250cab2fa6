package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.PointF;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/**
 * Pie-of-pie layout: a primary pie, a secondary proportional layer placed to its right, and
 * optional series lines joining them.
 */
class OfPieChartLayout extends PieSeriesLayout
{
	private final PieLabelLayout primaryLayer;
	private final ProportionalLayout secondaryLayer;
	private SeriesLinesLayout seriesLines;

	public OfPieChartLayout(SeriesWrapper wrapper)
	{
		super(wrapper);

		wrapper.getSeries().getType();

		primaryLayer = new PieLabelLayout(
			isEffectivelyVisible(),
			wrapper.getSeries(),
			markClean());

		// The first primary slice is marked as the aggregate. This step is skipped when the series
		// has no slices.
		if (primaryLayer.getSlices().length > 0)
		{
			primaryLayer.getSlices()[0].setAggregate(true);
		}

		secondaryLayer = new ProportionalLayout(collectTree());
		secondaryLayer.placeItems(getTotal());
		// Series lines are created only when the series asks for them and the secondary layer has
		// items.
		if (wrapper.getSeries().hasSeriesLines() && !secondaryLayer.isEmpty())
		{
			seriesLines = new SeriesLinesLayout(wrapper);
			addLayer(seriesLines);
		}

		addLayer(primaryLayer);
		addLayer(secondaryLayer);
	}

	@Override
	protected void layoutPrimary(TextEventArgs args)
	{
		SizedRect chartRect = (SizedRect)args;

		SizedRect primaryRect = null;
		SizedRect secondaryRect = null;
		SizedRect[] primaryRectRef = new SizedRect[1];
		primaryRectRef[0] = primaryRect;
		SizedRect[] secondaryRectRef = new SizedRect[1];
		secondaryRectRef[0] = secondaryRect;
		// The one-element arrays act as out parameters for the two computed rectangles.
		computeSliceBounds(chartRect, primaryRectRef, secondaryRectRef);
		primaryRect = primaryRectRef[0];
		secondaryRect = secondaryRectRef[0];

		primaryLayer.arrange(primaryRect);
		secondaryLayer.arrange(secondaryRect);

		if (seriesLines != null)
		{
			seriesLines.arrange(chartRect);
		}
	}

	@Override
	protected void layoutSecondary(TextEventArgs parameter)
	{
		SizedRect chartRect = (SizedRect)parameter;

		SizedRect primaryRect = null;
		SizedRect secondaryRect = null;
		SizedRect[] primaryRectRef = new SizedRect[1];
		primaryRectRef[0] = primaryRect;
		SizedRect[] secondaryRectRef = new SizedRect[1];
		secondaryRectRef[0] = secondaryRect;
		computeSliceBounds(chartRect, primaryRectRef, secondaryRectRef);
		primaryRect = primaryRectRef[0];
		secondaryRect = secondaryRectRef[0];

		// Force move to the expected primary coordinates.
		primaryLayer.offsetX(primaryRect.getX() - chartRect.getX());
		primaryLayer.offsetY(primaryRect.getY() - chartRect.getY());
		primaryLayer.update();

		// Force move to the expected secondary coordinates.
		secondaryLayer.offsetX(secondaryRect.getX() - chartRect.getX());
		secondaryLayer.offsetY(secondaryRect.getY() - chartRect.getY());
		secondaryLayer.update();

		if (seriesLines != null)
		{
			if (!secondaryLayer.isEmpty())
			{
				// Edge points of the first slice of the primary pie.
				PointF primaryEndPoint1 = new PointF();
				PointF primaryEndPoint2 = new PointF();
				PointF[] primaryEndPoint1Ref = new PointF[1];
				primaryEndPoint1Ref[0] = primaryEndPoint1;
				PointF[] primaryEndPoint2Ref = new PointF[1];
				primaryEndPoint2Ref[0] = primaryEndPoint2;
				getSliceEdgePoints(primaryLayer.getSlices()[0], primaryEndPoint1Ref, primaryEndPoint2Ref);
				primaryEndPoint1Ref[0].copyTo(primaryEndPoint1);
				primaryEndPoint2Ref[0].copyTo(primaryEndPoint2);

				// Top and bottom points of the secondary pie at its horizontal center.
				PointF secondStart = new PointF(
					secondaryLayer.getCenterX(),
					secondaryLayer.getTop());
				PointF secondEnd = new PointF(
					secondaryLayer.getCenterX(),
					secondaryLayer.getTop() + secondaryLayer.getHeight());

				seriesLines.copyPointsTo(
					primaryEndPoint1.copy(),
					primaryEndPoint2.copy(),
					secondStart.copy(),
					secondEnd.copy());

				seriesLines.update();
			}
		}
	}

	private void computeSliceBounds(SizedRect chartRect, SizedRect[] ref_primarySlice, SizedRect[] ref_secondarySlice)
	{
		// Example: gapWidth 100 gives 0.25, and secondPieSize 75 (masked to an unsigned 16-bit
		// value) gives 0.375. On a chart 400 wide, draw is 400 / 1.625 ≈ 246.2, so the gap is ≈
		// 61.5, the secondary width ≈ 92.3 and its height ≈ 184.6.
		float pieGap = 1F * getContext().getSeries().getGapWidth() / 400F;
		float pieSize = 1F * (getContext().getSeries().getSecondPieSize() & 0xffff) / 200F;

		// To draw two pies we need enough space to fit them together
		// (i.e. adjust sizes and insets to fit).
		float draw = chartRect.getWidth() /
			(1F // Primary pie is always 100%.
				+ pieGap
				+ pieSize);

		float slice = 1F * draw;
		float insetX = pieGap * draw;
		float one = pieSize * draw;

		// The secondary pie is twice as high as it is wide.
		float height = 2F * draw * pieSize;

		// Ensure the pies do not exceed the chart height.
		float h = chartRect.getHeight();
		// Everything is scaled by h / max, so the taller pie exactly fits. In the example above, a
		// height of 200 gives a scale of ≈ 0.8125 and a primary pie of 200.
		if (h < MathHelper.maxFloat(slice, height))
		{
			draw *= h / MathHelper.maxFloat(slice, height);
			slice = 1F * draw;
			insetX = pieGap * draw;
			one = pieSize * draw;
			height = 2F * draw * pieSize;
		}

		// Centers the combined width of primary pie, gap and secondary pie horizontally in the
		// chart.
		float colEnd = chartRect.getX() + (chartRect.getWidth() - slice - insetX - one) / 2;

		// Primary slice is always centered vertically.
		ref_primarySlice[0] = new SizedRect(
			slice,
			slice,
			colEnd,
			chartRect.getY() + (chartRect.getHeight() - slice) / 2);

		// Secondary slice is placed right of the primary, after the gap.
		ref_secondarySlice[0] = new SizedRect(
			one,
			height,
			colEnd + ref_primarySlice[0].getWidth() + insetX,
			chartRect.getY() + (chartRect.getHeight() - height) / 2);
	}
}
