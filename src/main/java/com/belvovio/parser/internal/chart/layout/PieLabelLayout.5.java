package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.drawing.core.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.render.layout.drawing.core.geometry.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.render.layout.drawing.core.geometry.paths.GraphicsState2;
import com.belvovio.parser.internal.chart.render.layout.imaging.codecs.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;

import java.util.ArrayList;
import java.util.List;

final class PieLabelLayout
{
	private static float minRatio = 0.05F;
	private static float maxRatio = 0.6F;

	// Returns the index of the slice whose arc holds the angle (also tried one full turn further), or 0.
	private static int findSliceIndex(double[] startAngles, double[] sweepAngles, double angle)
	{
		for (int i = 0; i < startAngles.length; i++)
		{
			// The end bound adds the full start to the sweep taken modulo 360, so only the start
			// is wrapped. For example, start 350 and sweep 30 gives the range (350, 380].
			if (angle > startAngles[i] % 360.0 && angle <= startAngles[i] + sweepAngles[i] % 360.0)
			{
				return i;
			}
		}
		// This is a second try one full turn further on, for arcs whose end runs past 360. For
		// example, with start 350 and sweep 30, angle 10 becomes 370 and falls in (350, 380].
		double shiftedAngle = angle + 360.0;
		for (int i = 0; i < startAngles.length; i++)
		{
			if (shiftedAngle > startAngles[i] % 360.0 && shiftedAngle <= startAngles[i] + sweepAngles[i] % 360.0)
			{
				return i;
			}
		}
		// When no arc matches, and also when there are no slices, the result is slice 0 rather
		// than a "not found" value.
		return 0;
	}

