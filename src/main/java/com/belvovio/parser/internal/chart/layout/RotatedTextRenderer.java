/*
 * Paints a rectangular shape and its text onto a canvas after first mirroring the drawing surface.
 * The constructor replaces the graphics transform according to the flip mode: 2 flips vertically,
 * 3 flips both ways and 4 flips horizontally, while any other mode keeps the inherited transform.
 * paintShape fills and strokes the paths built by BorderGeometry, then lays the text body out in
 * the bounds of the first path.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.drawing.drawing2d.Matrix2;

class RotatedTextRenderer extends ShapeRenderer5 {
	RotatedTextRenderer(Canvas canvas, float width, float height, ShapeStyle3 shape) throws Exception {
		super(canvas, width, height, shape);
		// Mirror the drawing surface according to the flip mode.
		switch (this.shape.flipMode) {
			case 2: {
				// y becomes height - y, so y = 0 maps to the bottom edge. The transform is reset
				// first, so the mirror replaces the current one instead of being combined with it.
				Matrix2 org = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.shape.getSize().getHeight());
				graphics.resetTransform();
				graphics.multiplyTransform(org);
				break;
			}
			case 3: {
				Matrix2 org = new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, this.shape.getSize().getWidth(), this.shape.getSize().getHeight());
				graphics.resetTransform();
				graphics.multiplyTransform(org);
				break;
			}
			case 4: {
				Matrix2 org = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, this.shape.getSize().getWidth(), 0.0f);
				graphics.resetTransform();
				graphics.multiplyTransform(org);
				break;
			}
		}
	}

	@Override
	void paintShape() throws Exception {
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(shape.getRectangle());
		Brush2 brush = BorderGeometry.createFillForShape(shape.getFill(), path);
		Brush2 color = BorderGeometry.createDefaultFill(shape.getFill(), path);
		// Saving the state lets restore undo the rendering hint and any graphics changes made
		// while painting.
		GraphicsState2 state = graphics.save();
		graphics.setRenderingHint(4, true);
		Pen2 pen = BorderGeometry.createPen(shape.getBorder());
		RectangleF2 bounds = shape.getRectangle();
		if (!shape.getFill().isEmpty()) {
			// The code needs at least six fill paths: paths 1 to 3 get the shape's fill brush,
			// paths 4 and 5 get the default fill, and path 0 only supplies the text bounds.
			GraphicsPath2[] shapes = BorderGeometry.buildPaths(shape, true);
			int n = shapes.length;
			for (int i = 1; i < 4; i++) {
				graphics.fillPath(brush, shapes[i]);
			}
			graphics.fillPath(color, shapes[4]);
			graphics.fillPath(color, shapes[5]);
			bounds = shapes[0].getBounds(new Matrix2());
		}
		// Border paths from index 1 on are stroked. When both fill and border are present, the
		// border's path 0 decides the final text bounds.
		if (!shape.getBorder().isEmpty()) {
			GraphicsPath2[] shapes = BorderGeometry.buildPaths(shape, false);
			int n = shapes.length;
			for (int i = 1; i < n; i++) {
				graphics.drawPath(pen, shapes[i]);
			}
			bounds = shapes[0].getBounds(new Matrix2());
		}
		super.drawTextBody(bounds);
		graphics.restore(state);
	}
}
