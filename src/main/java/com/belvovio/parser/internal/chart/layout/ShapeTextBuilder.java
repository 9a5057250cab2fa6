/*
 * Builds a six-point pointed outline as the clip for a shape and lays out the shape's text inside
 * its bounds. createClip sizes the notch from the first adjustment value, or a default ratio, then
 * orders the points by shape type. renderText resets the canvas and narrows the text rectangle by
 * line width, font size and a ninth of the width. It then hands the rectangle to
 * BoundsCalculator.drawText.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.compat.system.drawing.paths.GraphicsPath2;

class ShapeTextBuilder extends ShapeBase {
    ShapeTextBuilder(ChartSpace canvas, float maxWidth, float maxHeight, ChartOptions options) {
        super(canvas, maxWidth, maxHeight, options);
    }
    @Override
    GraphicsPath2 createClip(RectangleF2 bounds) {
        float x = bounds.getX(), y = bounds.getY(), w = bounds.getWidth(), h = bounds.getHeight();
        float rx = 0;
        if (shape.geometry.adjustValues.size() > 0) {
            // The adjustment value is given in 1/21600 of the width.
            float ratio = AngleConverter.toFloat(Integer.valueOf(((ArcInfo) shape.geometry.adjustValues.get(0)).getValue())) / 21600.0f;
            // rx is the part of the width left over after the ratio. With w 100 and a ratio of
            // 0.75, rx is 25, so the tip starts at x + 75 and the notch reaches in to x + 25.
            rx = w - w * ratio;
        }
        else
            rx = w - w * 0.7343981f;
        GraphicsPath2 gp2 = new GraphicsPath2();
        PointF2[] points = new PointF2[6];
        // Types 1 and 2 point to the right, types 3 and 4 to the left.
        switch (shape.shapeType) {
            case 1:
            case 2:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + w - rx, y);
                points[2] = new PointF2(x + w, y + h / 2);
                points[3] = new PointF2(x + w - rx, y + h);
                points[4] = new PointF2(x, y + h);
                points[5] = new PointF2(x + rx, y + h / 2);
                // addPolygon closes the outline itself, while the left-pointing branch adds six
                // lines that end back at the first point.
                gp2.addPolygon(points);
                return gp2;
            case 3:
            case 4:
                points[0] = new PointF2(x + w, y);
                points[1] = new PointF2(x + rx, y);
                points[2] = new PointF2(x, y + h / 2);
                points[3] = new PointF2(x + rx, y + h);
                points[4] = new PointF2(x + w, y + h);
                points[5] = new PointF2(x + w - rx, y + h / 2);
                gp2.addLine(points[0], points[1]);
                gp2.addLine(points[1], points[2]);
                gp2.addLine(points[2], points[3]);
                gp2.addLine(points[3], points[4]);
                gp2.addLine(points[4], points[5]);
                gp2.addLine(points[5], points[0]);
                return gp2;
        }
        // Any other shape type yields an empty path.
        return gp2;
    }
    @Override
    void renderText() throws Exception {
        canvas.reset();
        RectangleF2 cf = shape.getBounds();
        // When a line is drawn, each side moves in by half the line width so the text stays inside
        // the stroke.
        if (!shape.getLine().isEmpty()) cf.inflate(-(shape.getLine().getWidth()  / 2), -(shape.getLine().getWidth() / 2));
        // Taken from the width of shape.getBounds(): a width of 90 gives an extra margin of 10.
        float lineHeight = (shape.getBounds().getWidth() / 9);
        float left = BoundsCalculator.toPixels(shape.getFont().getSize());
        // Orientations 7 and 9 push the left edge right, and 0 and 8 pull the right edge in. The
        // font-size margin applies only when the matching inset is zero, while the width-based
        // margin always applies. Other orientations keep the rectangle as it is.
        if (shape.getTextOrientation() == 7 || shape.getTextOrientation() == 9) {
            if ((int)(shape.getInsets().getLeft()) == 0) cf.setX((cf.getX()) + left);
            cf.setX((cf.getX()) + lineHeight);
        }
        else if (shape.getTextOrientation() == 0 || shape.getTextOrientation() == 8) {
            if ((int)(shape.getInsets().getRight()) == 0) cf.setWidth((cf.getWidth()) - left);
            cf.setWidth((cf.getWidth()) - lineHeight);
        }
        // A text of exactly one newline draws nothing, even though the canvas has already been
        // reset.
        if (shape.getText().equals("\n")) return;
        BoundsCalculator.drawText(canvas, shape, cf, shape.getText(),
                shape.getTextFormat(), shape.getFont(), shape.getTextColor(), shape.getTextOrientation(), shape.getTextRotation());
    }
}
