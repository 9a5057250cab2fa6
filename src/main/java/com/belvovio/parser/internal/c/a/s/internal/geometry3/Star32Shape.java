/*
 * Draws a fixed 24-vertex star outline with no adjustments, given in the 21600-unit square passed
 * to initialize. The text rectangle is instead computed in the shape's own width and height, using
 * fractions of 21600.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class Star32Shape extends PresetGeometry {
    public Star32Shape(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {
        // Only x1, y1, x3 and y3 feed the text rectangle. For a 216 by 216 shape they are 46.27,
        // 63.2, 167.02 and 139.37, which are vertex coordinates scaled by 216/21600.
        double x1 = multiplyDivide(getContext().getSize().getWidth(), 4627.0D, 21600.0D);
        double x2 = multiplyDivide(getContext().getSize().getWidth(), 8485.0D, 21600.0D);
        double x3 = multiplyDivide(getContext().getSize().getWidth(), 16702.0D, 21600.0D);
        double x4 = multiplyDivide(getContext().getSize().getWidth(), 14522.0D, 21600.0D);
        double y1 = multiplyDivide(getContext().getSize().getHeight(), 6320.0D, 21600.0D);
        double y2 = multiplyDivide(getContext().getSize().getHeight(), 8615.0D, 21600.0D);
        double y3 = multiplyDivide(getContext().getSize().getHeight(), 13937.0D, 21600.0D);
        double y4 = multiplyDivide(getContext().getSize().getHeight(), 13290.0D, 21600.0D);

        GeometryPath path = new GeometryPath(getContext());

        path.initialize(21600.0D, 21600.0D, 0, false, true);
        // The points are absolute in the 21600 space, so editing one moves the outline but not the
        // text rectangle, which uses its own constants above.
        path.moveTo(10800.0D, 5800.0D);
        path.lineTo(14522.0D, 0.0D);
        path.lineTo(14155.0D, 5325.0D);

        path.lineTo(18380.0D, 4457.0D);
        path.lineTo(16702.0D, 7315.0D);
        path.lineTo(21097.0D, 8137.0D);
        path.lineTo(17607.0D, 10475.0D);
        path.lineTo(21600.0D, 13290.0D);
        path.lineTo(16837.0D, 12942.0D);
        path.lineTo(18145.0D, 18095.0D);
        path.lineTo(14020.0D, 14457.0D);
        path.lineTo(13247.0D, 19737.0D);
        path.lineTo(10532.0D, 14935.0D);
        path.lineTo(8485.0D, 21600.0D);
        path.lineTo(7715.0D, 15627.0D);
        path.lineTo(4762.0D, 17617.0D);
        path.lineTo(5667.0D, 13937.0D);
        path.lineTo(135.0D, 14587.0D);
        path.lineTo(3722.0D, 11775.0D);
        path.lineTo(0.0D, 8615.0D);
        path.lineTo(4627.0D, 7617.0D);
        path.lineTo(370.0D, 2295.0D);
        path.lineTo(7312.0D, 6320.0D);
        path.lineTo(8352.0D, 2295.0D);
        path.close();
        path.setTextRectangle(new Rectangle3(x1, y1, x3, y3));

        return path;
    }

    /**
     * Left empty because the outline reads no adjustment values.
     */
    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues adjValues) {
    }
}
