/*
 * Builds the outline path of an arrow shape inside a rectangle: a head spanning the full width,
 * joined to a narrower stem. Stem width and length come from the shared AdjustmentContext
 * adjustments, scaled against 21600, or from default ratios. AdjustmentContext.direction picks
 * where the head points. When the stem collapses, a simpler open path or a triangle is returned
 * instead of the seven-point outline. Positions start from the inherited baseX and baseY.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.drawing.common.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.office.chart.layout.drawing.common.geometry.paths.GraphicsPath2;

class RotatedShapeOutline extends ShapeBase {

    RotatedShapeOutline(ChartSpace chartSpace, float x, float y, ShapeStyle2 style) {
        super(chartSpace, x, y, style);
    }

    /**
     * Only the rectangle's width and height are used; the position comes from baseX and baseY.
     */
    @Override
    GraphicsPath2 createClip(RectangleF2 rectangleF) {
        PointF2[] points;
        float widthFactor = 1.0f;
        float heightFactor = 1.0f;

        points = new PointF2[7];
        GraphicsPath2 graphicsPath = new GraphicsPath2();

        AdjustmentValue adjustmentValue;

        FlexibleMemberList adjustments = AdjustmentContext.adjustments;
        float stemWidth = 0;
        float stemLength = 0;
        // With one adjustment, id 327 sets the length and any other id sets the width. With two,
        // the first sets the length and the second the width. Any other count uses the defaults.
        // For example, a converted value of 5400 with height 100 gives stemLength = 100 - 5400 /
        // 21600 * 100 = 75.
        switch (adjustments.items.size()) {
            case 1:
                adjustmentValue = (AdjustmentValue) adjustments.items.get(0);

                if (adjustmentValue.getId() == 327) {
                    stemLength = rectangleF.getHeight() - ((AngleConverter.convert(Integer.valueOf(((AdjustmentValue) adjustments.items.get(0)).getValue())) / 21600f) * rectangleF.getHeight());
                    // By default the head overhangs 0.24685185 of the width on each side, so a
                    // width of 100 leaves a stem of about 50.6.
                    stemWidth = rectangleF.getWidth() - 2.0f * (rectangleF.getWidth() * 0.24685185f);
                } else {
                    // The scaled value is taken off both sides, so 5400 on a width of 80 gives 80
                    // - 2 * 0.25 * 80 = 40.
                    stemWidth = rectangleF.getWidth() - 2.0f * (AngleConverter.convert(Integer.valueOf(((AdjustmentValue) adjustments.items.get(0)).getValue())) / 21600f) * rectangleF.getWidth();
                    // By default the stem is height * (1 - 0.24615741), about 75.4 for a height of
                    // 100.
                    stemLength = rectangleF.getHeight() - rectangleF.getHeight() * 0.24615741f;
                }

                break;
            case 2:
                stemWidth = rectangleF.getWidth() - 2.0f * (AngleConverter.convert(Integer.valueOf(((AdjustmentValue) adjustments.items.get(1)).getValue())) / 21600f) * rectangleF.getWidth();
                stemLength = rectangleF.getHeight() - ((AngleConverter.convert(Integer.valueOf(((AdjustmentValue) adjustments.items.get(0)).getValue())) / 21600f) * rectangleF.getHeight());
                break;
            default:
                stemLength = rectangleF.getHeight() - rectangleF.getHeight() * 0.24615741f;
                stemWidth = rectangleF.getWidth() - 2.0f * (rectangleF.getWidth() * 0.24685185f);
                break;
        }
        // A zero-width stem at full height gives three open segments: the top edge, split at its
        // midpoint, and a vertical from the top middle to the bottom middle.
        if (stemWidth <= 0.0f && stemLength == rectangleF.getHeight()) {
            points[0] = new PointF2(baseX, baseY);
            points[1] = new PointF2(baseX + (rectangleF.getWidth() / 2.0f), baseY);
            points[2] = new PointF2(baseX + rectangleF.getWidth(), baseY);
            points[3] = new PointF2(baseX + (rectangleF.getWidth() / 2.0f), baseY + rectangleF.getHeight());
            graphicsPath.addLine(points[0], points[1]);
            graphicsPath.addLine(points[1], points[2]);
            graphicsPath.addLine(points[1], points[3]);
            return graphicsPath;
        } else if (stemWidth <= 0.0f && stemLength <= 0.0f) {
            points[0] = new PointF2(baseX + (rectangleF.getWidth() / 2.0f), baseY);
            points[1] = new PointF2(baseX + rectangleF.getWidth(), baseY + rectangleF.getHeight());
            points[2] = new PointF2(baseX, baseY + rectangleF.getHeight());
            graphicsPath.addLine(points[0], points[1]);
            graphicsPath.addLine(points[1], points[2]);
            graphicsPath.addLine(points[2], points[0]);
            return graphicsPath;
        } else {
            switch (AdjustmentContext.direction) {
                // The head is at the top. The outline runs from the head's left corner, at depth
                // height - stemLength, up to the apex and down to the right corner, then around
                // the stem to the bottom edge. With a width and height of 100, stemWidth 50 and
                // stemLength 75, the head base is at baseY + 25 and the stem spans baseX + 25 to
                // baseX + 75.
                case 1:
                    points[0] = new PointF2(baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    points[1] = new PointF2((rectangleF.getWidth() / 2.0f) + baseX, baseY);
                    points[2] = new PointF2(rectangleF.getWidth() + baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    points[3] = new PointF2((((rectangleF.getWidth() - stemWidth) / 2.0f) + stemWidth) + baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    points[4] = new PointF2((((rectangleF.getWidth() - stemWidth) / 2.0f) + stemWidth) + baseX, rectangleF.getHeight() + baseY);
                    points[5] = new PointF2(((rectangleF.getWidth() - stemWidth) / 2.0f) + baseX, rectangleF.getHeight() + baseY);
                    points[6] = new PointF2(((rectangleF.getWidth() - stemWidth) / 2.0f) + baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    break;
                // The head is at the bottom. The stem runs from the top edge down to stemLength,
                // where the head widens to full width and meets at the bottom middle.
                case 2:
                    points[0] = new PointF2(baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f), baseY);
                    points[1] = new PointF2((baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f)) + stemWidth, baseY);
                    points[2] = new PointF2((baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f)) + stemWidth, stemLength + baseY);
                    points[3] = new PointF2(baseX + rectangleF.getWidth(), stemLength + baseY);
                    points[4] = new PointF2(baseX + (rectangleF.getWidth() / 2.0f), baseY + rectangleF.getHeight());
                    points[5] = new PointF2(baseX, stemLength + baseY);
                    points[6] = new PointF2(baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f), stemLength + baseY);
                    break;
                // Produces the same points as case 2.
                case 3:
                    points[0] = new PointF2(baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f), baseY);
                    points[1] = new PointF2((baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f)) + stemWidth, baseY);
                    points[2] = new PointF2((baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f)) + stemWidth, stemLength + baseY);
                    points[3] = new PointF2(baseX + rectangleF.getWidth(), stemLength + baseY);
                    points[4] = new PointF2(baseX + (rectangleF.getWidth() / 2.0f), baseY + rectangleF.getHeight());
                    points[5] = new PointF2(baseX, stemLength + baseY);
                    points[6] = new PointF2(baseX + ((rectangleF.getWidth() - stemWidth) / 2.0f), stemLength + baseY);
                    break;
                // Produces the same points as case 1.
                case 4:
                    points[0] = new PointF2(baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    points[1] = new PointF2(baseX + (rectangleF.getWidth() / 2.0f), baseY);
                    points[2] = new PointF2(baseX + rectangleF.getWidth(), (rectangleF.getHeight() - stemLength) + baseY);
                    points[3] = new PointF2((((rectangleF.getWidth() - stemWidth) / 2.0f) + stemWidth) + baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    points[4] = new PointF2((((rectangleF.getWidth() - stemWidth) / 2.0f) + stemWidth) + baseX, rectangleF.getHeight() + baseY);
                    points[5] = new PointF2(((rectangleF.getWidth() - stemWidth) / 2.0f) + baseX, rectangleF.getHeight() + baseY);
                    points[6] = new PointF2(((rectangleF.getWidth() - stemWidth) / 2.0f) + baseX, (rectangleF.getHeight() - stemLength) + baseY);
                    break;
            }
            // The seventh segment returns to points[0], so the seven lines already form a closed
            // polygon.
            graphicsPath.addLine(points[0], points[1]);
            graphicsPath.addLine(points[1], points[2]);
            graphicsPath.addLine(points[2], points[3]);
            graphicsPath.addLine(points[3], points[4]);
            graphicsPath.addLine(points[4], points[5]);
            graphicsPath.addLine(points[5], points[6]);
            graphicsPath.addLine(points[6], points[0]);
            graphicsPath.closeFigure();
        }
        graphicsPath.closeFigure();
        return graphicsPath;
    }
}
