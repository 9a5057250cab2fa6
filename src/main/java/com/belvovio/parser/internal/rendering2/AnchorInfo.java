/*
 * Maps segments and positions onto a plane of fixed width and height, and renders line and fill
 * output through a ShapeLocation. setViewport sets the per-axis zoom used by getLength and
 * getClipOffset, and until it runs both zooms are zero. render and draw move the graphics bounds
 * to the origin for the call and restore the earlier state in a finally block.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class AnchorInfo implements IPlane
{
	public AnchorInfo(double width, double height, LineFormat bullet, FillStyle renderer, ShapeLocation g, RenderContext context)
	{
		this.width = width;
		this.height = height;
		this.measurer = bullet;
		this.renderer = renderer;
		this.graphics = g;
		this.context = context;
	}

	@Override
	public final void setViewport(double x, double y)
	{
		// A value of -1 makes the viewport match the plane's own size on that axis, which gives a
		// zoom of 1.
		this.scaleX = x == -1 ? this.width : x;
		this.scaleY = y == -1 ? this.height : y;
		// Zoom is plane size over viewport size, so width 200 and x 100 give zoomX 2. A zero or
		// negative viewport gives zoom 0 instead of dividing.
		this.zoomX = this.scaleX > 0 ? this.width / this.scaleX : 0;
		this.zoomY = this.scaleY > 0 ? this.height / this.scaleY : 0;
		// Any offset set earlier is discarded whenever the viewport changes.
		this.offset = 0;
	}

	@Override
	public final long getClipOffset(Point2D position)
	{
		long point = FixedPoint.pack((float)this.getLength(position.getX(), true), (float)this.getLength(position.getY(), false));
		// Only for these four X keywords is a point inside the plane's rectangle replaced by the
		// stored offset. Other points, and all other X values, return the packed coordinates.
		if ("xl".equals(position.getX().getString()) || "xr".equals(position.getX().getString()) || "xt".equals(position.getX().getString()) || "xb".equals(position.getX().getString()))
		{
			RectF rect = new RectF(0f, 0f, (float)this.width, (float)this.height);
			if (rect.contains(point))
			{
				return this.offset;
			}
		}
		return point;
	}

	@Override
	public final double getLength(RadiusSegment segment, boolean vertical)
	{
		// The segment is converted to pixels through the render context, scaled by zoomX when
		// vertical is true and by zoomY otherwise, then rounded.
		return MathUtils.round(segment.toPixels(this.context) * (vertical ? this.zoomX : this.zoomY));
	}

	@Override
	public final BorderElement render() throws Exception
	{
		// With no graphics object there are no bounds to adjust, so the line is built directly.
		if (this.graphics == null)
			return renderInternal();

		// Render with the bounds moved to the origin, then restore them
		RectF bounds = this.graphics.getBounds();
		try
		{
			this.graphics.setBounds(new RectF(0f, 0f, bounds.getWidth(), bounds.getHeight()));
			return this.renderInternal();
		}
		finally
		{
			this.graphics.setBounds(bounds);
		}
	}

	private BorderElement renderInternal() throws Exception
	{
		BorderElement arrow = this.measurer.buildLine(this.graphics, false);
		// Alignment 2 is applied only to a non-null line, and only when centered is set.
		if (this.centered && arrow != null)
			arrow.setAlignment(2);

		return arrow;
	}

	@Override
	public final Fill2 draw(Effect effect, Canvas canvas) throws Exception
	{
		// graphics must be non-null here. Its effect, canvas and bounds are saved so the finally
		// block can put all three back after the fill is resolved.
		Effect savedEffect = this.graphics.getEffect();
		Canvas savedCanvas = this.graphics.getCanvas();
		RectF bounds = this.graphics.getBounds();
		try
		{
			this.graphics.setEffect(effect);
			this.graphics.setCanvas(canvas);
			this.graphics.setBounds(new RectF(0f, 0f, bounds.getWidth(), bounds.getHeight()));
			return this.renderer.resolve(this.graphics);
		}
		finally
		{
			this.graphics.setEffect(savedEffect);
			this.graphics.setCanvas(savedCanvas);
			this.graphics.setBounds(bounds);
		}
	}

	@Override
	public final double getWidth()
	{
		return this.width;
	}

	@Override
	public final double getHeight()
	{
		return this.height;
	}

	@Override
	public final long getOffset()
	{
		return this.offset;
	}

	@Override
	public final void setOffset(long value)
	{
		this.offset = value;
	}

	@Override
	public final RenderContext getContext()
	{
		return this.context;
	}

	public final ShapeLocation getGraphics()
	{
		return this.graphics;
	}

	@Override
	public final boolean isCentered()
	{
		return this.centered;
	}

	public final void setCentered(boolean value)
	{
		this.centered = value;
	}

	private ShapeLocation graphics;
	private RenderContext context;
	private FillStyle renderer;
	private LineFormat measurer;
	private double width;
	private double height;
	private double zoomX;
	private double zoomY;
	private double scaleX;
	private double scaleY;
	private long offset = 0;
	private boolean centered;
}