	private static void drawSeries(Canvas canvas, ChartContext g, Bounds gbounds, ChartSeries dd)
			throws Exception
	{
		// Get the required size and position parameters for painting the pie chart.
		int diamS_MT11;
		diamS_MT11 = g.getPieRadius();
		int barWidth_MT11;
		barWidth_MT11 = g.getBarWidth();
		g.getBarSpacing();

		// The point that stands for the whole stacked part in the pie.
		ShapeContext point_MT11;
		point_MT11 = dd.getShellPoint();

		// Center of the pie.
		int centerX_MT11;
		centerX_MT11 = gbounds.getX() + diamS_MT11;
		int centerY_MT11;
		centerY_MT11 = gbounds.getY() + gbounds.getHeight() / 2;

		int xBarStart_MT21;
		xBarStart_MT21 = gbounds.getX() + gbounds.getWidth() - barWidth_MT11;
		int yBarStart_MT21;
		yBarStart_MT21 = gbounds.getY() + gbounds.getHeight() / 2;

		g.getLabelStyle();

		int seriesIndex_MT21;
		seriesIndex_MT21 = dd.getSeriesIndex();
		PointCollection series_MT21;
		series_MT21 = dd.getPoints();
		int pointCount_MT11;
		pointCount_MT11 = series_MT21.getCount();

		List<Double> radialYValues_MT11;
		radialYValues_MT11 = new ArrayList<Double>();
		List<Double> stackedYValues_MT11;
		stackedYValues_MT11 = new ArrayList<Double>();
		List<ShapeContext> radialPoints_MT11;
		radialPoints_MT11 = new ArrayList<ShapeContext>();
		List<ShapeContext> stackedPoints_MT11;
		stackedPoints_MT11 = new ArrayList<ShapeContext>();

		double radialValue_MT11;
		radialValue_MT11 = 0.0D;
		double stackedValue_MT11;
		stackedValue_MT11 = 0.0D;
		double totalValue_MT11;
		totalValue_MT11 = 0.0D;

		// Split the points between the pie (radial) part and the stacked bar.
		for (int j = 0; j < pointCount_MT11; j++)
		{
			// The total uses absolute values, so negative points still take up their share of the
			// labels' percent.
			totalValue_MT11 += Math.abs(series_MT21.get(j).getValue());
		}
		if (dd.getSplitType() == 4)
		{
			// Points listed in the split points go to the stacked part.
			for (int k = 0; k < pointCount_MT11; k++)
			{
				int m = 0;
				while (dd.getSplitPoints() != null && m < dd.getSplitPoints().length)
				{
					if (k != dd.getSplitPoints()[m])
					{
						m++;
						continue;
					}
					// Each point marked as stacked here is also added to the stacked lists in the
					// same order. The bar and its labels walk those lists together by index.
					series_MT21.getPoint(k).stacked = true;

					ListHelper.add(stackedPoints_MT11, series_MT21.get(k));
					ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(k).getValue()));

					stackedValue_MT11 += Math.abs(series_MT21.get(k).getValue());
					// The break leaves m below the split-point count, so the check after the loop
					// keeps this point out of the radial part.
					break;
				}
				// A point goes to the pie when no split point matched it. That includes the case
				// where there is no split-point array at all.
				if (dd.getSplitPoints() == null || dd.getSplitPoints().length == 0 || m == dd.getSplitPoints().length)
				{
					ListHelper.add(radialPoints_MT11, series_MT21.get(k));
					ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(k).getValue()));
					radialValue_MT11 += Math.abs(series_MT21.get(k).getValue());
				}
			}
		}
		else if (dd.getSplitType() == 3)
		{
			for (int i = 0; i < pointCount_MT11; i++)
			{
				double dRatio_MT11;
				// The signed value is divided by the absolute total, so a negative point always
				// goes to the stacked part for any split value of zero or more. If the total is 0,
				// the ratio is NaN and the point is stacked.
				dRatio_MT11 = series_MT21.get(i).getValue() / totalValue_MT11;

				// The split value is a percent here. For example, with a total of 200 and a split
				// value of 10, a point needs at least 20 to stay in the pie.
				if (dRatio_MT11 * 100.0D >= dd.getSplitValue())
				{
					ListHelper.add(radialPoints_MT11, series_MT21.get(i));
					ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(i).getValue()));
					radialValue_MT11 += Math.abs(series_MT21.get(i).getValue());
				}
				else
				{
					series_MT21.getPoint(i).stacked = true;

					ListHelper.add(stackedPoints_MT11, series_MT21.get(i));
					ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(i).getValue()));

					stackedValue_MT11 += Math.abs(series_MT21.get(i).getValue());
				}
			}
		}
		else if (dd.getSplitType() == 2)
		{
			for (int i = 0; i < pointCount_MT11; i++)
			{
				// The split value is compared with the raw signed value here, not with a share of
				// the total.
				if (series_MT21.get(i).getValue() >= dd.getSplitValue())
				{
					ListHelper.add(radialPoints_MT11, series_MT21.get(i));
					ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(i).getValue()));
					radialValue_MT11 += Math.abs(series_MT21.get(i).getValue());
				}
				else
				{
					series_MT21.getPoint(i).stacked = true;

					ListHelper.add(stackedPoints_MT11, series_MT21.get(i));
					ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(i).getValue()));

					stackedValue_MT11 += Math.abs(series_MT21.get(i).getValue());
				}
			}
		}
		else
		{
			int splitIndex_MT11;

			// Split by position: the last splitIndex points go to the stacked part.
			if (dd.getSplitType() == 1)
			{
				splitIndex_MT11 = (int) dd.getSplitValue();

				// It is better to verify if the value is out of the bounds.
				if (splitIndex_MT11 > pointCount_MT11)
				{
					// The index is capped at the point count so that "pointCount - splitIndex"
					// never goes negative. Nothing here caps a negative split value, though; with
					// one, every point would stay in the pie.
					splitIndex_MT11 = pointCount_MT11;
				}
			}
			else
			{
				// By default, a third of the points go to the stacked part.
				splitIndex_MT11 = MathUtil.toInt(pointCount_MT11 / 3f);
			}

			for (int i = 0; i < pointCount_MT11; i++)
			{
				if (i < pointCount_MT11 - splitIndex_MT11)
				{
					ListHelper.add(radialPoints_MT11, series_MT21.get(i));
					ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(i).getValue()));
					radialValue_MT11 += Math.abs(series_MT21.get(i).getValue());
				}
				else
				{
					series_MT21.getPoint(i).stacked = true;

					ListHelper.add(stackedPoints_MT11, series_MT21.get(i));
					ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(i).getValue()));

					stackedValue_MT11 += Math.abs(series_MT21.get(i).getValue());
				}
			}
		}

		// Index 0 of the radial lists is always the shell point, which stands for the whole
		// stacked part. Its value is 0 when nothing was stacked, which makes every later loop skip
		// it when drawing.
		if (stackedYValues_MT11.size() == 0)
		{
			// Without this 0 entry, index 0 would hold a real point, and the shell-specific code
			// (the palette colour, the -1 label index) would be applied to it.
			radialYValues_MT11.add(0, 0d);
			radialPoints_MT11.add(0, point_MT11);
		} else {
			radialYValues_MT11.add(0, stackedValue_MT11);
			radialValue_MT11 += stackedValue_MT11;
			radialPoints_MT11.add(0, point_MT11);
		}

		double angleStart_MT11;
		// The pie is rotated so that the shell slice is centred on angle 0, which faces the bar.
		// For example, if the shell is 90 of a radial total of 360, the start is -45 and its arc
		// runs from -45 to 45.
		angleStart_MT11 = radialValue_MT11 == 0 ? 0 : (-Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11 * 360) / 2;

		if (radialYValues_MT11.size() == 1)
		{
			// With only one radial entry, there is nothing to centre, so the pie starts at 0.
			angleStart_MT11 = 0;
		}

		double borderMargin_MT11;
		borderMargin_MT11 = 0;

		double radiusN_MT11;
		// The radius is shrunk so that an exploded pie still fits in the pie radius. For example,
		// a pie radius of 100 with 25% explosion gives 100 / 1.25 = 80.
		radiusN_MT11 = (double) diamS_MT11 / (1 + dd.getExplosion() / 100.0f);

		double angleSum_MT11;
		angleSum_MT11 = -angleStart_MT11;

		RectangleF2 r_MT11;
		r_MT11 = new RectangleF2((float) (centerX_MT11 - radiusN_MT11), (float) (centerY_MT11 - radiusN_MT11), 2 * (float) radiusN_MT11, 2 * (float) radiusN_MT11);

		for (int i = 0; i < radialYValues_MT11.size(); i++)
		{
			if (radialYValues_MT11.get(i) != 0)
			{
				if (i == 0)
				{
					Color color_MT11;
					color_MT11 = g.getPalette(dd.getPaletteIndex()).getColor(pointCount_MT11);
					if (point_MT11 != null)
					{
						point_MT11.getFill().setForeColor(color_MT11);
					}
				}

				ShapeContext point_MT21;
				point_MT21 = radialPoints_MT11.get(i);

				double angleRange_MT11;
				angleRange_MT11 = percentToAngle(radialYValues_MT11.get(i), radialValue_MT11);
				// A zero sweep would give an empty pie path, so a tiny sweep is used instead.
				if (angleRange_MT11 == 0)
				{
					angleRange_MT11 = 0.001;
				}

				PointF2 orig_MT21;
				orig_MT21 = new PointF2(centerX_MT11, centerY_MT11);

				GraphicsState2 isOrg_MT21 = null;
				if (point_MT21.getOffset() > 0)
				{
					// The canvas state is saved before findFreePosition, which runs between the
					// save and the restore below and may change the transform for an offset point.
					// The restore must stay paired with this save.
					isOrg_MT21 = canvas.save();

					orig_MT21 = findFreePosition(point_MT21, r_MT11, angleStart_MT11, (float) (angleRange_MT11 == 0 ? 0.01 : angleRange_MT11), angleSum_MT11);
				}

				GraphicsPath2 graphicsPath_MT21;
				graphicsPath_MT21 = new GraphicsPath2();
				graphicsPath_MT21.addPie(r_MT11.getX(), r_MT11.getY(), r_MT11.getWidth(), r_MT11.getHeight(), (float) angleStart_MT11, (float) angleRange_MT11);

				computeRotatedBounds(r_MT11, (float) angleStart_MT11, (float) angleRange_MT11);

				Brush2 brush_MT21;
				brush_MT21 = BrushFactory.create(point_MT21.getFill(), BitmapDecoder.getBounds(graphicsPath_MT21));

				canvas.fillPath(brush_MT21, graphicsPath_MT21);
				if (brush_MT21 != null)
				{
					brush_MT21.release();
				}

				if (point_MT21.getOffset() > 0)
				{
					// if has point Offset, set old Transform.
					canvas.restore(isOrg_MT21);
				}

				// Set pie point bounds.
				point_MT21.setBounds(new RectangleF2(orig_MT21.getX(), orig_MT21.getY(), r_MT11.getWidth() / 2.0f, r_MT11.getHeight() / 2.0f));

				point_MT21.setStartAngle((float) angleStart_MT11);
				point_MT21.setEndAngle((float) (angleStart_MT11 + angleRange_MT11));

				angleStart_MT11 += angleRange_MT11;
				angleSum_MT11 -= angleRange_MT11;
			}
		}

		double angleStart2_MT11;
		// The border pass must start from exactly the same angle as the fill pass, so that the
		// outlines line up with the filled slices.
		angleStart2_MT11 = radialValue_MT11 == 0 ? 0 : (-Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11 * 360) / 2;

		if (radialYValues_MT11.size() == 1)
		{
			angleStart2_MT11 = 0;
		}

		// draw the border of the pie slices.
		double angleSum2_MT11;
		angleSum2_MT11 = -angleStart2_MT11;
		for (int i = 0; i < radialYValues_MT11.size(); i++)
		{
			if (radialYValues_MT11.get(i) != 0)
			{
				if (i == 0)
				{
					Color color_MT11;
					color_MT11 = Color.getBlack();
					if (point_MT11 != null)
					{
						point_MT11.getBorder().setColor(color_MT11);
					}
				}

				ShapeContext point_MT21;
				point_MT21 = radialPoints_MT11.get(i);

				double angleRange_MT11;
				angleRange_MT11 = percentToAngle(radialYValues_MT11.get(i), radialValue_MT11);
				if (angleRange_MT11 == 0)
				{
					angleRange_MT11 = 0.001;
				}

				GraphicsState2 isOrg_MT21 = null;
				if (point_MT21.getOffset() > 0)
				{
					isOrg_MT21 = canvas.save();
					findFreePosition(point_MT21, r_MT11, angleStart2_MT11, (float) (angleRange_MT11 == 0 ? 0.01 : angleRange_MT11), angleSum2_MT11);
				}

				GraphicsPath2 graphicsPath_MT21;
				graphicsPath_MT21 = new GraphicsPath2();
				// A full-circle sweep is drawn as an arc so that no radius line from the centre
				// appears on the outline.
				if (angleRange_MT11 == 360)
				{
					graphicsPath_MT21.addArc(r_MT11, (float) angleStart2_MT11, (float) angleRange_MT11);
				}
				else
				{
					graphicsPath_MT21.addPie(r_MT11.getX(), r_MT11.getY(), r_MT11.getWidth(), r_MT11.getHeight(), (float) angleStart2_MT11, (float) angleRange_MT11);
				}

				Pen2 pen_MT21;
				pen_MT21 = DrawingHelper.createPen(point_MT21.getBorder());

				canvas.drawPath(pen_MT21, graphicsPath_MT21);
				if (pen_MT21 != null)
				{
					pen_MT21.dispose();
				}

				if (point_MT21.getOffset() > 0)
				{
					// if has point Offset, set old Transform.
					canvas.restore(isOrg_MT21);
				}

				angleStart2_MT11 += angleRange_MT11;
				angleSum2_MT11 -= angleRange_MT11;
			}
		}

		double startY_MT11;
		startY_MT11 = yBarStart_MT21 - barWidth_MT11;
		for (int i = 0; i < stackedYValues_MT11.size(); i++)
		{
			if (stackedYValues_MT11.get(i) != 0)
			{
				ShapeContext point_MT21;
				point_MT21 = stackedPoints_MT11.get(i);

				double height_MT11;
				// Each segment's height is its share of the stacked total times a bar height of 2
				// * barWidth, centred on yBarStart. For example, with 30 of 120 and barWidth 50,
				// the height is 25.
				height_MT11 = (Math.abs((double) stackedYValues_MT11.get(i)) / stackedValue_MT11) * 2.0 * barWidth_MT11;

				RectangleF2 r_MT21;
				r_MT21 = new RectangleF2(xBarStart_MT21, (float) startY_MT11, barWidth_MT11, (float) height_MT11);
				Brush2 brush_MT21;
				brush_MT21 = BrushFactory.create(point_MT21.getFill(), r_MT21);

				try
				{
					canvas.fillRectangle(brush_MT21, r_MT21);
				}
				finally
				{
					if (brush_MT21 != null)
					{
						brush_MT21.dispose();
					}
				}

				Pen2 pen_MT21;
				pen_MT21 = DrawingHelper.createPen(point_MT21.getBorder());
				try
				{
					canvas.drawRectangle(pen_MT21, xBarStart_MT21, (float) startY_MT11, barWidth_MT11, (float) height_MT11);
				}
				finally
				{
					if (pen_MT21 != null)
					{
						pen_MT21.close();
					}
				}

				// Set point bounds.

				point_MT21.setBounds(new RectangleF2(r_MT21.getX(), r_MT21.getY(), r_MT21.getWidth(),
						r_MT21.getHeight()));

				startY_MT11 += height_MT11;
			}
		}

		// With nothing stacked, a placeholder bar of the same size is drawn in grey with a black
		// border.
		if (stackedYValues_MT11.size() == 0)
		{
			RectangleF2 barRect_MT11;
			barRect_MT11 = new RectangleF2(xBarStart_MT21, (float) startY_MT11, barWidth_MT11, 2f * barWidth_MT11);
			canvas.fillRectangleAt(new SolidBrush2(Color.fromArgb(0x40, 0x40, 0x40)), barRect_MT11.getX(), barRect_MT11.getY(),
					barRect_MT11.getWidth(), barRect_MT11.getHeight());
			canvas.drawRectangle(new Pen2(Color.fromArgb(0, 0, 0), 3f), barRect_MT11.getX(), barRect_MT11.getY(),
					barRect_MT11.getWidth(), barRect_MT11.getHeight());
		}

		if (dd.hasSeriesLines() && radialValue_MT11 != 0 && stackedYValues_MT11.size() > 0)
		{
			// We have stacked part drawn in bar chart style, so we draw lines to indicate that.
			// We have two lines: upper and lower, from the pie to the top and the bottom of the bar.

			PointF2 pointXS_MT11, pointXE_MT11;
			pointXS_MT11 = new PointF2(xBarStart_MT21, yBarStart_MT21 - barWidth_MT11);
			pointXE_MT11 = new PointF2(xBarStart_MT21, yBarStart_MT21 + barWidth_MT11);

			// The radial part covers more than half of the circle: use the tangent points.
			if ((Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11) * 2 * Math.PI > Math.PI)
			{
				// compute tangent points for the lines
				double angleR1_MT11 =
						radialValue_MT11 == 0 ? 0 : (Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11) * Math.PI;

				if (radialYValues_MT11.size() == 1)
				{
					angleR1_MT11 = 0;
				}

				double dist_MT11 = Math.sqrt(Math.pow((yBarStart_MT21 - centerY_MT11), 2) + Math.pow((xBarStart_MT21 - centerX_MT11), 2));
				// The angle combines the tangent angle from the centre, acos(r/d), with a tilt
				// from asin(barWidth/d). That tilt turns the connectors toward the top and bottom
				// of the bar.
				double phi_MT11 = Math.acos(radiusN_MT11/dist_MT11) + Math.asin(barWidth_MT11/dist_MT11);

				PointF2 pointS1_MT11 = new PointF2
						((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(phi_MT11))),
								(float)(centerY_MT11 - (radiusN_MT11 * Math.sin(phi_MT11))));

				PointF2 pointS2_MT11 = new PointF2
						((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(-phi_MT11))),
								(float)(centerY_MT11 - (radiusN_MT11 * Math.sin(-phi_MT11))));

				if (point_MT11.getOffset() > 0)
				{
					// An exploded shell moves the connector start points right by the offset
					// percent of the radius. For example, with radius 80 and offset 10, they move
					// by 8.
					float fOffset_MT11 = (float)((radiusN_MT11 * point_MT11.getOffset()) / 100);
					pointS1_MT11.setX(pointS1_MT11.getX() + fOffset_MT11);
					pointS2_MT11.setX(pointS2_MT11.getX() + fOffset_MT11);
				}

				DrawingHelper.drawLine(canvas, pointS1_MT11, pointXS_MT11, dd.getSeriesLinesFormat());
				DrawingHelper.drawLine(canvas, pointS2_MT11, pointXE_MT11, dd.getSeriesLinesFormat());
			} else {
				double angleR_MT11;
				// The radial part covers at most half of the circle:
				// We know the angle and that's all we need to know.
				angleR_MT11 = Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11 * Math.PI;

				PointF2 pointS1_MT11 = new PointF2
						((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(angleR_MT11))),
								(float)(centerY_MT11 - (radiusN_MT11 * Math.sin(angleR_MT11))));

				PointF2 pointS2_MT11 = new PointF2
						((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(-angleR_MT11))),
								(float)(centerY_MT11 - (radiusN_MT11 * Math.sin(-angleR_MT11))));

				if (point_MT11.getOffset() > 0)
				{
					float fOffset_MT11 = (float)((radiusN_MT11 * point_MT11.getOffset()) / 100);
					pointS1_MT11.setX(pointS1_MT11.getX() + fOffset_MT11);
					pointS2_MT11.setX(pointS2_MT11.getX() + fOffset_MT11);
				}

				DrawingHelper.drawLine(canvas, pointS1_MT11, pointXS_MT11, dd.getSeriesLinesFormat());
				DrawingHelper.drawLine(canvas, pointS2_MT11, pointXE_MT11, dd.getSeriesLinesFormat());
			}
		}

		DataLabel dataLabel_MT11 = dd.getDataLabel();
		radialYValues_MT11.get(0).doubleValue();

		int pointIndex_MT11 = 0;
		SizeF2 pointSize_MT11 = new SizeF2(0.0f, 0.0f);

		double angleStart3_MT11 = 0.0D;
		double angleRange2_MT11 = 0.0D;
		// Running angle, in degrees, of the labels of the radial part.
		double angleSum3_MT11 = radialValue_MT11 == 0 ? 0 : (Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11) * 180;

		if (radialYValues_MT11.size() == 1)
		{
			angleSum3_MT11 = 0;
		}

		double zoom_MT11 = 0;
		final float fDefSeriesWidth_MT11 = g.getDefaultSeriesWidth();

		// Render the labels of radial data points.
		for (int i = 0; i < radialYValues_MT11.size(); i++)
		{
			// Index 0 is labelled even when its value is 0, and it gets point index -1 below. So
			// the shell always gets a label, even when nothing is stacked.
			if (radialYValues_MT11.get(i) != 0 || i == 0)
			{
				ShapeContext point_MT21;
				point_MT21 = radialPoints_MT11.get(i);
				pointIndex_MT11 = point_MT21.getIndex();
				if (i == 0)
				{
					pointIndex_MT11 = -1;
				}

				if (point_MT21 != null)
				{
					dataLabel_MT11 = point_MT21.getDataLabel();
					// The offset percent is turned into a fraction, so an exploded slice's label
					// moves out by that fraction of the pie radius.
					zoom_MT11 = point_MT21.getOffset() / 100.0f;
				}

				float measureTextMaxWidth_MT11 = 0.0f;

				if (dataLabel_MT11.getFormat().getLeaderLines().isVisible())
				{
					// If there is a line from the data to the label, then we need to accommodate
					// the space for it in the region itself. Take some value for line length, we
					// take 17.5% of the area width(max)
					measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.175f);
				}
				else
				{
					// If there is no line then give as much space as we can. Take some value,
					// we take 20% of the area (max)
					measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.2f);
				}

				float measureTextMaxHeight_MT11 = fDefSeriesWidth_MT11;

				// The percent is taken of the total of all points, not of the radial total. For
				// the shell slice, it is the stacked part's share.
				double percent_MT11 = totalValue_MT11 == 0 ? 0 : radialYValues_MT11.get(i) / totalValue_MT11;

				SizeF2 size_MT11 = measureLabel(canvas, g.getLabelStyle(), seriesIndex_MT21, pointIndex_MT11, percent_MT11, measureTextMaxWidth_MT11, measureTextMaxHeight_MT11, radialYValues_MT11.get(0));

				// Take percentage of circumference each point occupies, in degrees.
				double pointPercentage_MT11 = (radialValue_MT11 == 0 ? 0 : radialYValues_MT11.get(i) / radialValue_MT11) * 2 * 180;

				// Distance of the exploded point from the pie center.
				double offsetDistance_MT11 = diamS_MT11 * zoom_MT11;
				// Middle angle of the point's arc.
				double midAngle_MT11 = (angleSum3_MT11 - pointPercentage_MT11 / 2.0) % 360;
				double midAngleRad_MT11 = midAngle_MT11 * Math.PI / 180;

				double xnew_MT11 = 0, ynew_MT11 = 0;
				switch (dataLabel_MT11.getPosition())
				{
					case 1:
					{
						// Halfway out along the middle of the slice, centered on that point.
						double radius_MT21 = offsetDistance_MT11 + radiusN_MT11 * 0.5;
						double x_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
						double y_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
						xnew_MT11 = x_MT21 - size_MT11.getWidth() / 2.0f;
						// The y value is flipped when drawn (centerY - ynew), so adding half the
						// height here centres the label vertically on the point.
						ynew_MT11 = y_MT21 + size_MT11.getHeight() / 2.0f;
						break;
					}
					case 3:
					{
						// Just inside the rim of the pie.
						double radius_MT21 = offsetDistance_MT11 + radiusN_MT11 * 0.97;
						double x_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
						double y_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
						double[] b_MT11 = {x_MT21};
						double[] c_MT11 = {y_MT21};

						offsetLabelPointAlt(b_MT11, c_MT11, midAngle_MT11, size_MT11);

						xnew_MT11 = b_MT11[0];
						ynew_MT11 = c_MT11[0];

						break;
					}
					default:
					{
						// Just outside the rim of the pie.
						double radius_MT21 = offsetDistance_MT11 + radiusN_MT11 * 1.03;
						double x_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
						double y_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
						double[] b_MT11 = {x_MT21};
						double[] c_MT11 = {y_MT21};

						offsetLabelPoint(b_MT11, c_MT11, midAngle_MT11, size_MT11);

						xnew_MT11 = b_MT11[0];
						ynew_MT11 = c_MT11[0];

						if (dataLabel_MT11.getPosition() == 9)
						{
							// Apply the label's own rotation and distance, if set.
							if (!dataLabel_MT11.getFormat().isDefaultRotation())
							{
								// The label rotation is subtracted from the middle angle before
								// the position is worked out again, and the result is wrapped to
								// one full turn.
								midAngleRad_MT11 = (midAngleRad_MT11 - dataLabel_MT11.getFormat().getRotation() * Math.PI / 180) % (2 * Math.PI);
							}

							if (!dataLabel_MT11.getFormat().isDefaultDistance())
							{
								// Each unit of distance moves the label out by radiusN/500. For
								// example, with radius 80 and distance 100, it moves by 16.
								radius_MT21 += radiusN_MT11 * dataLabel_MT11.getFormat().getDistance() / 500.0;
							}

							double x2_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
							double y2_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
							double[] b2_MT11 = {x2_MT21};
							double[] c2_MT11 = {y2_MT21};

							offsetLabelPoint(b2_MT11, c2_MT11, midAngle_MT11, size_MT11);

							xnew_MT11 = b2_MT11[0];
							ynew_MT11 = c2_MT11[0];
						}
						break;
					}
				} // switch

				drawLabel(canvas, g, seriesIndex_MT21, pointIndex_MT11, percent_MT11,
							new RectangleF2((float) (centerX_MT11 + xnew_MT11), (float) (centerY_MT11 - ynew_MT11), size_MT11.getWidth(), size_MT11.getHeight()),
							radialYValues_MT11.get(0));
				angleSum3_MT11 -= pointPercentage_MT11;
			}
		}

		// Render the labels of stacked data points.
		double startY2_MT11;
		// This must match the start of the bar-drawing loop so that each label lines up with its
		// segment.
		startY2_MT11 = yBarStart_MT21 - barWidth_MT11;

		dataLabel_MT11 = dd.getDataLabel();

		for (int i = 0; i < stackedYValues_MT11.size(); i++)
		{
			if (stackedYValues_MT11.get(i) != 0)
			{
				ShapeContext point_MT21;
				point_MT21 = stackedPoints_MT11.get(i);

				pointIndex_MT11 = point_MT21.getIndex();

				if (point_MT21 != null)
				{
					dataLabel_MT11 = point_MT21.getDataLabel();
				}

				float measureTextMaxWidth_MT11 = 0.0f;

				if (dataLabel_MT11.getFormat().getLeaderLines().isVisible())
				{
					// If there is a line from the data to the label, then we need to accommodate
					// the space for it in the region itself. Take some value for line length, we
					// take 17.5% of the area width(max).
					measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.175f);
				}
				else
				{
					// If there is no line then give as much space as we can. Take some value,
					// we take 20% of the area (max).
					measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.2f);
				}

				float measureTextMaxHeight_MT11 = fDefSeriesWidth_MT11;
				double height_MT21;
				// This is the same height formula as the bar drawing uses, so the label and
				// segment heights stay in step.
				height_MT21 = (Math.abs(stackedYValues_MT11.get(i)) / stackedValue_MT11) * 2.0 * barWidth_MT11;

				double percent_MT11 = totalValue_MT11 == 0 ? 0 : stackedYValues_MT11.get(i) / totalValue_MT11;

				// The height and width of the label.
				SizeF2 size_MT11 = measureLabel(canvas, g.getLabelStyle(), seriesIndex_MT21, pointIndex_MT11, percent_MT11, measureTextMaxWidth_MT11, measureTextMaxHeight_MT11, radialYValues_MT11.get(0));

				double xnew_MT11 = 0;
				double ynew_MT11 = 0;

				double startX2_MT11 = 0;
				startX2_MT11 = xBarStart_MT21;

				switch (dataLabel_MT11.getPosition())
				{
					case 1:
					{
						xnew_MT11 = startX2_MT11 + (barWidth_MT11 - size_MT11.getWidth()) / 2.0f;
						ynew_MT11 = startY2_MT11 + (height_MT21 - size_MT11.getHeight()) / 2.0;
					}
					break;
					case 3:
					{
						xnew_MT11 = startX2_MT11 + (barWidth_MT11 - size_MT11.getWidth()) / 2.0f;
						ynew_MT11 = startY2_MT11;
					}
					break;
					default:
					{
						xnew_MT11 = startX2_MT11 + barWidth_MT11 + 1;
						ynew_MT11 = startY2_MT11 + (height_MT21 - size_MT11.getHeight()) / 2.0;
					}
					break;
				}

				drawLabel(canvas, g, seriesIndex_MT21, pointIndex_MT11, percent_MT11,
						new RectangleF2((float) xnew_MT11, (float) ynew_MT11, size_MT11.getWidth(), size_MT11.getHeight()),
						radialYValues_MT11.get(0));

				// The offset moves only for non-zero values, just as it does when the bar is
				// drawn.
				startY2_MT11 += height_MT21;
			}
		}
	}

}
