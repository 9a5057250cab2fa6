/*
 * Builds the outline of an 11-point polygon made of a full-width rectangle, a centred shaft and a
 * triangular point at the opposite edge. Shape types 1 and 4 put the rectangle at the top and the
 * point at the bottom centre; types 2 and 3 mirror this vertically. createEmptyPath also stores
 * the rectangle part in bounds, and renderText lays the text body out in that rectangle.
 * computeShapePoints separately gives four edge points for a rectangle and optional geometry.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;

class ShapePathBuilder extends ShapeRenderer5
{
    ShapePathBuilder(ChartSpace chartSpace, float x, float y, ShapeStyle3 shape)
            throws Exception {
        super(chartSpace, x, y, shape);
        // Until createEmptyPath runs, text bounds cover the whole shape at the given origin.
        bounds = new RectangleF2(x, y, shape.getPageResources().getWidth(), shape.getPageResources().getHeight());
    }

    private GraphicsPath2 pathCache = null;

    private RectangleF2 bounds = new RectangleF2();

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 bounds)
    {
        GraphicsPath2 path = null;
        PointF2[] pts = null;

        float xPos = originX;
        float yPos = originY;
        float width = shape.getPageResources().getWidth();
        float height = shape.getPageResources().getHeight();

        float x1 = 0;
        float x2 = 0;
        float x3 = 0;
        float x4 = 0;
        float x5 = 0;
        float y1 = 0;
        float y2 = 0;
        float y3 = 0;
        // Shaft width, head half-width and head length scale with the smaller side, so a wide,
        // flat shape does not get an oversized point.
        float m = Math.min(width, height);

        if (shape.getAdjustments() != null)
        {
            // A non-empty adjustment list must hold at least four entries, because indices 0 to 3
            // are read and each is scaled by 1/100000.
            if (shape.getAdjustments().values.size() > 0)
            {
                x1 = m * (AngleConverter.toFloat(shape.getAdjustments().values
                        .get(0)) / 100000f);
                x2 = m * AngleConverter.toFloat(shape.getAdjustments().values
                        .get(1)) / 100000f;
                x3 = m * AngleConverter.toFloat(shape.getAdjustments().values
                        .get(2)) / 100000f;
                y3 = height * AngleConverter.toFloat(shape.getAdjustments().values
                        .get(4 - 1)) / 100000f;
            }
            else
            {
                // Defaults match those used with no adjustments at all: a quarter of the smaller
                // side, and 0.66019 of the height for the rectangle.
                x1 = m * 0.25f;
                x2 = m * 0.25f;
                x3 = m * 0.25f;
                y3 = height * 0.66019f;
            }
        }
        else
        {
            x1 = m * 0.25f;
            x2 = m * 0.25f;
            x3 = m * 0.25f;

            y3 = height * 0.66019f;
        }
        // x4 is where the head starts, y1 is the head's inset from each side and y2 is the shaft's
        // inset. For example, width 200 and height 100 with defaults give m=100, x1=x2=x3=25,
        // y3=66.019, x4=75, y1=75 and y2=87.5.
        x4 = height - x3;
        y1 = width / 2 - x2;
        y2 = width / 2 - x1 / 2;
        pts = new PointF2[11];
        path = new GraphicsPath2();

        if (shape.shapeType == 1
                || shape.shapeType == 4)
        {
            {
                // For the example at origin (0,0), the shaft runs from x=87.5 to 112.5 between
                // y=66.019 and 75, the head spans x=75 to 125 at y=75, and the tip is at
                // (100,100).
                pts[0] = new PointF2(xPos, yPos);
                pts[1] = new PointF2(xPos, yPos + y3);
                pts[2] = new PointF2(xPos + y2, yPos + y3);
                pts[3] = new PointF2(xPos + y2, yPos + x4);
                pts[4] = new PointF2(xPos + y1, yPos + x4);
                pts[5] = new PointF2(xPos + width / 2f, yPos + height);
                pts[6] = new PointF2(xPos + width - y1, yPos + x4);
                pts[7] = new PointF2(xPos + width - y2, yPos + x4);
                pts[8] = new PointF2(xPos + width - y2, yPos + y3);
                pts[9] = new PointF2(xPos + width, yPos + y3);
                pts[10] = new PointF2(xPos + width, yPos);
            }
        }
        else if (shape.shapeType == 2
                || shape.shapeType == 3)
        {
            {
                // The mirrored form measures from the bottom: the rectangle occupies the last y3
                // of the height and the tip sits at the top centre.
                pts[0] = new PointF2(xPos, yPos + height - y3);
                pts[1] = new PointF2(xPos + y2, yPos + height - y3);
                pts[2] = new PointF2(xPos + y2, yPos + x3);
                pts[3] = new PointF2(xPos + y1, yPos + x3);
                pts[4] = new PointF2(xPos + width / 2f, yPos);
                pts[5] = new PointF2(xPos + width - y1, yPos + x3);
                pts[6] = new PointF2(xPos + width - y2, yPos + x3);
                pts[7] = new PointF2(xPos + width - y2, yPos + height - y3);
                pts[8] = new PointF2(xPos + width, yPos + height - y3);
                pts[9] = new PointF2(xPos + width, yPos + height);
                pts[10] = new PointF2(xPos, yPos + height);
            }
        }
        // pts[0] is the rectangle's top-left corner in both forms, so bounds becomes the rectangle
        // part of the outline, of height y3.
        this.bounds = new RectangleF2(pts[0].getX(), pts[0].getY(), width, y3);
        path.addPolygon(pts);
        return path;

    }

    @Override
    void renderText() throws Exception
    {
        // Text uses whatever bounds holds at call time: the full shape before createEmptyPath, and
        // the rectangle part after it.
        super.drawTextBody(bounds);
    }

    static PointF2[] computeShapePoints(RectangleF2 rect, Geometry geom)
    {
        float centerX, centerY, right, bottom, left, top;
        left = rect.getX();
        top = rect.getY();
        right = rect.getX() + rect.getWidth();
        bottom = rect.getY() + rect.getHeight();
        centerX = left + (rect.getWidth() / 2);
        centerY = top + (rect.getHeight() / 2);

        float w = rect.getWidth(); // horizontal size of the shape
        float h = rect.getHeight(); // vertical size of the shape

        // The adjust value
        float adjheight = h * 0.64616f;
        // A non-empty adjustment list needs at least four entries, since index 3 is read and used
        // as a fraction of the height.
        if ((geom != null) && (geom.getShapeAdjustValues().getCount() > 0))
        {
            // Get the adjust value
            adjheight = h * (float)geom.getShapeAdjustValues().get(3).getValue();
        }

        PointF2[] pt2f = new PointF2[4];

        // Top Center
        pt2f[0] = new PointF2(centerX, top);
        // Left Center
        pt2f[1] = new PointF2(left, top + adjheight / 2);
        // Bottom Center
        pt2f[2] = new PointF2(centerX, bottom);
        // Right Center
        pt2f[3] = new PointF2(right, pt2f[1].getY()); // the same Y coordinate as for the Left Center

        return pt2f;
    }
}
