/*
 * Builds the outline of a horizontal band whose two ends are half-ellipses, and lays out its text
 * inside that band. createClip traces the outline, and renderTextBody shrinks the rectangle
 * through computeTextBounds before passing it to the base class.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.office.spreadsheet.cells.platform.system.drawing.drawing2d.GraphicsPath2;

class ArcShapeRenderer extends ShapeBase {
    ArcShapeRenderer(RenderSurface surface, float x, float y, ShapeStyle2 options) {
        super(surface, x, y, options);
    }

    @Override
    GraphicsPath2 createClip(RectangleF2 rect) {
        float left = rect.getX();
        float top = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        GraphicsPath2 path = new GraphicsPath2();

        // Each end cap comes from the ellipse that fits a strip 30% of the width wide, so its
        // centre lies 15% in from its side. The straight edges run between those centres (0.85w
        // and 0.15w), so they meet the ends of the arcs.
        path.addArc(left + width * 0.7f, top, width * 0.3f, height, 270, 180);
        path.addLine(left + width * 0.85f, top + height, left + width * 0.15f, top + height);

        path.addArc(left, top, width * 0.3f, height, 90, 180);
        path.addLine(left + width * 0.15f, top, left + width * 0.85f, top);

        return path;
    }

    @Override
    void renderTextBody(RectangleF2 rect) throws Exception {
        super.renderTextBody(computeTextBounds(rect));
    }

    /**
     * Takes the insets that getInnerBounds gives for the left end strip and applies them on every
     * side of the full rectangle. For rect (0,0,100,40), if the strip's inner bounds start at
     * (4,6), the result is (4,6,92,28).
     */
    private RectangleF2 computeTextBounds(RectangleF2 rect) {
        RectangleF2 r1 = BoundsCalculator.getInnerBounds(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth() * 0.3f, rect.getHeight()));

        float xMargin = r1.getX() - rect.getX();
        float yMargin = r1.getY() - rect.getY();

        RectangleF2 r2 = new RectangleF2(r1.getX(), r1.getY(), rect.getWidth() - 2 * xMargin, rect.getHeight() - 2 * yMargin);

        return r2;
    }
}
