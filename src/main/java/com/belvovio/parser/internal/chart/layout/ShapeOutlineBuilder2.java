/*
 * Builds polygon outlines for an arrow-like shape inside a bounding rectangle. createEmptyPath
 * reads up to three adjust values from the inherited shape, scales them by the shorter side and
 * derives offsets from them. It then picks one of two 17-vertex layouts by shape type: types 1 and
 * 4 put an arrowhead at the top, and types 2 and 3 mirror that vertically. The static
 * buildDiamondPoints works on its own from a rectangle and an optional Geometry, and returns four
 * diamond vertices.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.engine.core.framework.common.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.cells.engine.core.framework.common.AngleConverter;

/**
 * This class generates shape outline.
 */
class ShapeOutlineBuilder2 extends ShapeRenderer5
{
    /**
     * Constructor.
     * 
     * @param owner Owner Canvas object.
     * @param width Width of the shape.
     * @param height Height of the shape.
     * @param style Shape style.
     */
    ShapeOutlineBuilder2(Canvas owner, float width, float height, ShapeStyle3 style) throws Exception
    {
        super(owner, width, height, style);
    }

    /**
     * Outline path object.
     * 
     * @param rect Bounding rectangle.
     * @return Path that represent the shape.
     */
    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 rect)
    {
        float x0 = rect.getX();
        float y0 = rect.getY();
        float w = rect.getWidth();
        float h = rect.getHeight();

        float adj0 = 0, adj1 = 0, adj2 = 0;

        // Adjust values are fractions of the shorter side in units of 1/100000. For example, w=200
        // and h=100 give target 100, so a raw 25000 yields 25.
        float target = Math.min(w, h);

        if (shape.getAdjustValues() != null)
        {
            // A non-empty list must hold at least three entries, because indices 1 and 2 are read
            // unconditionally.
            if (shape.getAdjustValues().values.size() > 0)
            {
                adj0 = target * (AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / 100000f);
                adj1 = target * AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) / 100000f;
                adj2 = target * AngleConverter.toFloat(shape.getAdjustValues().values.get(2)) / 100000f;
                
                // A raw second value of exactly 50000 zeroes adj2. A raw second value of exactly 0
                // zeroes adj0. Both checks use the raw value, not the scaled one.
                if (AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) == 50000.0f)
                {
                    adj2 = 0;
                }
                
                if (AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) == 0.0f)
                {
                    adj0 = 0;
                }
            }
            else
            {
                // When adjust values are missing or empty, each one defaults to a quarter of the
                // shorter side.
                adj0 = target * 0.25f;
                adj1 = target * 0.25f;
                adj2 = target * 0.25f;
            }
        }
        else
        {
            adj0 = target * 0.25f;
            adj1 = target * 0.25f;
            adj2 = target * 0.25f;
        }

        // Worked with defaults, w=200 and h=100: adj0=adj1=adj2=25, adj0_Top=25,
        // adj0_Right=100-25=75, adj1_Left_Right=12.5, adj1_Mid=100-12.5=87.5,
        // adj1_Offset=25-12.5=12.5.
        float adj0_Top = adj2;
        float adj0_Right = w / 2 - adj1;
        float adj1_Left_Right = adj0 / 2;
        float adj1_Mid = w / 2 - adj1_Left_Right;

        float adj1_Offset = adj1 - adj0 / 2;

        PointF2[] pts = new PointF2[17];

        switch (shape.shapeType)
        {
            // With the example values at origin 0,0, vertices 0-2 are (75,25),(100,0),(125,25), an
            // arrowhead pointing up. A stem at x=112.5 and x=87.5 runs down to a bar between
            // y=62.5 and y=87.5. The bar ends in arrowheads pointing right at vertex 7 (200,75)
            // and left at vertex 12 (0,75).
            case 1:
            case 4:
                pts =
                    new PointF2[]
                        {
                                //0
                                new PointF2(x0 + adj0_Right, y0 + adj0_Top),
                                //1
                                new PointF2(x0 + w / 2, y0),
                                //2
                                new PointF2(x0 + w - adj0_Right, y0 + adj0_Top),
                                //3
                                new PointF2(x0 + w - adj1_Mid, y0 + adj0_Top),
                                //4
                                new PointF2(x0 + w - adj1_Mid, y0 + h - adj1_Offset - 2 * adj1_Left_Right),
                                //5
                                new PointF2(x0 + w - adj0_Top, y0 + h - adj1_Offset - 2 * adj1_Left_Right),
                                //6
                                new PointF2(x0 + w - adj0_Top, y0 + h - 2 * adj1_Offset - 2 * adj1_Left_Right),
                                //7
                                new PointF2(x0 + w, y0 + h - adj1_Offset - adj1_Left_Right),
                                //8
                                new PointF2(x0 + w - adj0_Top, y0 + h),
                                //9
                                new PointF2(x0 + w - adj0_Top, y0 + h - adj1_Offset),
                                //10
                                new PointF2(x0 + adj0_Top, y0 + h - adj1_Offset),
                                //11
                                new PointF2(x0 + adj0_Top, y0 + h),
                                //12
                                new PointF2(x0, y0 + h - adj1_Offset - adj1_Left_Right),
                                //13
                                new PointF2(x0 + adj0_Top, y0 + h - 2 * adj1_Offset - 2 * adj1_Left_Right),
                                //14
                                new PointF2(x0 + adj0_Top, y0 + h - adj1_Offset - 2 * adj1_Left_Right),
                                //15
                                new PointF2(x0 + adj1_Mid, y0 + h - adj1_Offset - 2 * adj1_Left_Right),
                                //16
                                new PointF2(x0 + adj1_Mid, y0 + adj0_Top),

                        };
                break;

            // This is the same outline mirrored vertically. The arrowhead points down at vertex 1
            // (100,100), and the bar sits near the top between y=12.5 and y=37.5, with side tips
            // at (200,25) and (0,25) in the example.
            case 2:
            case 3:
                pts =
                    new PointF2[]
                        {
                                //0
                                new PointF2(x0 + adj0_Right, y0 + h - adj0_Top),
                                //1
                                new PointF2(x0 + w / 2, y0 + h),
                                //2
                                new PointF2(x0 + w - adj0_Right, y0 + h - adj0_Top),
                                //3
                                new PointF2(x0 + w - adj1_Mid, y0 + h - adj0_Top),
                                //4
                                new PointF2(x0 + w - adj1_Mid, y0 + adj1_Offset + adj0),
                                //5
                                new PointF2(x0 + w - adj0_Top, y0 + adj1_Offset + adj0),
                                //6
                                new PointF2(x0 + w - adj0_Top, y0 + 2 * adj1),
                                //7
                                new PointF2(x0 + w, y0 + adj1),
                                //8
                                new PointF2(x0 + w - adj0_Top, y0),
                                //9
                                new PointF2(x0 + w - adj0_Top, y0 + adj1_Offset),
                                //10
                                new PointF2(x0 + adj0_Top, y0 + adj1_Offset),
                                //11
                                new PointF2(x0 + adj0_Top, y0),
                                //12
                                new PointF2(x0, y0 + adj1),
                                //13
                                new PointF2(x0 + adj0_Top, y0 + 2 * adj1),
                                //14
                                new PointF2(x0 + adj0_Top, y0 + 2 * adj1 - adj1_Offset),
                                //15
                                new PointF2(x0 + adj1_Mid, y0 + 2 * adj1 - adj1_Offset),
                                //16
                                new PointF2(x0 + adj1_Mid, y0 + h - adj0_Top),

                        };
                break;
            // Any other type leaves pts as the 17-slot array allocated above.
            default:
                break;
        }

        GraphicsPath2 pth = new GraphicsPath2();
        pth.addPolygon(pts);
        return pth;
    }

    /**
     * Unlike createEmptyPath, adjust values are used here as plain fractions of the shorter side,
     * with no 1/100000 scaling. Each defaults to a quarter when shape is null or has no adjust
     * values.
     */
    static PointF2[] buildDiamondPoints(RectangleF2 rect, Geometry shape)
    {
        float x0 = rect.getX();
        float y0 = rect.getY();
        float x1 = rect.getX() + rect.getWidth();
        float y1 = rect.getY() + rect.getHeight();
        float xMid = x0 + rect.getWidth() / 2;
        float yMid = y0 + rect.getHeight() / 2;

        float adj0 = 0, adj1 = 0;
        float dim = Math.min(rect.getWidth(), rect.getHeight());

        PointF2[] points;

        adj0 = dim * 0.25f;
        adj1 = dim * 0.25f;

        if ((shape != null) && (shape.getShapeAdjustValues().getCount() > 0))
        {
            // A non-empty collection must hold at least two entries, since index 1 is read. A
            // scaled adj1 of zero forces adj0 to zero.
            adj0 = dim * (float)shape.getShapeAdjustValues().get(0).getValue();
            adj1 = dim * (float)shape.getShapeAdjustValues().get(1).getValue();

            if (adj1 == 0)
            {
                adj0 = 0;
            }
        }

        // For rect (0,0,200,100) with defaults, adj0=adj1=25, giving adj0_Top=12.5 and
        // adj1_Left_Right=12.5. The points are top (100,0), left (0,75), bottom (100,87.5) and
        // right (200,75). The left and right points share one y, and the bottom point sits
        // adj1_Left_Right above the lower edge.
        float adj0_Top = adj0 / 2;
        float adj1_Left_Right = adj1 - adj0 / 2;

        points = new PointF2[4];
        points[0] = new PointF2(xMid, y0);                                  //top
        points[1] = new PointF2(x0, y1 - adj1_Left_Right - adj0_Top);       //left
        points[2] = new PointF2(xMid, y1 - adj1_Left_Right);                //bottom
        points[3] = new PointF2(x1, points[1].getY());                      //right

        return points;
    }
}
