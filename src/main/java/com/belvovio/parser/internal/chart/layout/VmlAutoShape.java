/*
 * Draws one fixed auto shape on a Canvas. The static tables describe its path, guide points,
 * adjust properties and text box in a 21600 by 21600 coordinate space, and render combines them
 * with eight adjust values into a ChartGeometry. Those values start from defaults and are
 * overridden by shape properties with ids 327 to 334. render saves the canvas state first, draws
 * the shape and then its text, and restores the state last.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.support.lang.ValueConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.support.lang.drawing.graphics.GraphicsState2;
import java.util.Iterator;

class VmlAutoShape extends ShapePainter
{
	static final PointInt[] pathPoints = new PointInt[]
	{new PointInt(0, 0), new PointInt(21600, 0), new PointInt(21600, 21600), new PointInt(0, 21600), new PointInt(0, 0), new PointInt(-2147483648, -2147483647), new PointInt(-2147483646, -2147483645), new PointInt(-2147483644, -2147483643), new PointInt(-2147483642, -2147483641)};
	static final int[] pathTypes = new int[] {4, 24576, 32784, 3, 43520, 32768};
	static final PointInt[] guidePoints = new PointInt[]
	{new PointInt(10800, 0), new PointInt(0, 10800), new PointInt(10800, 21600), new PointInt(21600, 10800), new PointInt(-2147483648, -2147483647)};
	static final ShapeProperty[] adjustProperties = new ShapeProperty[]
		{new ShapeProperty(8192, 327, 0, 0), new ShapeProperty(8192, 328, 0, 0), new ShapeProperty(8192, 329, 0, 0), new ShapeProperty(8192, 330, 0, 0), new ShapeProperty(8192, 331, 0, 0), new ShapeProperty(8192, 332, 0, 0), new ShapeProperty(8192, 333, 0, 0), new ShapeProperty(8192, 334, 0, 0)};
	/**
	 * adjustments keeps the last values used. render replaces the array only when the shape has
	 * properties; otherwise these defaults, or the array from an earlier call, stay in use.
	 */
	private int[] adjustments = new int[] {23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};
	static final ShapeBounds2[] textBoxes = new ShapeBounds2[] {new ShapeBounds2(0, 0, 21600, 21600)};

	VmlAutoShape(Canvas canvas, float x, float y, ShapeStyle2 scale)
	{
		super(canvas, x, y, scale);
	}

	@Override
	void render() throws Exception
	{
		// The bounds are truncated to ints, and the same four values feed both the rectangle
		// passed to draw and the renderer.
		int left = (int) this.shape.getLeft();
		int top = (int) this.shape.getTop();
		int right = (int) this.shape.getRight();
		int bottom = (int) this.shape.getBottom();
		RectangleF2 rect = new RectangleF2(left, top, right, bottom);
		GraphicsState2 state = this.canvas.saveState();
		this.canvas.setOption(4, true);
		int adj1 = 23400;
		int adj2 = 24400;
		int adj3 = 25200;
		int adj4 = 21600;
		int adj5 = 25200;
		int adj6 = 4050;
		int adj7 = 23400;
		int adj8 = 4050;
		// Each property with id 327 to 334 overrides the matching adjust value, and for duplicate
		// ids the last one wins. A non-empty list with no matching id still rebuilds the array
		// from the defaults.
		if (this.shape.properties.items.size() > 0)
		{
			Iterator iterator = this.shape.properties.items.iterator();

			while (iterator.hasNext())
			{
				ArcInfo property = (ArcInfo) iterator.next();
				if (property.getId() == 327)
				{
					adj1 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 328)
				{
					adj2 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 329)
				{
					adj3 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 330)
				{
					adj4 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 331)
				{
					adj5 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 332)
				{
					adj6 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 333)
				{
					adj7 = ValueConverter.toInt(property.getValue());
				}

				if (property.getId() == 334)
				{
					adj8 = ValueConverter.toInt(property.getValue());
				}
			}

			this.adjustments = new int[]
				{adj1, adj2, adj3, adj4, adj5, adj6, adj7, adj8};
		}

		ChartGeometry geometry = new ChartGeometry(pathPoints, pathTypes, adjustProperties, this.adjustments, textBoxes, 21600, 21600, -2147483648, -2147483648, guidePoints);
		// An empty fill is set to white on the shape itself, before its fill color is read for the
		// renderer, so the change stays on the shape.
		if (this.shape.getFill().isEmpty())
		{
			this.shape.getFill().setColor(Color.getWhite());
		}

		ShapeRenderer2 renderer = new ShapeRenderer2(43, left, top, right, bottom, this.shape.getStroke().getLineColor(), this.shape.getStroke().getLineWidth(), this.shape.getFill().getFillColor(), geometry);
		renderer.setRotation(this.shape.getRotation());
		renderer.draw(this.canvas, this.shape, rect);
		super.renderText();
		this.canvas.restoreState(state);
	}
}
