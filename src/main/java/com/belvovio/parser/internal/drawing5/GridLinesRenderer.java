/*
 * Draws 3D chart grid lines as 2D paths that are handed to the axis drawing calls, each with a
 * depth argument. renderGridLines is the only non-private method: it skips surface charts and
 * routes each axis that has options to one of three private drawers, swapping the floor and scaled
 * drawers for bar charts. Each drawer reads the range and units from the axis, derives depth from
 * the plot layout, the rotation's depth percentage and the first series group's gap depth, and
 * then steps a value from the minimum by the major or minor unit. Every path is created, used for
 * a single draw call and disposed in a try/finally.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class GridLinesRenderer
{
	/**
	 * Axes are handled in a fixed order: primary value axis, then primary axis, then the series
	 * axis; an axis whose getOptions() returns null is skipped.
	 */
	static void renderGridLines( ChartView view )
	{
		if ( OrientationHelper.isSurfaceType( view.getChart().getType() ) )
		{
			return;
		}

		// For bar charts the roles swap: the value axis gets vertical lines stepped along x, and
		// the primary axis gets horizontal lines stepped along y.
		boolean isBar = ChartTypeCharacterizer.isChartTypeBar( view.getChart().getType() );

		if ( view.getPrimaryValueAxis().getOptions() != null )
		{
			if ( !isBar )
			{
				drawFloorGridLines( view, view.getPrimaryValueAxis() );
			}
			else
			{
				drawScaledGridLines( view, view.getPrimaryValueAxis() );
			}
		}

		if ( view.getPrimaryAxis().getOptions() != null )
		{
			if ( !isBar )
			{
				drawScaledGridLines( view, view.getPrimaryAxis() );
			}
			else
			{
				drawFloorGridLines( view, view.getPrimaryAxis() );
			}
		}

		if ( view.getSeriesAxis2().getOptions() != null )
		{
			drawBackWallGridLines( view, view.getSeriesAxis2() );
		}
	}

	/**
	 * Draws one horizontal line per step across the plot width, with y falling from the plot's Y
	 * as the value grows, plus a short stub at the same height passed with depth -totalDepth. All
	 * major lines are drawn first, then all minor lines.
	 */
	private static void drawFloorGridLines( ChartView view, ChartAxis axis )
	{
		float maxValue = (float) axis.getMaxValue();
		float minValue = (float) axis.getMinValue();
		// On a logarithmic axis the units go through toLogScale so that they step in the same
		// space as the min and max.
		float majorValue = (float) ( axis.getOptions().isLogarithmic() ? axis.toLogScale( axis.getMajorUnit() ) : axis.getMajorUnit() );
		float minorValue = (float) ( axis.getOptions().isLogarithmic() ? axis.toLogScale( axis.getMinorUnit() ) : axis.getMinorUnit() );

		// Returns early unless at least one kind of line is enabled with a positive unit; the
		// positive check also keeps the loops below from running forever, since a zero or negative
		// step would never pass maxValue.
		if ( !( axis.getOptions().getShowMajorGridLines() && majorValue > 0
				|| axis.getOptions().getShowMinorGridLines() && minorValue > 0 ) )
		{
			return;
		}

		IRotation3D rotation = view.getChart().getRotation3D();
		// Masking with 65535 keeps only the low 16 bits, so the rotation and the percentages are
		// read as unsigned 16-bit values.
		int revx = rotation.getRotationY() & 65535;
		// Example: plot depth 200 with depth percent 100 gives depth 200, and a gap depth of 150
		// adds a gap of 300, so totalDepth is 500.
		float depth = view.getPlotLayout().getDepth() * ( ( rotation.getDepthPercents() & 65535 ) / 100f );
		// The gap depth is read from series index 0, so the chart must have at least one series.
		float gap = depth * ( ( view.getChart().getChartData().getSeries()
				.get_Item( 0 ).getParentSeriesGroup().getGapDepth() & 65535 ) / 100f );
		float totalDepth = depth + gap;
		float depth3d = 0;
		// Without right-angle axes the full-width line is offset by the whole depth (depth3d -500
		// in the example above); with right-angle axes it stays 0.
		if ( !view.getChart().getRotation3D().getRightAngleAxes() )
		{
			depth3d = -( depth + gap );
		}

		float valueRange = maxValue - minValue;

		float xstart = view.getPlotLayout().getX();
		float ystart = view.getPlotLayout().getY();
		float width = view.getPlotLayout().getWidth();
		// Plot units per value unit; e.g. height 300 over a range of 0..100 gives 3, so value 40
		// lands at ystart - 120.
		float heightScale = view.getPlotLayout().getHeight() / valueRange;

		if ( axis.getOptions().getShowMajorGridLines() && majorValue > 0 )
		{
			float value = minValue;

			// With min 0, max 100 and unit 20 the loop visits 0, 20, ..., 100, six lines; the
			// accumulated float sum decides whether a step landing exactly on maxValue is
			// included.
			while ( value <= maxValue )
			{
				float val = value - minValue;

				float x = xstart;
				float xx = xstart + width;
				float y = ystart - heightScale * val;
				float yy = y;

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						path.addLine( x, y, xx, yy );
						axis.drawMajorGridLine( path, 0, depth3d );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				// With a Y rotation of 180 or more, the stub moves from the left edge to the right
				// edge of the plot.
				if ( revx >= 180 )
				{
					x = xstart + width;
				}

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						float offset = 0.5f;
						// A half-unit stub just above the line is drawn at depth -totalDepth,
						// separate from the full-width line drawn at depth 0.
						path.addLine( x, y - offset, x + offset, y - offset );
						axis.drawMajorGridLine( path, -totalDepth, depth3d );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				value += majorValue;
			}
		}

		// Minor lines repeat the major loop and also start at minValue, so both kinds include a
		// line at the minimum.
		if ( axis.getOptions().getShowMinorGridLines() && minorValue > 0 )
		{
			float value = minValue;

			while ( value <= maxValue )
			{
				float val = value - minValue;

				float x = xstart;
				float y = ystart - heightScale * val;

				float xx = xstart + width;
				float yy = y;

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						path.addLine( x, y, xx, yy );
						axis.drawMinorGridLine( path, 0, depth3d );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				if ( revx >= 180 )
				{
					x = xstart + width;
				}

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						// The minor stub is a 0.01-unit vertical segment at the line's x, not the
						// half-unit horizontal stub used for major lines.
						path.addLine( x, y + 0.01f, x, y );
						axis.drawMinorGridLine( path, -totalDepth, depth3d );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				value += minorValue;
			}
		}
	}

	/**
	 * Draws one vertical line per step, from the plot's Y up to Y minus the height, at x = xstart
	 * + widthScale * distance from the minimum. It also draws a short horizontal stub at the
	 * line's foot, passed with depth -totalDepth. When the axis type is 0 and the category axis
	 * type is 1, distances and steps come from the AxisLabelLayout3 date-unit helpers instead of
	 * plain subtraction and addition.
	 */
	private static void drawScaledGridLines( ChartView view, ChartAxis axis )
	{
		double maxValue = axis.getMaxValue();
		double minValue = axis.getMinValue();
		double majorValue = axis.getOptions().isLogarithmic() ? axis.toLogScale( axis.getMajorUnit() ) : axis.getMajorUnit();
		double minorValue = (float) ( axis.getOptions().isLogarithmic() ? axis.toLogScale( axis.getMinorUnit() ) : axis.getMinorUnit() );

		if ( !( axis.getOptions().getShowMajorGridLines() && majorValue > 0
				|| axis.getOptions().getShowMinorGridLines() && minorValue > 0 ) )
		{
			return;
		}

		IRotation3D rotation = view.getChart().getRotation3D();
		float depth = view.getPlotLayout().getDepth() * ( ( rotation.getDepthPercents() & 65535 ) / 100f );
		float gap = depth * ( ( view.getChart().getChartData().getSeries()
				.get_Item( 0 ).getParentSeriesGroup().getGapDepth() & 65535 ) / 100f );
		float depth3d = 0;
		float totalDepth = depth + gap;
		if ( !view.getChart().getRotation3D().getRightAngleAxes() )
		{
			depth3d = -( depth + gap );
		}

		double valueRange;

		int baseUnit = axis.getOptions().getBaseUnitScale();
		// In that date case the range counts the date units between min and max plus one;
		// otherwise it is max minus min.
		if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
		{
			valueRange = AxisLabelLayout3.diffDateUnits( baseUnit,
					ObjectCasts.toInt32( Double.valueOf( maxValue ), 14 ),
					ObjectCasts.toInt32( Double.valueOf( minValue ), 14 ), false ) + 1.0;
		}
		else
		{
			valueRange = maxValue - minValue;
		}

		float xstart = view.getPlotLayout().getX();
		float ystart = view.getPlotLayout().getY();
		// Example: width 300 over a range of 10 gives 30 per unit, so a value 4 units past the
		// minimum is drawn at xstart + 120.
		float widthScale = view.getPlotLayout().getWidth() / (float) valueRange;
		float height = view.getPlotLayout().getHeight();

		if ( axis.getOptions().getShowMajorGridLines() && majorValue > 0 )
		{
			double value;

			// In the date case the first value comes from diffDateUnitsInList over the tick
			// positions, the major unit and the minimum. Each later value comes from the same call
			// with the current value, so the steps follow the tick list rather than fixed
			// increments.
			if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
			{
				value = AxisLabelLayout3.diffDateUnitsInList( axis.getOptions().getBaseUnitScale(),
						axis.getTickPositions(),
						ObjectCasts.toInt32( Double.valueOf( majorValue ), 14 ),
						ObjectCasts.toInt32( Double.valueOf( minValue ), 14 ), false );
			}
			else
			{
				value = minValue;
			}

			// In both cases the loop runs while value <= maxValue.
			while ( ( value <= maxValue )
					|| ( ( ( axis.getAxisType() == 0 ) && ( axis.getOptions().getCategoryAxisType() == 1 ) ) && ( value <= maxValue ) ) )
			{
				double val;
				if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
				{
					val = AxisLabelLayout3.diffDateUnits( baseUnit,
							ObjectCasts.toInt32( Double.valueOf( value ), 14 ),
							ObjectCasts.toInt32( Double.valueOf( minValue ), 14 ), false );
				}
				else
				{
					val = value - minValue;
				}

				// Both ends share the same x, so the line is vertical; e.g. widthScale 30 and val
				// 4 give xstart + 120 for both.
				float xstartTmp = (float) ( xstart + widthScale * val );
				float xx = (float) ( xstart + widthScale * val );
				float ystartTmp = ystart;
				float yy = ystart - height;

				GraphicsPath2 path = new GraphicsPath2();
				try
				{
					path.addLine( xstartTmp, ystartTmp, xx, yy );
					axis.drawMajorGridLine( path, 0, depth3d );
				}
				finally
				{
					if ( path != null )
					{
						path.dispose();
					}
				}

				{
					GraphicsPath2 path1 = new GraphicsPath2();
					try
					{
						float dx = 0.01f;

						// The stub length defaults to 0.01 and takes the major grid line format's
						// width when a line is set and its width is not NaN.
						if ( ( axis.getOptions().getMajorGridLinesFormat().getLine() != null )
								&& !DoubleHelper.isNaN( axis.getOptions().getMajorGridLinesFormat().getLine().getWidth() ) )
						{
							dx = (float) axis.getOptions().getMajorGridLinesFormat().getLine().getWidth();
						}

						path1.addLine( xstartTmp, ystartTmp, xstartTmp + dx, ystartTmp );
						axis.drawMajorGridLine( path1, -totalDepth, depth3d );
					}
					finally
					{
						if ( path1 != null )
						{
							path1.dispose();
						}
					}
				}

				if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
				{
					value = AxisLabelLayout3.diffDateUnitsInList( axis.getOptions().getBaseUnitScale(),
							axis.getTickPositions(), ObjectCasts.toInt32( Double.valueOf( majorValue ), 14 ),
							ObjectCasts.toInt32( Double.valueOf( value ), 14 ), false );
				}
				else
				{
					value += majorValue;
				}
			}
		}

		if ( axis.getOptions().getShowMinorGridLines() && minorValue > 0 )
		{
			double value;

			if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
			{
				value = AxisLabelLayout3.diffDateUnitsInList( axis.getOptions().getBaseUnitScale(),
						axis.getMinorTickPositions(),
						ObjectCasts.toInt32( Double.valueOf( minorValue ), 14 ),
						ObjectCasts.toInt32( Double.valueOf( minValue ), 14 ), false );
			}
			else
			{
				// In the plain case minor lines start one minor unit past the minimum, so no minor
				// line is drawn at the minimum itself.
				value = minValue + minorValue;
			}

			while ( ( value <= maxValue )
					|| ( ( ( axis.getAxisType() == 0 ) && ( axis.getOptions().getCategoryAxisType() == 1 ) ) && ( value <= maxValue ) ) )
			{
				double val;
				if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
				{
					val = AxisLabelLayout3.diffDateUnits( baseUnit,
							ObjectCasts.toInt32( Double.valueOf( value ), 14 ),
							ObjectCasts.toInt32( Double.valueOf( minValue ), 14 ), false );
				}
				else
				{
					val = value - minValue;
				}

				float xstartTmp = (float) ( xstart + widthScale * val );
				float xx = (float) ( xstart + widthScale * val );
				float ystartTmp = ystart;
				float yy = ystart - height;

				GraphicsPath2 path = new GraphicsPath2();
				try
				{
					path.addLine( xstartTmp, ystartTmp, xx, yy );
					axis.drawMinorGridLine( path, 0, depth3d );
				}
				finally
				{
					if ( path != null )
					{
						path.dispose();
					}
				}

				{
					GraphicsPath2 path1 = new GraphicsPath2();
					try
					{
						float dx = 0.01f;
						// Here the stub takes the minor format's line width whenever a line is
						// set.
						if ( axis.getOptions().getMinorGridLinesFormat().getLine() != null )
						{
							dx = (float) axis.getOptions().getMinorGridLinesFormat().getLine().getWidth();
						}
						path1.addLine( xstartTmp, ystartTmp, xstartTmp + dx, ystartTmp );
						axis.drawMinorGridLine( path1, -totalDepth, depth3d );
					}
					finally
					{
						if ( path1 != null )
						{
							path1.dispose();
						}
					}
				}

				if ( axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1 )
				{
					value = AxisLabelLayout3.diffDateUnitsInList( axis.getOptions().getBaseUnitScale(),
							axis.getMinorTickPositions(), ObjectCasts.toInt32( Double.valueOf( minorValue ), 14 ),
							ObjectCasts.toInt32( Double.valueOf( value ), 14 ), false );
				}
				else
				{
					value += minorValue;
				}
			}
		}
	}

	/**
	 * Draws series-axis grid lines on the back wall. For each step it draws a vertical edge line
	 * and a horizontal bottom line, both at a depth proportional to where the value falls in the
	 * range. Minor lines are issued before major lines.
	 */
	private static void drawBackWallGridLines( ChartView view, ChartAxis axis )
	{
		// Only axes of type 4 are drawn here; any other type returns at once.
		if ( axis.getAxisType() != 4 )
		{
			return;
		}

		float maxValue = (float) axis.getMaxValue();
		float minValue = (float) axis.getMinValue();
		float majorValue = (float) ( axis.getOptions().isLogarithmic() ? axis.toLogScale( axis.getMajorUnit() ) : axis.getMajorUnit() );
		float minorValue = (float) ( axis.getOptions().isLogarithmic() ? axis.toLogScale( axis.getMinorUnit() ) : axis.getMinorUnit() );

		if ( !( axis.getOptions().getShowMajorGridLines() && majorValue > 0
				|| axis.getOptions().getShowMinorGridLines() && minorValue > 0 ) )
		{
			return;
		}

		// For rotated charts the upper bound drops by the larger unit, e.g. max 5 with units 1 and
		// 0.5 becomes 4, so the last step is not drawn.
		if ( OrientationHelper.isRotatedChart( view.getChart() ) )
		{
			maxValue -= MathHelper.max( majorValue, minorValue );
		}

		IRotation3D rotation = view.getChart().getRotation3D();
		float revx = rotation.getRotationY() & 65535;
		float depth = view.getPlotLayout().getDepth() * ( ( rotation.getDepthPercents() & 65535 ) / 100f );
		float gap = depth * ( ( view.getChart().getChartData().getSeries()
				.get_Item( 0 ).getParentSeriesGroup().getGapDepth() & 65535 ) / 100f );
		// The depth direction is negative by default and positive with right-angle axes; e.g.
		// depth 200 and gap 300 give dx -500 or 500.
		float dx = -( depth + gap );
		if ( rotation.getRightAngleAxes() )
		{
			dx = depth + gap;
		}

		float valueRange = maxValue - minValue;

		float xstart = view.getPlotLayout().getX();
		// ystart is the plot's Y minus its height and ystart1 is its Y, while xstart and xstart2
		// are the left and right edges.
		float ystart = view.getPlotLayout().getY() - view.getPlotLayout().getHeight();
		float xstart2 = view.getPlotLayout().getX() + view.getPlotLayout().getWidth();
		float ystart1 = view.getPlotLayout().getY();

		if ( axis.getOptions().getShowMinorGridLines() && minorValue > 0 )
		{
			float value = minValue;

			while ( value <= maxValue )
			{
				// depth position of the grid line
				float zPos = (float) ( (double) ( value - minValue ) * dx ) / valueRange;

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						if ( revx < 180 )
						{
							// draw on the left
							path.addLine( xstart, ystart, xstart, ystart1 );
						}
						else
						{
							// draw on the right
							path.addLine( xstart2, ystart, xstart2, ystart1 );
						}
						axis.drawMinorGridLine( path, 0, zPos );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						path.addLine( xstart, ystart1, xstart2, ystart1 );
						axis.drawMinorGridLine( path, 0, zPos );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				value += minorValue;
			}
		}

		if ( axis.getOptions().getShowMajorGridLines() && majorValue > 0 )
		{
			float value = minValue;

			while ( value <= maxValue )
			{
				// Example: min 0, max 4 and dx -500 place value 2 at zPos -250, halfway along dx.
				float zPos = ( value - minValue ) * dx / valueRange;

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						if ( revx < 180 )
						{
							// draw on the left
							path.addLine( xstart, ystart, xstart, ystart1 );
						}
						else
						{
							// draw on the right
							path.addLine( xstart2, ystart, xstart2, ystart1 );
						}
						axis.drawMajorGridLine( path, 0, zPos );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				{
					GraphicsPath2 path = new GraphicsPath2();
					try
					{
						path.addLine( xstart, ystart1, xstart2, ystart1 );
						axis.drawMajorGridLine( path, 0, zPos );
					}
					finally
					{
						if ( path != null )
						{
							path.dispose();
						}
					}
				}

				value += majorValue;
			}
		}
	}
}
