/*
 * Builds a triangle whose top vertex slides along the top edge with one adjustment, adds a
 * rectangle from the derived values, and doubles any point passed to scalePoint.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public class SingleAdjustShape extends PresetGeometry {
    public SingleAdjustShape(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double a = clamp(0, getAdjustValues().getValue("adj"), 100000);

        // dy is the top vertex x, width times a over 100000, and dx is half of that; with width
        // 200 and the default 50000, dy is 100, dx 50 and x2 150.
        double dx = multiplyDivide(getContext().getSize().getWidth(), a, 200000);
        double dy = multiplyDivide(getContext().getSize().getWidth(), a, 100000);
        double x2 = addSubtract(dx, getContext().getSize().getWidth() / 2, 0);

        GeometryPath ret = new GeometryPath(getContext());
        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        ret.moveTo(0, getContext().getSize().getHeight());
        ret.lineTo(dy, 0);
        ret.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        ret.closeFigure();

        ret.addRectangle(new Rectangle3(dx, getContext().getSize().getHeight() / 2, x2, getContext().getSize().getHeight()));

        return ret;
    }

    @Override
    public PointD3 scalePoint(float x, float y) {
        return new PointD3(x * 2, y * 2);
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
        values.addValue("adj", 50000d);
    }
}
