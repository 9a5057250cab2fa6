/*
 * Draws a shape of two horizontal bars crossed by one slanted stroke. The constructor sets an
 * initial bounds rectangle from the position and style size and, for flip modes 2 to 4, replaces
 * the inherited transform with a mirror. createEmptyPath reads bar height, slant angle and gap
 * from the shape's adjust values or defaults, builds a 20-point outline offset by the inherited
 * origin, and stores the bars' rectangle that getInnerBounds returns, so the inner bounds follow
 * the last path built. computeAnchorPoints is static and works on a given rectangle alone, placing
 * points on the bar ends and the stroke tips.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.platform.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.geometry.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.geometry.Matrix2;

class FramePolygonShape extends ShapeRenderer5
{
    /**
     * Returned by getInnerBounds; set by the constructor and replaced by each createEmptyPath call
     * that draws bars.
     */
    private RectangleF2 bounds = new RectangleF2();

    FramePolygonShape(ChartSpace space, float x, float y, ShapeStyle3 style) throws Exception
    {
        super(space, x, y, style);
        // Takes the given x and y with the style's width and height, so getInnerBounds has a value
        // before any path exists.
        bounds = new RectangleF2(x, y, style.getBounds().getWidth(), style.getBounds().getHeight());
        // Mirror the drawing transform according to the shape's flip mode
        switch (shape.flipMode)
        {
        case 2:
            // Mirrors top to bottom inside the shape's box, with a y scale of -1 and a y offset of
            // the box height.
            Matrix2 flipVertical = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, shape.getBounds().getHeight());
            // The reset makes the flip replace, rather than compound with, whatever the transform
            // held.
            transform.reset();
            transform.multiply(flipVertical);
            break;
        case 3:
            // Both scales are -1 with width and height offsets, turning the shape half a turn
            // within its box.
            Matrix2 flipBoth = new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            transform.reset();
            transform.multiply(flipBoth);
            break;
        case 4:
            // Mirrors left to right, with an x scale of -1 and an x offset of the box width.
            Matrix2 flipHorizontal = new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, shape.getBounds().getWidth(), 0.0F);
            transform.reset();
            transform.multiply(flipHorizontal);
            break;
        // Other modes leave the inherited transform as it is.
        default:
            break;
        }
    }

    // Outlines two horizontal bars crossed by a slanted stroke
    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 rect)
    {
        GraphicsPath2 path = new GraphicsPath2();
        float barHeight;
        float angle;
        float gap;
        if (shape.getAdjustValues() != null)
        {
            if (shape.getAdjustValues().values.size() > 0)
            {
                // Bar height and gap are fractions of getSize in hundred-thousandths, and the
                // angle is degrees times 60000. Example: a first value of 23520 with size 100
                // gives a bar height of 23.52.
                barHeight = shape.getSize() * AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / 100000.0F;
                angle = AngleConverter.toFloat(shape.getAdjustValues().values.get(1)) / 60000.0F;
                gap = shape.getSize() * AngleConverter.toFloat(shape.getAdjustValues().values.get(2)) / 100000.0F;
            }
            else
            {
                // Defaults: bar height 23.52% and gap 11.759% of the size, with a 110 degree
                // slant.
                barHeight = shape.getSize() * 23520.0F / 100000.0F;
                angle = 110.0F;
                gap = shape.getSize() * 11759.0F / 100000.0F;
            }
        }
        else
        {
            barHeight = shape.getSize() * 23520.0F / 100000.0F;
            angle = 110.0F;
            gap = shape.getSize() * 11759.0F / 100000.0F;
        }

        float radians;
        // Angles of 90 or more use their supplement, so the trigonometry below works on an angle
        // of at most 90 degrees; the default 110 becomes 70. The two branches below then lean the
        // stroke in opposite directions.
        if (angle < 90.0F)
        {
            radians = (float)AngleMath.toRadians(angle);
        }
        else
        {
            radians = (float)AngleMath.toRadians(180.0F - angle);
        }

        // The bars span the middle 73% of the width: with width 200 they run from 27 to 173.
        float barLeft = 0.135F * rect.getWidth();
        float barRight = rect.getWidth() - barLeft;
        // Centers the block of two bars and the gap vertically. Example with height 100 and the
        // defaults at size 100: the block is 58.799 high, barsTop is 20.6005 and barsBottom
        // 79.3995.
        float barsTop = (rect.getHeight() - barHeight * 2.0F - gap) / 2.0F;
        float barsBottom = rect.getHeight() - barsTop;
        float slashWidth = barHeight;
        // The stroke is as thick as a bar, and these are that thickness projected on each axis. At
        // 70 degrees, offsetY is 23.52 times cos, about 8.04, and offsetX is 23.52 times sin,
        // about 22.10.
        float slashOffsetY = (float)(slashWidth * Math.cos(radians));
        float slashOffsetX = (float)(slashWidth * Math.sin(radians));
        // topRise is the height above the bars once the stroke's tip drop is taken off, and topRun
        // is its horizontal run along the slant: 12.56 and about 4.57 in the example.
        float topRise = barsTop - slashOffsetY;
        float topRun = (float)(topRise / Math.tan(radians));
        // slashRun is the stroke's horizontal run from the bars' top to the bottom edge, about
        // 28.90. slashLeft then centers stroke and run across the width: (200 − 22.10 − 28.90) / 2
        // = 74.5.
        float slashRun = (float)((rect.getHeight() - barsTop) / Math.tan(radians));
        float slashLeft = (rect.getWidth() - slashOffsetX - slashRun) / 2.0F;
        float leftBottomX = 0.0F;
        float rightUpperTopX;
        float rightUpperBottomX;
        float rightLowerTopX;
        float rightLowerBottomX;
        float rightBottomX;
        float leftUpperTopX;
        float leftLowerTopX;
        float leftUpperBottomX;
        // Each X below is where a bar edge meets the stroke: a height along the stroke divided by
        // tan gives the horizontal shift, measured from slashLeft on the left side and back from
        // the right edge on the right side.
        if (angle < 90.0F)
        {
            rightUpperTopX = rect.getWidth() - slashLeft - (barHeight * 2.0F + gap + topRise) / (float)Math.tan(radians);
            rightUpperBottomX = rect.getWidth() - slashLeft - (topRise + barHeight + gap) / (float)Math.tan(radians);
            rightLowerTopX = rect.getWidth() - slashLeft - (topRise + barHeight) / (float)Math.tan(radians);
            rightLowerBottomX = rect.getWidth() - slashLeft - topRise / (float)Math.tan(radians);
            rightBottomX = rect.getWidth() - slashLeft;
            leftBottomX = (topRise + 2.0F * barHeight + gap) / (float)Math.tan(radians) + slashLeft;
            leftUpperTopX = (topRise + barHeight * 2.0F + gap) / (float)Math.tan(radians) + slashLeft;
            leftLowerTopX = (topRise + barHeight + gap) / (float)Math.tan(radians) + slashLeft;
            leftUpperBottomX = (topRise + barHeight) / (float)Math.tan(radians) + slashLeft;
        }
        else
        {
            rightUpperTopX = rect.getWidth() - slashLeft - topRun;
            rightUpperBottomX = rect.getWidth() - slashLeft - (topRise + barHeight) / (float)Math.tan(radians);
            rightLowerTopX = rect.getWidth() - slashLeft - (topRise + barHeight + gap) / (float)Math.tan(radians);
            rightLowerBottomX = rect.getWidth() - slashLeft - (topRise + barHeight * 2.0F + gap) / (float)Math.tan(radians);
            rightBottomX = rect.getWidth() - slashLeft - (topRise + barHeight * 2.0F + gap + barsTop) / (float)Math.tan(radians);
            leftUpperTopX = (topRise + barHeight * 2.0F + gap) / (float)Math.tan(radians) + slashLeft;
            leftLowerTopX = (topRise + barHeight) / (float)Math.tan(radians) + slashLeft;
            leftUpperBottomX = (topRise + barHeight + gap) / (float)Math.tan(radians) + slashLeft;
        }

        // Points go round the outline in order: 0 and 19 are the upper bar's left end, 1 to 4
        // cross the stroke's top, 5 and 6 are the upper bar's right end, 7 and 8 the stroke
        // between the bars, 9 and 10 the lower bar's right end, 11 to 14 the stroke's bottom, 15
        // and 16 the lower bar's left end, and 17 and 18 the stroke between the bars on the left.
        PointF2[] points = new PointF2[20];
        // A bar height of zero or less leaves the path empty. The array also stays null, so the
        // bounds keep their previous value.
        if (!(barHeight <= 0.0F))
        {
            if (angle < 90.0F)
            {
                points[0] = new PointF2(this.originX + barLeft, this.originY + barsTop);
                points[1] = new PointF2(this.originX + slashLeft + topRun, this.originY + barsTop);
                points[2] = new PointF2(this.originX + slashLeft, this.originY + slashOffsetY);
                points[3] = new PointF2(this.originX + slashLeft + slashOffsetX, this.originY);
                points[4] = new PointF2(this.originX + rightUpperTopX + topRun, this.originY + barsTop);
                points[5] = new PointF2(this.originX + barRight, this.originY + barsTop);
                points[6] = new PointF2(this.originX + barRight, this.originY + barsTop + barHeight);
                points[7] = new PointF2(this.originX + rightUpperBottomX + topRun, this.originY + barsTop + barHeight);
                points[8] = new PointF2(this.originX + rightLowerTopX + topRun, this.originY + barsTop + barHeight + gap);
                points[9] = new PointF2(this.originX + barRight, this.originY + barsTop + barHeight + gap);
                points[10] = new PointF2(this.originX + barRight, this.originY + barsTop + 2.0F * barHeight + gap);
                points[11] = new PointF2(this.originX + rightLowerBottomX + topRun, this.originY + barsTop + 2.0F * barHeight + gap);
                points[12] = new PointF2(this.originX + rightBottomX + topRun, this.originY + rect.getHeight() - slashOffsetY);
                points[13] = new PointF2(this.originX + rect.getWidth() - slashLeft - slashOffsetX + topRun, this.originY + rect.getHeight());
                points[14] = new PointF2(this.originX + leftBottomX, this.originY + barsBottom);
                points[15] = new PointF2(this.originX + barLeft, this.originY + barsBottom);
                points[16] = new PointF2(this.originX + barLeft, this.originY + barsTop + barHeight + gap);
                points[17] = new PointF2(this.originX + leftLowerTopX, this.originY + barsTop + barHeight + gap);
                points[18] = new PointF2(this.originX + leftUpperBottomX, this.originY + barsTop + barHeight);
                points[19] = new PointF2(this.originX + barLeft, this.originY + barsTop + barHeight);
            }
            else
            {
                points[0] = new PointF2(this.originX + barLeft, this.originY + barsTop);
                points[1] = new PointF2(this.originX + leftUpperTopX - topRun, this.originY + barsTop);
                points[2] = new PointF2(this.originX + slashLeft + slashRun, this.originY);
                points[3] = new PointF2(this.originX + slashLeft + slashRun + slashOffsetX, this.originY + slashOffsetY);
                points[4] = new PointF2(this.originX + rightUpperTopX, this.originY + barsTop);
                points[5] = new PointF2(this.originX + barRight, this.originY + barsTop);
                points[6] = new PointF2(this.originX + barRight, this.originY + barsTop + barHeight);
                points[7] = new PointF2(this.originX + rightUpperBottomX, this.originY + barsTop + barHeight);
                points[8] = new PointF2(this.originX + rightLowerTopX, this.originY + barsTop + barHeight + gap);
                points[9] = new PointF2(this.originX + barRight, this.originY + barsTop + barHeight + gap);
                points[10] = new PointF2(this.originX + barRight, this.originY + barsTop + 2.0F * barHeight + gap);
                points[11] = new PointF2(this.originX + rightLowerBottomX, this.originY + barsTop + 2.0F * barHeight + gap);
                points[12] = new PointF2(this.originX + rightBottomX, this.originY + rect.getHeight());
                points[13] = new PointF2(this.originX + slashLeft - topRun, this.originY + rect.getHeight() - slashOffsetY);
                points[14] = new PointF2(this.originX + slashLeft, this.originY + barsBottom);
                points[15] = new PointF2(this.originX + barLeft, this.originY + barsBottom);
                points[16] = new PointF2(this.originX + barLeft, this.originY + barsTop + barHeight + gap);
                points[17] = new PointF2(this.originX + leftLowerTopX - topRun, this.originY + barsTop + barHeight + gap);
                points[18] = new PointF2(this.originX + leftUpperBottomX - topRun, this.originY + barsTop + barHeight);
                points[19] = new PointF2(this.originX + barLeft, this.originY + barsTop + barHeight);
            }

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[7]);
            path.addLine(points[7], points[8]);
            path.addLine(points[8], points[9]);
            path.addLine(points[9], points[10]);
            path.addLine(points[10], points[11]);
            path.addLine(points[11], points[12]);
            path.addLine(points[12], points[13]);
            path.addLine(points[13], points[14]);
            path.addLine(points[15], points[16]);
            path.addLine(points[16], points[17]);
            path.addLine(points[17], points[18]);
            path.addLine(points[18], points[19]);
            path.addLine(points[19], points[0]);
            path.closeFigure();

            // Records the bars' box, from point 0 across to the right bar end and down to the
            // lower bar's bottom, leaving out the stroke tips. In the example it is 146 wide and
            // 58.799 high at originX + 27, originY + 20.6005.
            this.bounds = new RectangleF2(points[0].getX(), points[0].getY(), points[5].getX() - points[0].getX(), points[15].getY() - points[0].getY());
        }
        return path;
    }

    /**
     * Ignores rect and returns whatever the constructor or the last createEmptyPath stored.
     */
    @Override
    RectangleF2 getInnerBounds(RectangleF2 rect)
    {
        return this.bounds;
    }

    /**
     * Unlike createEmptyPath, measures bar height and gap against the rect height, reads adjust
     * values as plain fractions with the angle from the raw value, and does not fold angles past
     * 90 degrees, so the default 110 gives a negative tangent.
     */
    static PointF2[] computeAnchorPoints(RectangleF2 rect, Geometry geometry)
    {
        float left = rect.getX();
        float top = rect.getY();
        float right = rect.getX() + rect.getWidth();
        float bottom = rect.getY() + rect.getHeight();
        float centerX = rect.getX() + rect.getWidth() / 2.0F;
        float centerY = rect.getY() + rect.getHeight() / 2.0F;
        float width = rect.getWidth();
        float height = rect.getHeight();
        float barHeight = 0.2352F * height;
        float angle = 110.0F;
        float gap = 0.1176F * height;
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0)
        {
            barHeight = height * (float)geometry.getShapeAdjustValues().get(0).getValue();
            angle = (float)geometry.getShapeAdjustValues().get(1).getRawValue() / 60000.0F;
            gap = height * (float)geometry.getShapeAdjustValues().get(2).getValue();
        }

        float radians = (float)AngleMath.toRadians(angle);
        float margin = 0.135F * width;
        float barsTop = (height - barHeight * 2.0F - gap) / 2.0F;
        // Half the stroke's horizontal travel over the full height; for a 200 by 100 rect at 110
        // degrees it is 100 / tan(110°) / 2, about −18.2.
        float halfRun = height / (float)Math.tan(radians) / 2.0F;
        PointF2[] points = new PointF2[6];
        // Points 0 and 1 sit at mid-height of the upper and lower bars at the right inset, 3 and 4
        // at the left inset, and 2 and 5 near the stroke's bottom and top. For the 200 by 100 rect
        // at the origin, point 0 is (173, 32.36), point 2 is (81.8, 93.38) and point 5 is (118.2,
        // 6.62).
        points[0] = new PointF2(right - margin, top + barsTop + barHeight / 2.0F);
        points[1] = new PointF2(points[0].getX(), bottom - barsTop - barHeight / 2.0F);
        points[2] = new PointF2(centerX + halfRun, bottom - halfRun / (float)Math.tan(radians));
        points[3] = new PointF2(left + margin, points[1].getY());
        points[4] = new PointF2(points[3].getX(), points[0].getY());
        points[5] = new PointF2(centerX - halfRun, top + halfRun / (float)Math.tan(radians));
        return points;
    }
}
