/*
 * Builds the outline of a four-way arrow as one 32-point polygon fitted to a bounding box.
 * createEmptyPath reads up to four adjustment values from the shape's palette list and turns them
 * into five lengths: shaft width, arrowhead half-width, arrowhead length, and the central body's
 * height and width. It then places every vertex from those lengths and the box edges.
 */
package com.belvovio.parser.internal.core.chart.layout;

import com.belvovio.parser.internal.core.chart.layout.platform.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.core.chart.layout.platform.system.drawing.geometry.GraphicsPath2;

/**
 * Adds only the path geometry to the base renderer; the constructor passes its arguments straight
 * through.
 */
class PointOutlineShapeRenderer extends ShapeRenderer5 {
    PointOutlineShapeRenderer(ChartSpace chartSpace, float x, float y, ShapeStyle3 style) throws Exception {
        super(chartSpace, x, y, style);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 bounds) {
        GraphicsPath2 path = new GraphicsPath2();
        float adj1 = 0;
        float adj2 = 0;
        float adj3 = 0;
        float adj4 = 0;
        float adj5 = 0;
        PointF2[] pts = new PointF2[32];
        // Shaft and arrowhead sizes scale with the shorter side so the arrow keeps its proportions
        // in a non-square box, while the body sizes scale with each side separately.
        float EyeWidth = Math.min(bounds.getWidth(), bounds.getHeight());
        if (shape.getColorPalette() != null) {
            // Adjustments are fractions in 1/100000 units: palette values are read where present,
            // defaults elsewhere; example: 18515 on a 100-wide box gives 18.515.
            if (shape.getColorPalette().values.size() > 0) {
                // Only the first value has no default here, because this branch requires at least
                // one value; values 2 and 3 fall back to 18515 and value 4 to 48123.
                adj1 = EyeWidth * ((float) AngleConverter.toFloat(shape.getColorPalette().values.get(0)) / 100000);
                adj2 = EyeWidth * (float) (shape.getColorPalette().values.size() > 1 ? AngleConverter.toFloat(shape.getColorPalette().values.get(1)) : 18515) / 100000;
                adj3 = EyeWidth * (float) (shape.getColorPalette().values.size() > 2 ? AngleConverter.toFloat(shape.getColorPalette().values.get(2)) : 18515) / 100000;
                float bodyValue = (float) (shape.getColorPalette().values.size() > 3 ? AngleConverter.toFloat(shape.getColorPalette().values.get(3)) : 48123);
                // The fourth value sets both body dimensions: adj4 along the height and adj5 along
                // the width.
                adj4 = (float) bounds.getHeight() * bodyValue / 100000;
                adj5 = (float) bounds.getWidth() * bodyValue / 100000;
            } else {
                // With an empty list, or with no palette at all, the same defaults apply to all
                // five lengths.
                adj1 = EyeWidth * ((float) 18515 / 100000);
                adj2 = EyeWidth * (float) 18515 / 100000;
                adj3 = EyeWidth * (float) 18515 / 100000;
                adj4 = (float) bounds.getHeight() * (float) 48123 / 100000;
                adj5 = (float) bounds.getWidth() * (float) 48123 / 100000;
            }
        } else {
            adj1 = EyeWidth * ((float) 18515 / 100000);
            adj2 = EyeWidth * (float) 18515 / 100000;
            adj3 = EyeWidth * (float) 18515 / 100000;
            adj4 = (float) bounds.getHeight() * (float) 48123 / 100000;
            adj5 = (float) bounds.getWidth() * (float) 48123 / 100000;
        }

        // Outline of an arrow pointing in four directions
        pts[0] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight() / 2);
        // Vertices run clockwise on screen: left tip pts[0], top tip pts[8], right tip pts[16] and
        // bottom tip pts[24]. Between tips, each arm has arrowhead corners at adj2 either side of
        // the centre line, shaft edges at adj1/2, and body corners at (width-adj5)/2 and
        // (height-adj4)/2 from the box edges.
        pts[1] = new PointF2(bounds.getX() + adj3, bounds.getY() + bounds.getHeight() / 2 - adj2);
        pts[2] = new PointF2(bounds.getX() + adj3, bounds.getY() + bounds.getHeight() / 2 - adj1 / 2);
        // With a 100 by 100 box at the origin and defaults, adj1 = adj2 = adj3 = 18.515 and adj5 =
        // 48.123, so pts[1] is (18.515, 31.485), pts[2] is (18.515, 40.7425) and pts[3] is
        // (25.9385, 40.7425).
        pts[3] = new PointF2(bounds.getX() + (bounds.getWidth() - adj5) / 2, bounds.getY() + bounds.getHeight() / 2 - adj1 / 2);
        pts[4] = new PointF2(bounds.getX() + (bounds.getWidth() - adj5) / 2, bounds.getY() + (bounds.getHeight() - adj4) / 2);
        pts[5] = new PointF2(bounds.getX() + bounds.getWidth() / 2 - adj1 / 2, bounds.getY() + (bounds.getHeight() - adj4) / 2);
        pts[6] = new PointF2(bounds.getX() + bounds.getWidth() / 2 - adj1 / 2, bounds.getY() + adj3);
        pts[7] = new PointF2(bounds.getX() + (bounds.getWidth() - 2 * adj2) / 2, bounds.getY() + adj3);
        pts[8] = new PointF2(bounds.getX() + bounds.getWidth() / 2, bounds.getY());
        pts[9] = new PointF2(bounds.getX() + bounds.getWidth() / 2 + adj2, bounds.getY() + adj3);
        pts[10] = new PointF2(bounds.getX() + bounds.getWidth() / 2 + adj1 / 2, bounds.getY() + adj3);
        pts[11] = new PointF2(bounds.getX() + bounds.getWidth() / 2 + adj1 / 2, bounds.getY() + (bounds.getHeight() - adj4) / 2);
        // Subtracting (width - adj5)/2 from the width mirrors the left body edge, giving the right
        // body edge at x + (width + adj5)/2.
        pts[12] = new PointF2(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - adj5) / 2), bounds.getY() + (bounds.getHeight() - adj4) / 2);
        pts[13] = new PointF2(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - adj5) / 2), bounds.getY() + bounds.getHeight() / 2 - adj1 / 2);
        pts[14] = new PointF2(bounds.getX() + bounds.getWidth() - adj3, bounds.getY() + bounds.getHeight() / 2 - adj1 / 2);
        pts[15] = new PointF2(bounds.getX() + bounds.getWidth() - adj3, bounds.getY() + bounds.getHeight() / 2 - adj2);
        pts[16] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2);
        pts[17] = new PointF2(bounds.getX() + bounds.getWidth() - adj3, bounds.getY() + bounds.getHeight() / 2 + adj2);
        pts[18] = new PointF2(bounds.getX() + bounds.getWidth() - adj3, bounds.getY() + bounds.getHeight() / 2 + adj1 / 2);
        pts[19] = new PointF2(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - adj5) / 2), bounds.getY() + bounds.getHeight() / 2 + adj1 / 2);
        // Adding adj4 to the top body edge gives the bottom body edge at y + (height + adj4)/2.
        pts[20] = new PointF2(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - adj5) / 2), bounds.getY() + (bounds.getHeight() - adj4) / 2 + adj4);
        pts[21] = new PointF2(bounds.getX() + bounds.getWidth() / 2 + adj1 / 2, bounds.getY() + (bounds.getHeight() - adj4) / 2 + adj4);
        pts[22] = new PointF2(bounds.getX() + bounds.getWidth() / 2 + adj1 / 2, bounds.getY() + bounds.getHeight() - adj3);
        pts[23] = new PointF2(bounds.getX() + bounds.getWidth() / 2 + adj2, bounds.getY() + bounds.getHeight() - adj3);
        pts[24] = new PointF2(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight());
        pts[25] = new PointF2(bounds.getX() + (bounds.getWidth() - 2 * adj2) / 2, bounds.getY() + bounds.getHeight() - adj3);
        pts[26] = new PointF2(bounds.getX() + bounds.getWidth() / 2 - adj1 / 2, bounds.getY() + bounds.getHeight() - adj3);
        pts[27] = new PointF2(bounds.getX() + bounds.getWidth() / 2 - adj1 / 2, bounds.getY() + (bounds.getHeight() - adj4) / 2 + adj4);
        pts[28] = new PointF2(bounds.getX() + (bounds.getWidth() - adj5) / 2, bounds.getY() + (bounds.getHeight() - adj4) / 2 + adj4);
        pts[29] = new PointF2(bounds.getX() + (bounds.getWidth() - adj5) / 2, bounds.getY() + bounds.getHeight() / 2 + adj1 / 2);
        pts[30] = new PointF2(bounds.getX() + adj3, bounds.getY() + bounds.getHeight() / 2 + adj1 / 2);
        pts[31] = new PointF2(bounds.getX() + adj3, bounds.getY() + bounds.getHeight() / 2 + adj2);
        // All 32 slots are filled before the array is passed to addPolygon as a single figure.
        path.addPolygon(pts);
        return path;
    }


}
