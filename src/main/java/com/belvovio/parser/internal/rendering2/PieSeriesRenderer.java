/*
 * Builds pie slice shapes as closed curves, and provides static geometry helpers for slices on an
 * ellipse. drawSegment makes a flat wedge, or a ring segment when the second rectangle is
 * non-empty. drawSlice splits a slice at 90-degree boundaries and shifts a copy of each arc down
 * by the gap. It adds two side faces per span, one band for spans starting in [0, 180), and a face
 * built from the joined outer arcs. Side faces go into the chart's shape container at positions
 * from computeLabelIndex, whose counters persist across calls on the same renderer. The static
 * helpers find an area-weighted median angle and test whether a point lies in a sector.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.RectF;

import java.util.ArrayList;

final class PieSeriesRenderer
{

	private ChartSeries series;
	private ChartContext chart;
	/**
	 * These three counters are updated by computeLabelIndex and are never reset, so insertion
	 * positions depend on every slice drawn earlier by this instance.
	 */
	private int leftCount;
	private int rightCount;
	private int slotCount;

	PieSeriesRenderer(ChartSeries series, ChartContext chart)
	{
		this.series = series;
		this.chart = chart;
	}

	final void drawSegment(double startAngle, double sweep, RectF rect1, RectF rect2, int itemIndex) throws Exception
	{
		Canvas canvas = new Canvas();
		CurveData curveData = new CurveData();
		Arc2 arc1 = new Arc2(rect1, startAngle, sweep);
		curveData.addArc(arc1);
		// With no second rectangle, the path closes through the arc's center point into a wedge.
		// Otherwise a reversed arc on rect2 is joined to the first arc, which gives a ring
		// segment.
		if (rect2.isEmpty())
		{
			curveData.addLines(new long[]
			{ arc1.getEndPoint(), arc1.getCenterPoint(), arc1.getStartPoint() }, false);
		}
		else
		{
			Arc2 arc2 = new Arc2(rect2, startAngle + sweep, -sweep);
			curveData.addLine(arc1.getEndPoint(), arc2.getStartPoint());
			curveData.addArc(arc2);
			curveData.addLine(arc2.getEndPoint(), arc1.getStartPoint());
		}
		curveData.setClosed(true);
		ListHelper.add(canvas.getGeometry().getCurves(), curveData);
		ChartHelper.applyContainerFormat(canvas, chart.getShapeContainer(), series.getDataPointFormat(itemIndex), getMarkerStyle(), itemIndex);
	}

	final void drawSlice(float gap, double startAngle, double spread, RectF outerRect, int itemIndex) throws Exception
	{
		AngleSpan segment = new AngleSpan(startAngle, spread);
		AngleSpan[] angles = splitByQuadrant(segment);
		Matrix2 matrix = new Matrix2();
		// Shifting by gap on y turns each outer rectangle into the rectangle of the lower copy
		// used for the side faces and the band.
		matrix.translate(0.0f, gap, 0);
		Arc2[] arcs = new Arc2[angles.length];
		// NaN marks that no span started in [0, 180), and drawArcBand then draws nothing.
		double bandStart = Double.NaN;
		double gapSum = 0.0;
		for (int idx = 0; idx < angles.length; ++idx)
		{
			AngleSpan span = angles[idx];
			RectF outerRect1 = narrowRect(outerRect, span.startAngle);
			RectF innerRect = matrix.transformRect(outerRect1);
			Arc2 outerArc = new Arc2(outerRect1, span.startAngle, span.sweep);
			Arc2 innerArc = new Arc2(innerRect, span.startAngle + span.sweep, -span.sweep);
			addSectorShapes(span, outerArc, innerArc, itemIndex);
			// Only spans in the lower half (0..180 degrees) contribute to the visible side band
			if (FloatUtil.isGreaterOrEqual(span.startAngle, 0.0) && span.startAngle < 180.0)
			{
				gapSum += span.sweep;
				if (Double.isNaN(bandStart))
				{
					bandStart = span.startAngle;
				}
			}
			arcs[idx] = outerArc;
		}
		drawArcBand(outerRect, matrix, itemIndex, bandStart, gapSum);
		drawRingPath(arcs, itemIndex);
	}

	private void addSectorShapes(AngleSpan span, Arc2 arc1, Arc2 arc2, int itemIndex) throws Exception
	{
		ArrayList result = new ArrayList(2);
		// Each face is a quadrilateral from an arc end on the outer arc through both arcs' center
		// points to the matching end of the shifted arc. The two faces get different values, 50
		// and 75, for ShapeBuilder.adjustBrightness.
		Canvas canvasLeft = createOutline(new long[]
		{ arc1.getStartPoint(), arc1.getCenterPoint(), arc2.getCenterPoint(), arc2.getEndPoint() }, itemIndex, 50.0f);
		Canvas canvasRight = createOutline(new long[]
		{ arc1.getEndPoint(), arc1.getCenterPoint(), arc2.getCenterPoint(), arc2.getStartPoint() }, itemIndex, 75.0f);
		// For spans starting in [90, 270), the right face is listed before the left one.
		if (FloatUtil.isGreaterOrEqual(span.startAngle, 90.0) && span.startAngle < 270.0)
		{
			ListHelper.add(result, canvasRight);
			ListHelper.add(result, canvasLeft);
		}
		else
		{
			ListHelper.add(result, canvasLeft);
			ListHelper.add(result, canvasRight);
		}

		// Zero-sweep spans, which splitByQuadrant emits when a slice ends exactly on a quadrant
		// boundary, are not inserted and leave the counters unchanged.
		if (FloatUtil.isZero(span.sweep))
		{
			return;
		}
		int index = computeLabelIndex(span);
		chart.getShapeContainer().insertShapes(index, result);
	}

	/**
	 * Picks an insertion position by the quadrant the span starts in, then adds 2 to slotCount for
	 * the two faces. Example from fresh counters: spans at 0, 90, 180 and 270 give indexes 0, 0, 0
	 * and 4. Starts below -90 give index 0.
	 */
	private int computeLabelIndex(AngleSpan span)
	{
		int index = 0;
		if (FloatUtil.isGreaterOrEqual(span.startAngle, -90.0) && span.startAngle < 90.0)
		{
			index = this.slotCount;
			this.leftCount += 2;
		}
		else if (FloatUtil.isGreaterOrEqual(span.startAngle, 90.0) && span.startAngle < 270.0)
		{
			index = this.slotCount - (this.leftCount + this.rightCount);
			this.rightCount += 2;
		}
		else if (FloatUtil.isGreaterOrEqual(span.startAngle, 270.0))
		{
			index = this.slotCount - this.leftCount;
		}
		this.slotCount += 2;
		return index;
	}

	private Canvas createOutline(long[] points, int itemIndex, float y) throws Exception
	{
		Canvas canvas;
		ChartHelper.applyFormat(canvas = Canvas.fromPoints(points, false, true), series.getDataPointFormat(itemIndex), getLabelStyle(), itemIndex);
		canvas.setFill(ShapeBuilder.adjustBrightness(canvas.getFill(), y));
		ChartHelper.finishShape(canvas);
		return canvas;
	}

	private void drawArcBand(RectF outerRect, Matrix2 matrix, int itemIndex, double startOffset, double sweep) throws Exception
	{
		if (Double.isNaN(startOffset))
		{
			return;
		}
		RectF rect1 = outerRect;
		RectF rect2 = matrix.transformRect(rect1);
		Canvas canvas;
		ChartHelper.applyFormat(canvas = buildSectorPath(rect1, rect2, startOffset, sweep), series.getDataPointFormat(itemIndex), getLabelStyle(), itemIndex);
		// The fill bounds cover both the outer and shifted rectangles, so the fill spans the whole
		// band.
		canvas.setFill(ShapeBuilder.applyBounds(canvas.getFill(), true, RectF.union(rect1, rect2)));
		chart.getShapeContainer().addShape(canvas);
	}

	/**
	 * Joins the forward arc on rect1 to the backward arc on rect2 with two straight lines, forming
	 * a closed band between the two ellipses.
	 */
	private static Canvas buildSectorPath(RectF rect1, RectF rect2, double d3, double gap)
	{
		Arc2 arc1 = new Arc2(rect1, d3, gap);
		Arc2 arc2 = new Arc2(rect2, d3 + gap, -gap);
		Canvas result = new Canvas();
		CurveData curveData;
		(curveData = new CurveData()).addArc(arc1);
		curveData.addLine(arc1.getEndPoint(), arc2.getStartPoint());
		curveData.addArc(arc2);
		curveData.addLine(arc2.getEndPoint(), arc1.getStartPoint());
		curveData.setClosed(true);
		ListHelper.add(result.getGeometry().getCurves(), curveData);
		return result;
	}

	private void drawRingPath(Arc2[] arcs, int itemIndex) throws Exception
	{
		Canvas canvas = new Canvas();
		CurveData curveData;
		(curveData = new CurveData()).setClosed(true);
		ListHelper.add(canvas.getGeometry().getCurves(), curveData);
		Arc2[] arcList = arcs;
		int count = arcs.length;
		for (int i = 0; i < count; ++i)
		{
			Arc2 arc = arcList[i];
			curveData.addArc(arc);
		}
		// The closing lines run from the last arc's end to the first arc's center point and back
		// to its start, so arcs must hold at least one element.
		curveData.addLines(new long[]
		{ arcs[(arcs.length) - 1].getEndPoint(), arcs[0].getCenterPoint(), arcs[0].getStartPoint() }, false);
		ChartHelper.applyFormat(canvas, series.getDataPointFormat(itemIndex), getLabelStyle(), itemIndex);
		ChartHelper.finishShape(canvas);
		canvas.getOutline().setMode(1);
		chart.getShapeContainer().addShape(canvas);
	}

	/**
	 * The start is reduced with %, which keeps the sign, and floor gives the quadrant of each end.
	 * Example: start 80 and sweep 100 give spans (80, 10), (90, 90) and (180, 0). Start 350 and
	 * sweep 20 give (350, 10) and (0, 10), because each next start is wrapped by % 360.
	 */
	private static AngleSpan[] splitByQuadrant(AngleSpan span)
	{
		double d2 = span.startAngle % 360.0;
		double d3 = d2 + span.sweep;
		int i1 = (int) (Math.floor(d2 / 90.0));
		int i2 = (int) (Math.floor(d3 / 90.0));
		if (i1 == i2)
		{
			return new AngleSpan[]
			{ new AngleSpan(d2, span.sweep) };
		}
		AngleSpan[] result = new AngleSpan[i2 - i1 + 1];
		double a1 = d2;
		for (int i = i1; i <= i2; ++i)
		{
			double a2;
			if ((a2 = (i + 1) * 90) > d3)
			{
				a2 = d3;
			}
			result[i - i1] = new AngleSpan(a1, (a2 - a1) % 360.0);
			a1 = a2 % 360.0;
		}
		return result;
	}

	static RectF narrowRect(RectF outerRect, double angle)
	{
		// Only angles outside [0, 180) get a flattened rectangle. It keeps the same center and
		// shrinks the height by 2f. Example: width 300 and height 150 give f = 0.5 * 150 / 6 =
		// 12.5, so the height becomes 125. A square gives f = 0 and is unchanged. When height
		// exceeds width, f is negative and the rectangle grows.
		if (angle < 0.0 || FloatUtil.isGreaterOrEqual(angle, 180.0))
		{
			float f = (1.0f - outerRect.getHeight() / outerRect.getWidth()) * outerRect.getHeight() / 6.0f;
			return new RectF(outerRect.getX(), outerRect.getY() + f, outerRect.getWidth(), outerRect.getHeight() - f * 2.0f);
		}
		else
		{
			return outerRect;
		}
	}

	// Area of the triangle (start, end, center) for each one-degree step, by Heron's formula
	static double[] computeTriangleAreas(double sa, RectF ellipse)
	{
		int sampleCount = 360;
		double[] areas = new double[sampleCount];
		double angle = sa;

		for (int i = 0; i < sampleCount; ++i)
		{
			Arc2 arc = new Arc2(ellipse, angle, 1.0);
			long startPoint = arc.getStartPoint();
			long endPoint = arc.getEndPoint();
			long midPoint = arc.getCenterPoint();
			// Points are packed into a long: the low 32 bits hold the float bits of x, and
			// FixedPoint.getY extracts y.
			double startToEnd = Math.sqrt(Math.pow(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) startPoint), 2.0) + Math.pow(FixedPoint.getY(endPoint) - FixedPoint.getY(startPoint), 2.0));
			double endToMid = Math.sqrt(Math.pow(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) midPoint), 2.0) + Math.pow(FixedPoint.getY(endPoint) - FixedPoint.getY(midPoint), 2.0));
			double midToStart = Math.sqrt(Math.pow(Float.intBitsToFloat((int) midPoint) - Float.intBitsToFloat((int) startPoint), 2.0) + Math.pow(FixedPoint.getY(midPoint) - FixedPoint.getY(startPoint), 2.0));
			double halfPerimeter = (startToEnd + endToMid + midToStart) / 2.0;
			areas[i] = Math.sqrt(halfPerimeter * (halfPerimeter - startToEnd) * (halfPerimeter - endToMid) * (halfPerimeter - midToStart));
			angle += 1.0;
		}

		return areas;
	}

	private static double[] computeAreaSamples(double angleOffset, double totalArc, RectF outerRect)
	{
		// A zero sweep yields a single zero sample, so findMedianAngle returns the start angle.
		if (FloatUtil.isZero(totalArc))
		{
			return new double[]
			{ 0.0 };
		}
		else
		{
			int arcSteps;
			double arcStep;
			// Sweeps of at least 10 degrees use 1-degree steps with ceil(totalArc) samples, so
			// 25.5 gives 26 samples. Smaller sweeps, including negative ones, use ten equal steps,
			// so 4 gives ten steps of 0.4.
			if (FloatUtil.isGreaterOrEqual(totalArc, 10.0))
			{
				arcStep = 1;
				arcSteps = (int) Math.ceil(totalArc);
			}
			else
			{
				arcStep = totalArc / 10.0;
				arcSteps = 10;
			}

			double[] areas = new double[arcSteps];
			double angle = angleOffset;

			for (int si = 0; si < arcSteps; ++si)
			{
				Arc2 arc = new Arc2(outerRect, angle, arcStep);
				long startPoint = arc.getStartPoint();
				long endPoint = arc.getEndPoint();
				long midPoint = arc.getCenterPoint();
				double startToEnd = Math.sqrt(Math.pow(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) startPoint), 2.0) + Math.pow(FixedPoint.getY(endPoint) - FixedPoint.getY(startPoint), 2.0));
				double endToMid = Math.sqrt(Math.pow(Float.intBitsToFloat((int) endPoint) - Float.intBitsToFloat((int) midPoint), 2.0) + Math.pow(FixedPoint.getY(endPoint) - FixedPoint.getY(midPoint), 2.0));
				double midToStart = Math.sqrt(Math.pow(Float.intBitsToFloat((int) midPoint) - Float.intBitsToFloat((int) startPoint), 2.0) + Math.pow(FixedPoint.getY(midPoint) - FixedPoint.getY(startPoint), 2.0));
				double halfPerimeter = (startToEnd + endToMid + midToStart) / 2.0;
				areas[si] = Math.sqrt(halfPerimeter * (halfPerimeter - startToEnd) * (halfPerimeter - endToMid) * (halfPerimeter - midToStart));
				angle += arcStep;
			}

			return areas;
		}
	}

	static double findMedianAngle(double startAngle, double sweepArc, RectF outerRect)
	{
		// For a circle the area-median angle is simply the middle of the arc
		if (FloatUtil.areClose(outerRect.getWidth(), outerRect.getHeight(), 1.0f))
		{
			return FloatUtil.normalizeAngle(startAngle + sweepArc / 2.0);
		}
		else
		{
			double[] areas = computeAreaSamples(startAngle, sweepArc, outerRect);
			double totalArea = 0.0;//sum
			for (int i = 0; i < areas.length; i++)
			{
				totalArea += areas[i];
			}

			// The loop stops at the first sample whose running total reaches half the area. The
			// result is the end of that sample, measured in steps of sweepArc / areas.length.
			// Example: four equal areas over 40 degrees reach half at i = 1, which gives start +
			// 20.
			double halfArea = totalArea / 2.0;
			int i = 0;
			double areaSum = 0;
			while (i < areas.length && !FloatUtil.isGreaterOrEqual(areaSum += areas[i], halfArea))
			{
				i++;
			}
			return FloatUtil.normalizeAngle(startAngle + (i + 1) * (sweepArc / areas.length));
		}
	}

	/**
	 * Passes innerRadius for both axes, so the excluded inner region is a circle.
	 */
	static boolean isInSector(long radius, long sweepDir, double startAngle, double over, float outerX, float outerY, float innerRadius)
	{
		return isInSector(radius, sweepDir, startAngle, over, outerX, outerY, innerRadius, innerRadius);
	}

	static boolean isInSector(long radius, long sweepDir, double startAngle, double over, float outerX, float outerY, float innerX, float innerY)
	{
		// The first two points are packed coordinates. The test point is radius taken relative to
		// sweepDir, which must lie inside the outer ellipse with semi-axes outerX and outerY. It
		// must not lie inside the inner ellipse, unless either inner axis is zero.
		if (!isInsideEllipse(radius, sweepDir, outerX, outerY))
		{
			return false;
		}
		else if (!FloatUtil.isFloatZero(innerX) && !FloatUtil.isFloatZero(innerY) && isInsideEllipse(radius, sweepDir, innerX, innerY))
		{
			return false;
		}
		else
		{
			double angle = computeAngle(radius, sweepDir);
			// A negative sweep is turned into an equal positive sweep that ends where the original
			// started.
			if (over < 0.0)
			{
				startAngle += over;
				over = Math.abs(over);
			}
			startAngle = FloatUtil.normalizeAngle(startAngle);
			double endAngle = FloatUtil.normalizeAngle(startAngle + over);
			// The sector wraps past 360 degrees
			if (startAngle > endAngle)
			{
				// The wrapping branch compares exactly, while the other branch allows a
				// 0.01-degree tolerance at both ends.
				return FloatUtil.isGreaterOrEqual(angle, startAngle) && FloatUtil.isLessOrEqual(angle, 360.0) || FloatUtil.isLessOrEqual(angle, endAngle);
			}
			else
			{
				return FloatUtil.greaterOrEqualWithin(angle, startAngle, 0.01) && FloatUtil.lessOrEqualWithin(angle, endAngle, 0.01);
			}
		}
	}

	static double computeAngle(long x, long y)
	{
		// The angle is that of the vector x minus y, from atan2 of its y and x components,
		// converted to degrees and then normalized.
		long delta = FixedPoint.create(Float.intBitsToFloat((int) x) - Float.intBitsToFloat((int) y), FixedPoint.getY(x) - FixedPoint.getY(y));
		double angle;
		return FloatUtil.normalizeAngle(
			angle = FloatUtil.toDegrees(Math.atan2(FixedPoint.getY(delta), Float.intBitsToFloat((int) delta))));
	}

	private static boolean isInsideEllipse(long origin, long target, float rx, float ry)
	{
		long pt = FixedPoint.create(Float.intBitsToFloat((int) origin) - Float.intBitsToFloat((int) target), FixedPoint.getY(origin) - FixedPoint.getY(target));
		// This applies the standard ellipse test (dx/rx)^2 + (dy/ry)^2 <= 1 to the offset between
		// the two points.
		return FloatUtil.isFloatLessOrEqual(Float.intBitsToFloat((int) (pt)) * Float.intBitsToFloat((int) (pt)) / (rx * rx) + FixedPoint.getY(pt) * FixedPoint.getY(pt) / (ry * ry), 1.0f);
	}

	private ChartStyle getLabelStyle()
	{
		return chart.getStyles().getLabelStyle();
	}

	private ChartStyle getMarkerStyle()
	{
		return chart.getStyles().getMarkerStyle();
	}
}
