/*
 * Draws a box-shaped shape whose end is an ellipse, like a cylinder, and then lays out its text.
 * render saves the canvas state and works out the cap thickness. It fills the cap ellipse and the
 * body, strokes the outline, calls renderText, and restores the state last. The thickness field is
 * set in render and read by renderText, so renderText depends on render having run first.
 * Directions 2 and 3 draw the full cap ellipse in the bottom strip, and directions 1 and 4 in the
 * top strip. Any other direction draws no fill or outline when the thickness is nonzero.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.office.chart.layout.shape.geometry.model.graphics.GraphicsPath2;
import com.belvovio.parser.internal.office.chart.layout.shape.geometry.model.graphics.GraphicsState2;

class BorderPainter extends ShapeBase
{
	/**
	 * Cap height in the same units as the bounds, kept as a field so renderText can move the text
	 * down by it.
	 */
	private float thickness = 0F;

	BorderPainter(Canvas pCanvas, float pLeft, float pTop, ShapeStyle2 pShape)
	{
		super(pCanvas, pLeft, pTop, pShape);
	}

	@Override
	void render() throws Exception
	{
		float x = this.baseX;
		float y = this.baseY;
		float width = shape.getBounds().getWidth();
		float height = shape.getBounds().getHeight();
		RectangleF2 bounds = new RectangleF2(x, y, width, height);
		// The state is saved before option 4 is set so that both are undone at the end, after the
		// text is drawn.
		GraphicsState2 graphicsState = canvas.saveState();

		canvas.setOption(4, true);

		GraphicsPath2 path = new GraphicsPath2();

		path.addRectangle(bounds);

		Brush2 brush = BoundsCalculator.createBrush(shape.getFill(), path);
		Pen2 pen = BoundsCalculator.createPen(shape.getLine());

		// the first adjustment value gives the cap height in 1/21600 parts of the shape height
		if ((shape.geometry.adjustments.size() > 0))
		{
			// Example: a height of 100 and an adjustment of 5400 give 100 * 5400 / 21600 = 25, the
			// same as the default quarter.
			thickness = bounds.getHeight() * ((AdjustmentValue) shape.geometry.adjustments.get(0)).getValue() / 21600;
		}
		else
		{
			thickness = bounds.getHeight() * 0.25F;
		}

		PointF2[] points = new PointF2[4];

		if (!shape.getFill().isEmpty())
		{
			// A zero thickness would make an ellipse with no height, so the plain rectangle is
			// filled instead.
			if (thickness == 0F)
			{
				canvas.fillRectangle(brush, bounds);
			}
			else
			{
				Brush2 b = null;
				switch (shape.direction)
				{
					case 2:
					case 3:
					{
						RectangleF2 fr = new RectangleF2(x, y + height - thickness, width, thickness);
						// fr2 is a separate rectangle because it is moved with setY later, while
						// fr must keep the bottom strip for the cap ellipse.
						RectangleF2 fr2 = new RectangleF2(x, y + height - thickness, width, thickness);

						// The points lie half a cap height in from the top and the bottom edges.
						// With height 100, thickness 25 and baseY 0, they sit at y 87.5 and 12.5.
						points[0] = new PointF2(baseX, height - thickness / 2 + baseY);
						points[1] = new PointF2(bounds.getWidth() + baseX, height - thickness / 2 + baseY);
						points[2] = new PointF2(bounds.getWidth() + baseX, thickness / 2 + baseY);
						points[3] = new PointF2(baseX, thickness / 2 + baseY);

						if (shape.getFill().hasGradient())
						{
							// A gradient cap brush spans the whole rectangle path, while a solid
							// colour that is not white gets a brush over the cap strip only.
							b = BoundsCalculator.createPathBrush(shape.getFill(), path, 0.8F, 0F);
						}
						else if (shape.getFill().getColor().toArgb() == Color.getWhite().toArgb())
						{
							// a white fill reuses the body brush for the cap in this direction
							b = brush;
						}
						else
						{
							b = BoundsCalculator.createRectangleBrush(shape.getFill(), fr, 0.8F, 80F);
						}

						// The cap ellipse is filled first, so the body path filled afterwards with
						// the body brush paints over the part of it that they share.
						canvas.fillEllipse(b, fr);

						GraphicsPath2 p = new GraphicsPath2();

						p.addArc(fr2, 0F, -180F);
						p.addLine(points[0], points[3]);

						// Moves the copy to the top strip so the second arc is taken from an
						// ellipse at baseY.
						fr2.setY(baseY);

						p.addArc(fr2, 180F, 180F);
						p.addLine(points[2], points[1]);
						p.closeFigure();

						canvas.fillPath(brush, p);
					}
					break;
					case 1:
					case 4:
					{
						RectangleF2 fr = new RectangleF2(bounds.getLocation(), new SizeF2(bounds.getWidth(), thickness));
						RectangleF2 fr2 = new RectangleF2(bounds.getLocation(), new SizeF2(bounds.getWidth(), thickness));

						points[0] = new PointF2(baseX, thickness / 2 + baseY);
						points[1] = new PointF2(bounds.getWidth() + baseX, thickness / 2 + baseY);
						// This works out to height - thickness / 2 + baseY. For example, 100 -
						// 12.5 = 87.5 when thickness is 25 and baseY is 0.
						points[2] = new PointF2(bounds.getWidth() + baseX, thickness + (bounds.getHeight() - 2 * thickness) + thickness / 2 + baseY);
						points[3] = new PointF2(baseX, thickness + (bounds.getHeight() - 2 * thickness) + thickness / 2 + baseY);

						if (shape.getFill().hasGradient())
						{
							b = BoundsCalculator.createPathBrush(shape.getFill(), path, 0.8F, 0F);
						}
						else if (shape.getFill().getColor().toArgb() == Color.getWhite().toArgb())
						{
							// A white fill reuses the body brush for the cap here, as in
							// directions 2 and 3.
							b = brush;
						}
						else
						{
							b = BoundsCalculator.createRectangleBrush(shape.getFill(), fr, 0.8F, 80F);
						}

						canvas.fillEllipse(b, fr);

						GraphicsPath2 p = new GraphicsPath2();

						p.addArc(fr2, 0F, 180F);
						p.addLine(points[0], points[3]);

						// This works out to height - thickness + baseY, the bottom strip, which is
						// 75 for a height of 100 and a thickness of 25.
						fr2.setY(thickness + (bounds.getHeight() - 2 * thickness + baseY));

						p.addArc(fr2, 180F, -180F);
						p.addLine(points[2], points[1]);
						p.closeFigure();

						canvas.fillPath(brush, p);
					}
					break;
				}
			}
		}

		if (!shape.getLine().isEmpty())
		{
			if (thickness == 0F)
			{
				// The int casts drop the fractional part of each coordinate and size.
				canvas.drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
			}
			else
			{
				switch (shape.direction)
				{
					case 2:
					case 3:
					{
						RectangleF2 fr = new RectangleF2(x, y + height - thickness, width, thickness);
						RectangleF2 fr2 = new RectangleF2(x, y + height - thickness, width, thickness);

						points[0] = new PointF2(baseX, height - thickness / 2 + baseY);
						points[1] = new PointF2(bounds.getWidth() + baseX, height - thickness / 2 + baseY);
						points[2] = new PointF2(bounds.getWidth() + baseX, thickness / 2 + baseY);
						points[3] = new PointF2(baseX, thickness / 2 + baseY);

						// The outline draws the full cap ellipse and then each arc and side on its
						// own, rather than stroking one closed path.
						canvas.drawEllipse(pen, fr);
						canvas.drawArc(pen, fr2, 0F, -180F);
						canvas.drawLine(pen, points[0], points[3]);

						fr2.setY(baseY);

						canvas.drawArc(pen, fr2, 180F, 180F);
						canvas.drawLine(pen, points[2], points[1]);
					}
					break;
					case 1:
					case 4:
					{
						RectangleF2 fr = new RectangleF2(bounds.getLocation(), new SizeF2(bounds.getWidth(), thickness));
						RectangleF2 fr2 = new RectangleF2(bounds.getLocation(), new SizeF2(bounds.getWidth(), thickness));

						points[0] = new PointF2(baseX, thickness / 2 + baseY);
						points[1] = new PointF2(bounds.getWidth() + baseX, thickness / 2 + baseY);
						points[2] = new PointF2(bounds.getWidth() + baseX, thickness + (bounds.getHeight() - 2 * thickness) + thickness / 2 + baseY);
						points[3] = new PointF2(baseX, thickness + (bounds.getHeight() - 2 * thickness) + thickness / 2 + baseY);

						canvas.drawEllipse(pen, fr);
						canvas.drawArc(pen, fr2, 0F, 180F);
						canvas.drawLine(pen, points[0], points[3]);

						fr2.setY(thickness + (bounds.getHeight() - 2 * thickness + baseY));

						canvas.drawArc(pen, fr2, 180F, -180F);
						canvas.drawLine(pen, points[2], points[1]);
					}
					break;
				}
			}
		}

		renderText();

		canvas.restoreState(graphicsState);
	}

	@Override
	void renderText() throws Exception
	{
		canvas.reset();

		RectangleF2 bounds = shape.getBounds();

		if (!shape.getLine().isEmpty())
		{
			// Shrinks each side by half the pen width, so the text box ends where the stroke's
			// inner edge begins.
			bounds.inflate(-(shape.getLine().getWidth() / 2), -(shape.getLine().getWidth() / 2));
		}

		float offset = BoundsCalculator.computeOffset(shape.getFont().getSize());

		// Anchors 7 and 9 shift the box right by the font offset when the left margin truncates to
		// 0. Anchors 0 and 8 narrow it by that offset when the right margin truncates to 0. Other
		// anchors skip both.
		if (shape.getTextAnchor() != 7 && shape.getTextAnchor() != 9)
		{
			if ((shape.getTextAnchor() == 0 || shape.getTextAnchor() == 8) && (int) shape.getMargins().getRight() == 0)
			{
				bounds.setWidth(bounds.getWidth() - offset);
			}
		}
		else if ((int) shape.getMargins().getLeft() == 0)
		{
			bounds.setX(bounds.getX() + offset);
		}

		bounds.setX(bounds.getX() + (float) shape.getMargins().getLeft());
		// Besides the top margin, the cap thickness from render is added, whichever end the cap
		// was drawn at.
		bounds.setY(bounds.getY() + ((float) shape.getMargins().getTop() + thickness));
		bounds.setWidth(bounds.getWidth() - (float) shape.getMargins().getRight());
		bounds.setHeight(bounds.getHeight() - (float) shape.getMargins().getBottom());

		int minHeight = shape.getFont().getLineHeight();

		if (bounds.getHeight() < minHeight)
		{
			// Grows the box to one line height, centred on the old box. Example: a height of 10
			// and a line height of 16 give extra 3, so y moves up by 3 and the height becomes 16.
			float extra = (minHeight - bounds.getHeight()) / 2;
			bounds = new RectangleF2(bounds.getX(), bounds.getY() - extra, bounds.getWidth(), minHeight);
		}

		// Text made of a single newline is not drawn, even though the bounds were already
		// computed.
		if (shape.getText().equals("\n"))
		{
			return;
		}

		BoundsCalculator.drawText(canvas, shape, bounds, shape.getText(), shape.getTextStyle(), shape.getFont(), shape.getTextEffects(), shape.getTextAnchor(), shape.getTextOptions());
	}
}
