/*
 * Draws a rectangle with one corner cut off and a triangular flap over the cut, like a folded
 * corner, on the canvas. The cut depth comes from the first adjust value, or a default. The shape
 * variant picks which corner is cut. The five-point body and the three-point flap are filled and
 * outlined depending on the fill and line visibility flags, then the text is drawn, all inside a
 * saved canvas state that is restored at the end.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.office.cells.model.platform.lang.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.cells.model.platform.lang.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.office.cells.model.platform.lang.AngleConverter;
import com.belvovio.parser.internal.office.cells.model.platform.lang.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;

class ArrowPathShape2 extends ShapeBase
{
	ArrowPathShape2(Canvas canvas, float left, float top, ShapeStyle2 shape)
	{
		super(canvas, left, top, shape);
	}

	@Override
	void render() throws Exception
	{
		float x = this.baseX;
		float y = this.baseY;
		float width = shape.getBounds().getWidth();
		float height = shape.getBounds().getHeight();

		// The default depth is 17% of the width; an adjust value v gives 1 - v/21600, so v = 18000
		// gives about 0.167.
		float arrowDepth = 0.17f;
		if (shape.geometry.adjustValues.size() > 0)
			arrowDepth = 1 - AngleConverter.toFloat(((ArcInfo) shape.geometry.adjustValues.get (0)).getValue()) / 21600.0f;

		Pen2 stroke = BoundsCalculator.createPen (shape.getLine());

		// The same offset is used along both axes, so the cut is a square sized by the width: 0.17
		// × 120 = 20.4 for a width of 120.
		float xDepth = arrowDepth * width;
		// The state is saved before smoothing is changed, so the restore at the end undoes the
		// smoothing as well.
		GraphicsState2 state = this.canvas.save();
		this.canvas.setSmoothing(4, true);

		PointF2[] path = new PointF2[5];
		PointF2[] arrowPath = new PointF2[3];
		PointF2 p1, p2, p3, p4, p5, p6;
		// Each case fills the five body points clockwise from the top-left area and the three flap
		// points; for any other variant both arrays keep their null entries.
		switch (shape.variant)
		{
			// Variant 2 cuts the top-right corner, with p2 and p3 at the ends of the cut.
			case 2:
				p1 = new PointF2(x, y);
				p2 = new PointF2(x + width - xDepth, y);
				p3 = new PointF2(x + width, y + xDepth);
				p4 = new PointF2(x + width, y + height);
				p5 = new PointF2(x, y + height);
				// p6 lies 0.8 of the cut depth in from the corner along its diagonal, which makes
				// the flap's third point and folds the tip inward.
				p6 = new PointF2(x + width - xDepth * 0.8f, y + xDepth * 0.8f);
				path[0] = p1;
				path[1] = p2;
				path[2] = p3;
				path[3] = p4;
				path[4] = p5;
				arrowPath[0] = p2;
				arrowPath[1] = p3;
				arrowPath[2] = p6;
				break;

			// Variant 4 cuts the bottom-left corner, with p4 and p5 at the ends of the cut.
			case 4:
				p1 = new PointF2(x, y);
				p2 = new PointF2(x + width, y);
				p3 = new PointF2(x + width, y + height);
				p4 = new PointF2(x + xDepth, y + height);
				p5 = new PointF2(x, y + height - xDepth);
				p6 = new PointF2(x + xDepth * 0.8f, y + height - xDepth * 0.8f);
				path[0] = p1;
				path[1] = p2;
				path[2] = p3;
				path[3] = p4;
				path[4] = p5;
				arrowPath[0] = p4;
				arrowPath[1] = p5;
				arrowPath[2] = p6;
				break;

			// Variant 3 cuts the top-left corner, with p5 and p1 at the ends of the cut.
			case 3:
				p1 = new PointF2(x + xDepth, y);
				p2 = new PointF2(x + width, y);
				p3 = new PointF2(x + width, y + height);
				p4 = new PointF2(x, y + height);
				p5 = new PointF2(x, y + xDepth);
				p6 = new PointF2(x + xDepth * 0.8f, y + xDepth * 0.8f);
				path[0] = p1;
				path[1] = p2;
				path[2] = p3;
				path[3] = p4;
				path[4] = p5;
				arrowPath[0] = p1;
				arrowPath[1] = p5;
				arrowPath[2] = p6;
				break;

			// Variant 1 cuts the bottom-right corner, with p3 and p4 at the ends of the cut.
			case 1:
				p1 = new PointF2(x, y);
				p2 = new PointF2(x + width, y);
				p3 = new PointF2(x + width, y + height - xDepth);
				p4 = new PointF2(x + width - xDepth, y + height);
				p5 = new PointF2(x, y + height);
				p6 = new PointF2(x + width - xDepth * 0.8f, y + height - xDepth * 0.8f);
				path[0] = p1;
				path[1] = p2;
				path[2] = p3;
				path[3] = p4;
				path[4] = p5;
				arrowPath[0] = p3;
				arrowPath[1] = p4;
				arrowPath[2] = p6;
				break;
		}

		// fill shape
		if (!shape.getFill().isVisible())
		{
			GraphicsPath2 gpath = new GraphicsPath2();
			gpath.addPolygon(path);
			Brush2 brush = BoundsCalculator.createBrush(shape.getFill(), gpath);
			this.canvas.fillPolygon(brush, path);

			gpath = new GraphicsPath2();
			gpath.addPolygon(arrowPath);
			// The flap gets the same fill adjusted by the 0.8 and 0.0 factors, so it shows apart
			// from the body it lies on.
			brush = BoundsCalculator.createAdjustedBrush(shape.getFill(), gpath, 0.8f, 0.0f);
			this.canvas.fillPolygon(brush, arrowPath);
		}

		// draw outline
		if (!shape.getLine().isVisible())
		{
			this.canvas.drawPolygon(stroke, path);
			this.canvas.drawPolygon(stroke, arrowPath);
		}

		// render text
		super.renderText();

		// Text is drawn before the restore, so it still uses the smoothing set above.
		this.canvas.restore(state);
	}
}
