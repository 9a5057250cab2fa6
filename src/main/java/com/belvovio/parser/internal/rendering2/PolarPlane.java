/*
 * Maps data values to pixels on a circle centred in the plot area, with axis X as the angle and
 * axis Y as the radius. `getPolarPoint` is the core mapping, and the drawing, labelling and
 * gridline code all call it. It measures angles clockwise from the top, and radii grow outward
 * from the centre. Margins come from the sizes of the angle labels and are then widened so the
 * circle stays centred. The shared margin fields feed `getRadius`, `getCenter` and every position
 * derived from them.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

/// <summary>
/// Represents polar plane.
/// </summary>
final class PolarPlane extends ChartPlane
{
	PolarPlane(PlaneInfo parent, ChartContext context, RectF boundingRect, boolean swapAxes)
	{
		super(parent.getAxisX(), parent.getAxisY(), context, boundingRect, swapAxes);
	}

	@Override
	public final void refresh() throws Exception
	{
		recalculate();
	}

	@Override
	public final long getPoint(double x, double y, boolean inPixel) throws Exception
	{
		// Unswapped axes put the angle on x and the radius on y; NaN inputs are treated as 0, which
		// maps to the axis minimum.
		double angleValue = axesSwapped ? y : x;
		double radiusValue = axesSwapped ? x : y;
        
		angleValue = Double.isNaN(angleValue) ? 0 : angleValue;
		radiusValue = Double.isNaN(radiusValue) ? 0 : radiusValue;

		return getPolarPoint(angleValue, radiusValue);
	}

	private long getPolarPoint(double angleValue, double radiusValue) throws Exception
	{
		// Offsets from each scale minimum, so that the minimum radius falls at the centre and the
		// minimum angle points straight up.
		double angleOffset = angleValue - axisX.getScale().getMinimum();
		double radiusOffset = radiusValue - axisY.getScale().getMinimum();

		if (FloatUtil.isNearZero(radiusOffset))
		{
			return getCenter();
		}

		if (AxisHelper.isOutOfRange(axisY, radiusOffset))
		{
			return getCenter();
		}

		// With an angle scale from 0 to 12, degrees per unit is 360/12 = 30, so a value of 3 gives
		// 90 degrees, which points to the right.
		float angle = (float)angleOffset * getDegreesPerUnit();
        
		float radius = getDistance(radiusOffset, getUnitLength(), axisY);
		long center = getCenter();
		RectF circle = new RectF(Float.intBitsToFloat((int)center) - radius, FixedPoint.getY(center) - radius, radius * 2, radius * 2);
		// The arc starts at -90 degrees (the top) and sweeps by the angle; its end point is the
		// mapped position.
		Arc2 arc = new Arc2(circle, -90.0, angle);

		return arc.getEndPoint();
	}

	// get center to draw axis y
	@Override
	public final long getCenter()
	{
		// The centre is packed as x and y in one long; elsewhere x is read back from the low 32
		// bits as float bits.
		return FixedPoint.pack(leftMargin + getPlotWidth() / 2, topMargin + getPlotHeight() / 2);
	}

	// get width of bar
	@Override
	public final float getBarWidth(int series, int stackedSeries, int category)
	{
		throw new UnsupportedOperationException("Getting bar width is not supported for this type of plane.");
	}

	@Override
	protected final DrawingGroup drawAxisX() throws Exception
	{
		for (AxisTick tick : axisX.getScale().getMajorTicks())
		{
			addTickLabel(tick, false);
		}

		return context.getLayer(3);
	}

	@Override
	protected final DrawingGroup drawAxisY() throws Exception
	{
		DrawingGroup group = context.getLayer(3);

		// draw a radial line from the center to each angular tick
		long center = getCenter();
		double maximum = axisY.getScale().getMaximum();

		// One spoke per angular major tick, running from the centre out to the maximum radius.
		for (AxisTick tick : axisX.getScale().getMajorTicks())
		{
			drawLine(center, getPolarPoint(tick.getValue(), maximum), axisY.getLineStyle(), group, axisY.getLineFormat());
		}

		// Only every `getLabelInterval`-th radius tick gets a label, so labels do not crowd along
		// the spoke.
		for (int i = 0; i < axisY.getScale().getMajorTicks().length; i++)
		{
			if (i % getLabelInterval() == 0)
			{
				addTickLabel(axisY.getScale().getMajorTicks()[i], true);
			}
		}

		return group;
	}

	@Override
	protected final void drawTickLabel(AxisTick tick, boolean value) throws Exception
	{
		if ("#N/A".equals(tick.getStringValue()))
		{
			return;
		}

		TextLayoutEngine helper = createLabel(value ? axisY : axisX, tick);
		long position = getLabelPosition(tick, value, helper);

		helper.getTextElement().getPosition().set(Float.intBitsToFloat((int)position), FixedPoint.getY(position), 0);
		context.getLayer(21).add(helper.getTextElement());
	}

	private long getLabelPosition(AxisTick tick, boolean value, TextLayoutEngine engine) throws Exception
	{
		// Radius labels are placed at the maximum angle, a full turn, which is the top spoke.
		// Angle labels are placed on the outer circle.
		long position = getPolarPoint(value ? axisX.getScale().getMaximum() : tick.getValue(), value ? tick.getValue() : axisY.getScale().getMaximum());
                
		if (value)
		{
			// Radius labels sit left of the spoke by their width plus the label offset, and are
			// centred vertically on the tick.
			position = FixedPoint.pack(Float.intBitsToFloat((int)position) - (engine.getSize().getWidth() + axisY.getLabelOffset()),
				FixedPoint.getY(position) - engine.getSize().getHeight() / 2);
		}
		else
		{
			float angle = (float)(tick.getValue() - axisX.getScale().getMinimum()) * getDegreesPerUnit();

			// The label is placed by where the angle falls: centred above at 0 degrees, to the
			// right between 0 and 180, centred below at 180, and to the left between 180 and 360;
			// any other angle keeps the raw point.
			if (FloatUtil.isZero(angle))
			{
				position = FixedPoint.pack(Float.intBitsToFloat((int)position) - engine.getSize().getWidth() / 2,
					FixedPoint.getY(position) - (engine.getSize().getHeight() + axisX.getLabelOffset()));
			}
			else if (angle > 0 && angle < 180)
			{
				position = FixedPoint.pack(Float.intBitsToFloat((int)position) + axisX.getLabelOffset(),
					FixedPoint.getY(position) - engine.getSize().getHeight() / 2);
			}
			else if (FloatUtil.isEqual(angle, 180.0f))
			{
				position = FixedPoint.pack(Float.intBitsToFloat((int)position) - engine.getSize().getWidth() / 2,
					FixedPoint.getY(position) + axisX.getLabelOffset());
			}
			else if (angle > 180 && angle < 360)
			{
				position = FixedPoint.pack(Float.intBitsToFloat((int)position) - engine.getSize().getWidth() - axisX.getLabelOffset(),
					FixedPoint.getY(position) - engine.getSize().getHeight() / 2);
			}
		}

		return position;
	}

	private TextLayoutEngine createLabel(ChartAxis axis, AxisTick tick) throws Exception
	{
		// With a manual layout, the label width is limited to the gap from the left edge to the
		// circle, plus the horizontal offset.
		float maxWidth = hasManualLayout() ? getPlotArea().getLeft() + getPlotArea().getWidth() / 2 - getRadius() + context.getSettings().horizontalOffset :
			context.getLabelWidth();

		if (!hasManualLayout())
		{
			return NumberListParser.createLabel(tick, maxWidth, 
                axis.getTextFormat(), 
                axis.getLineFormat(), 
                context);
		}

		return NumberListParser.createRotatedLabel(tick, maxWidth, 0, 22, 
            axis.getTextFormat(), 
            axis.getLineFormat(), 
            context, true);
	}

	@Override
	protected final void drawAxisZ() { }

	@Override
	protected final void drawGridlines() throws Exception
	{
		// Minor circles are drawn before major ones, so major gridlines come later in drawing
		// order.
		if (axisY.getMinorGridlines() != null)
		{
			drawCircularGridlines(false);
		}

		if (axisY.getMajorGridlines() != null)
		{
			drawCircularGridlines(true);
		}
	}

	private void drawCircularGridlines(boolean value) throws Exception
	{
		AxisTick[] ticks = value ? axisY.getScale().getMajorTicks() : axisY.getScale().getMinorTicks();
		ChartLines lines = value ? axisY.getMajorGridlines().getLineFormat() : axisY.getMinorGridlines().getLineFormat();

		for (AxisTick radiusTick : ticks)
		{
			// Each circle is drawn as a polygon through one point per angular major tick, so 4
			// ticks give a square.
			long[] points = new long[axisX.getScale().getMajorTicks().length];
            
			for (int i = 0; i < axisX.getScale().getMajorTicks().length; i++)
			{
				points[i] = getPoint(axisX.getScale().getMajorTicks()[i].getValue(), radiusTick.getValue(), true);
			}

			// draw the grid line through specified sequence of points
			drawGridline(points, lines, value);
		}
	}

	@Override
	protected final void calculateMargins() throws Exception
	{
		if (hasManualLayout())
		{
			// shift the plane when the canvas is narrower than the plot area
			if (Float.intBitsToFloat((int)context.getCanvasSize()) < getPlotArea().getRight())
			{
				rightMargin = Float.intBitsToFloat((int)context.getCanvasSize()) / 2 - getRadius();
			}
		}
		else
		{
			if (axisX.getHidden())
			{
				setHiddenAxisMargins();
			}
			else
			{
				calculateLabelMargins();
			}
			adjustMargins();
		}
	}

	private void setHiddenAxisMargins()
	{
		bottomMargin = leftMargin = rightMargin = topMargin = NodeUtils.pointsToPixels(6.5);
	}

	private void calculateLabelMargins() throws Exception
	{
		// The top margin holds one label height plus its offset, for the label at 0 degrees.
		float top = axisX.getLabelHeight() + axisX.getLabelOffset();
		topMargin = top;

		for (AxisTick tick : axisX.getScale().getMajorTicks())
		{
			float angle = (float)(tick.getValue() - axisX.getScale().getMinimum()) * getDegreesPerUnit();
			double radians = FloatUtil.toRadians(angle);
            
			TextLayoutEngine label = NumberListParser.createLabel(tick, 
                context.getLabelWidth(), 
                axisX.getTextFormat(), 
                axisX.getLineFormat(), 
                context);

			float wd = label.getSize().getWidth() + axisX.getLabelOffset();

			// Labels at 0 and 180 degrees are centred on the point, so only half their width, less
			// the radius, can overflow each side.
			if (FloatUtil.isZero(angle) || FloatUtil.isEqual(angle, 180.0f))
			{
				float shl = wd / 2 - getRadius();
				leftMargin = Math.max(leftMargin, shl);
				rightMargin = Math.max(rightMargin, shl);
			}

			// Width needed beyond the plot edge: the label width minus the horizontal gap between
			// the point and the bounding square. At 90 degrees, sin is 1 and the gap is 0, so the
			// full width is needed.
			float sh = wd - (getRadius() - Math.abs((float)Math.sin(radians)) * getRadius());
			if (angle > 0 && angle < 180)
			{
				rightMargin = Math.max(rightMargin, sh);
			}
			else if (angle > 180 && angle < 360)
			{
				leftMargin = Math.max(leftMargin, sh);
			}

			// At 180 degrees, cos is -1, so the bottom margin becomes `top`; at 0 degrees it drops
			// by the diameter.
			float bottom = top - (getRadius() + (float)Math.cos(radians) * getRadius());
			// The margins only grow here and are never reset first, so they keep the largest value
			// needed across all ticks.
			bottomMargin = Math.max(bottomMargin, bottom);
		}
	}

	private void adjustMargins()
	{
		if (FloatUtil.nearlyEquals(getRadius(), 0))
		{
			leftMargin = 0;
			rightMargin = 0;
			topMargin = 0;
			bottomMargin = 0;
		}

		// Half the space left over beside the circle. With a width of 500 and a radius of 150,
		// each side gets 100.
		float halfExtraWidth = (bounds.getWidth() - getRadius() * 2) / 2;
		float halfExtraHeight = (bounds.getHeight() - getRadius() * 2) / 2;

		// Margins 40 and 60 both become 100, which centres the circle. If either side already
		// needs more, both are left as they are.
		if (leftMargin < halfExtraWidth && rightMargin < halfExtraWidth)
		{
			leftMargin = halfExtraWidth;
			rightMargin = halfExtraWidth;
		}

		if (topMargin < halfExtraHeight && bottomMargin < halfExtraHeight)
		{
			topMargin = halfExtraHeight;
			bottomMargin = halfExtraHeight;
		}
	}

	@Override
	public final int getPlaneType()
	{
		return 2;
	}

	@Override
	public final int getOrientation()
	{
		return axisY.getScaling().getOrientation();
	}

	@Override
	public final AxisTick[] getTicks() throws Exception
	{
		return axisY.getScale().getMajorTicks();
	}

	@Override
	public final float getAxisZWidth()
	{
		throw new UnsupportedOperationException("Z axis is not available for polar plane.");
	}

	@Override
	public final float getAxisZHeight()
	{
		throw new UnsupportedOperationException("Z axis is not available for polar plane.");
	}

	private float getRadius()
	{
		// Half the smaller plot dimension: a 400×300 plot gives 150.
		if (getPlotWidth() > getPlotHeight())
		{
			return getPlotHeight() / 2;
		}
		else
		{
			return getPlotWidth() / 2;
		}
	}

	private float getTickSpacing() throws Exception
	{
		// The radius divided by the number of gaps between ticks: a radius of 150 with 6 ticks
		// gives 30 px.
		return getRadius() / (axisY.getScale().getMajorTicks().length - 1);
	}

	private int getLabelInterval() throws Exception
	{
		return AxisHelper.getLabelInterval(getTickSpacing(), axisY.getTextFormat(), context);
	}

	private float getUnitLength() throws Exception
	{
		// Pixels per radius unit: a radius of 150 over a range of 50 gives 3.
		return getRadius() / (float)axisY.getScale().getRange();
	}

	private float getDegreesPerUnit() throws Exception
	{
		return 360f / (float)axisX.getScale().getRange();
	}
}
