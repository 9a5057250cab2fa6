/*
 * Paints an ellipse that fills the shape's bounds, two small ellipses in its upper part and a
 * curve across its lower part whose bend comes from the first adjust value. The state is saved
 * first and restored after the text is rendered, so the rendering hint set here covers the text
 * but nothing painted later.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.cells.core.common.rendering.Pen2;
import com.belvovio.parser.internal.office.cells.core.platform.system.AngleConverter;
import com.belvovio.parser.internal.office.cells.core.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.office.cells.core.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.cells.core.platform.system.drawing.drawing2d.GraphicsState2;

class GaugeSymbolShape extends ShapeRenderer5
{
    GaugeSymbolShape(Canvas canvas, float offset, float scale, ShapeStyle3 shapeStyle3) throws Exception
	{
        super(canvas, offset, scale, shapeStyle3);
    }

    @Override
    void paintShape() throws Exception
	{
		// Save current graphics state
		GraphicsState2 currentState = graphics.save();

		graphics.setRenderingHint(4, true);

		RectangleF2 bound = new RectangleF2(left, top, shape.getSize().getWidth(), shape.getSize().getHeight());

		GraphicsPath2 path = new GraphicsPath2();
		path.addEllipse(bound);

		Brush2 fillBrush = BorderGeometry.createFillForShape(shape.getFillFormat(), path);

		Pen2 borderPen = BorderGeometry.createPen(shape.getLineFormat());

		graphics.fillEllipse(fillBrush, bound);
		graphics.drawEllipse(borderPen, bound);

		Brush2 smallCircleBrush =
			BorderGeometry.applyColorTransform(fillBrush, new ColorTransform());
		// Each small ellipse is a tenth of the shape's width and height, placed 30% down and 30%
		// or 60% across from the shape's position plus offset.
		graphics.fillEllipse(
			smallCircleBrush,
			shape.getX() + shape.getSize().getWidth() * 0.3f + offset,
			shape.getY() + shape.getSize().getHeight() * 0.3f + offset,
			shape.getSize().getWidth() * 0.1f, shape.getSize().getHeight() * 0.1f);
		graphics.drawEllipse(
			borderPen,
			shape.getX() + shape.getSize().getWidth() * 0.3f + offset,
			shape.getY() + shape.getSize().getHeight() * 0.3f + offset,
			shape.getSize().getWidth() * 0.1f, shape.getSize().getHeight() * 0.1f);

		graphics.fillEllipse(
			smallCircleBrush,
			shape.getX() + shape.getSize().getWidth() * 0.6f + offset,
			shape.getY() + shape.getSize().getHeight() * 0.3f + offset,
			shape.getSize().getWidth() * 0.1f, shape.getSize().getHeight() * 0.1f);
		graphics.drawEllipse(
			borderPen,
			shape.getX() + shape.getSize().getWidth() * 0.6f + offset,
			shape.getY() + shape.getSize().getHeight() * 0.3f + offset,
			shape.getSize().getWidth() * 0.1f, shape.getSize().getHeight() * 0.1f);

		// These locals shadow the inherited left and top and describe a band starting at 2/9 of
		// the width and 7/10 of the height, 5/9 wide and 1/10 high.
		float left = shape.getSize().getWidth() * 2 / 9;
		float top = shape.getSize().getHeight() * 7 / 10;
		float width = shape.getSize().getWidth() * 5 / 9;
		float height = shape.getSize().getHeight() * 1 / 10;

		float heightSquare = 0.0f;
		float radius = 0.0f;
		float angle = 0.0f;

		if (shape.getAdjustValues() != null)
		{
			if (shape.getAdjustValues().values.size() > 0)
			{
				// The adjust value counts in ten-thousandths of the band height, so 10000 makes
				// heightSquare equal the band height and a negative value bends the curve the
				// other way.
				heightSquare = AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / 10000.0f * height;
			}
			else
			{
				heightSquare = 0.5f * height;
			}
		}
		else
		{
			heightSquare = 0.5f * height;
		}

		// The arc radius and half angle follow from the chord width and the arc height
		float absHeightSquare = Math.abs(heightSquare);
		// Example: a 162 by 100 shape with no adjust value gives width 90, height 10 and
		// heightSquare 5, so radius is (400 + 8100) / 80 = 106.25 and angle is asin(45 / 106.25),
		// about 25 degrees; a zero heightSquare leaves both at 0 and a straight line is drawn.
		if (absHeightSquare != 0.0f)
		{
			radius = (16.0f * absHeightSquare * absHeightSquare + width * width)
				/ 16.0f / absHeightSquare;

			angle = AngleConverter.toFloat(
				180.0 * Math.asin(width / 2.0f / radius) / Math.PI);
		}

		if (heightSquare < 0.0f)
		{
			graphics.drawArc(borderPen, left + width / 2.0f - radius + offset + shape.getX(),
				top + height / 2.0f - absHeightSquare + offset + shape.getY(),
				2 * radius, 2 * radius, 270 - angle, 2 * angle);
		}
		else if (heightSquare > 0.0f)
		{
			// For a positive heightSquare the circle's lowest point is at the band middle plus
			// heightSquare, and the chord lies 2 * heightSquare above it; in the example these are
			// 80 and 70, the band's bottom and top.
			graphics.drawArc(borderPen, left + width / 2.0f - radius + offset + shape.getX(),
				top + height / 2.0f + absHeightSquare - 2 * radius + offset + shape.getY(),
				2 * radius, 2 * radius, 90 - angle, 2 * angle);
		}
		else
		{
			graphics.drawLine(borderPen, left + offset + shape.getX(),
				top + height / 2.0f + offset + shape.getY(),
				left + width + offset + shape.getX(),
				top + height / 2.0f + offset + shape.getY());
		}
		super.renderText();

		graphics.restore(currentState);
	}
}
