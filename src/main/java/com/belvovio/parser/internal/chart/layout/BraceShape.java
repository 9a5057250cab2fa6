/*
 * Builds the outline path of a brace-style shape inside a bounding rectangle, choosing one of two
 * arc-and-line layouts from the inherited adjustments orientation. Text is drawn in the middle two
 * thirds of the rectangle. Anchor points come from the rectangle alone, whatever the orientation.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.render.chart.layout.port.core.drawing.paths.GraphicsPath2;

class BraceShape extends ShapeRenderer5 {

    BraceShape(Canvas renderer, float x0, float y0, ShapeStyle3 style) throws Exception {
        super(renderer, x0, y0, style);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 rect) {
        GraphicsPath2 path;
        float x0 = rect.getX();
        float y0 = rect.getY();
        float dx = rect.getWidth();
        float dy = rect.getHeight();
        path = new GraphicsPath2();
        // Orientations 1 and 2 share one layout and 3 and 4 share the other; any other value
        // returns an empty path. Each arc is an ellipse segment 0.3·dx wide that spans the full
        // height.
        switch (adjustments.orientation) {
            case 1:
            case 2:
                path.addArc(x0, y0, 0.3f * dx, dy, 90, 180);
                // The straight edges run from 0.15·dx to 0.85·dx, so with x0 = 0 and dx = 100 they
                // run from 15 to 85.
                path.addLine(x0 + 0.15f * dx, y0, x0 + 0.85f * dx, y0);
                path.addArc(x0 + 0.85f * dx, y0, 0.3f * dx, dy, 270, -180);
                path.addLine(x0 + 0.85f * dx, y0 + dy, x0 + 0.15f * dx, y0 + dy);
                break;
            case 3:
            case 4:
                path.addLine(x0, y0, x0 + 0.15f * dx, y0);
                path.addArc(x0 + rect.getWidth() * 0.7f, y0,
                        0.3f * dx,
                        dy,
                        270,
                        180);
                path.addLine(x0 + 0.85f * dx, y0 + dy, x0, y0 + dy);
                // This arc's box starts 0.15·dx left of x0, so the outline reaches past the
                // rectangle's left edge.
                path.addArc(x0 - 0.15f * dx, y0, 0.3f * dx, dy, 90, -180);
                break;
            default:
                break;
        }
        return path;
    }

    @Override
    void drawTextBody(RectangleF2 rect) throws Exception {
        super.drawTextBody(insetRect(rect));
    }

    private RectangleF2 insetRect(RectangleF2 rect) {
        float x0 = rect.getX();
        float y0 = rect.getY();
        float dx = rect.getWidth();
        float dy = rect.getHeight();
        // A sixth of the width is cut from each side: dx = 120 gives a box that starts at x0 + 20,
        // is 80 wide and keeps its height.
        float insetX = dx / 6f;
        return new RectangleF2(x0 + insetX, y0, 2 * dx / 3f, dy);
    }

    static PointF2[] getAnchorPoints(RectangleF2 rect) {
        float x0 = rect.getX();
        float y0 = rect.getY();
        float right = rect.getX() + rect.getWidth();
        float bottom = rect.getY() + rect.getHeight();
        float centerX = x0 + rect.getWidth() / 2;
        float centerY = y0 + rect.getHeight() / 2;
        float dx = rect.getWidth();
        rect.getHeight();
        PointF2[] points = new PointF2[4];
        // The points are top centre, left middle, bottom centre and a right point pulled in by
        // 0.15·dx. A rect (0, 0, 100, 50) gives (50,0), (0,25), (50,50) and (85,25).
        points[0] = new PointF2(centerX, y0);
        points[1] = new PointF2(x0, centerY);
        points[2] = new PointF2(centerX, bottom);
        points[3] = new PointF2(right - 0.15f * dx, centerY);
        return points;
    }
}
