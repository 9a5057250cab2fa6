/*
 * Builds a closed eight-point outline that alternates between the midpoints of the four edges and
 * four inner points placed by adj. The box spanned by those inner points is used as the text area.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class DonutShape extends PresetGeometry {
    public DonutShape(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {
        // adj is clamped to 0–50000, so a1 and b1 reach at most half the width and half the
        // height. For 200 by 100 with the default 12500, a1 = 100 * 12500 / 50000 = 25 and b1 =
        // 12.5.
        double adj = clamp(0.0D, getAdjustValues().getValue("adj"), 50000.0D);

        double a1 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, adj, 50000.0D);
        double b1 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, adj, 50000.0D);

        double ox1 = multiplySin(a1, 2700000.0D);
        double oy1 = multiplyCos(b1, 2700000.0D);
        // x2 and x3 sit on either side of the centre, as do y2 and y3 above and below it. With adj
        // 0 all four collapse to the centre and the text rectangle is empty.
        double x2 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ox1);
        double x3 = addSubtract(getContext().getSize().getWidth() / 2.0D, ox1, 0.0D);
        double y2 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, oy1);
        double y3 = addSubtract(getContext().getSize().getHeight() / 2.0D, oy1, 0.0D);

        double x4 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, b1);

        GeometryPath path = new GeometryPath(getContext());

        path.initialize(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, getContext().getSize().getHeight() / 2.0D);
        path.lineTo(x2, y2);
        path.lineTo(getContext().getSize().getWidth() / 2.0D, 0.0D);
        path.lineTo(x3, y2);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0D);
        path.lineTo(x3, y3);
        path.lineTo(getContext().getSize().getWidth() / 2.0D, getContext().getSize().getHeight());
        path.lineTo(x2, y3);
        path.close();
        path.setTextRectangle(new Rectangle3(x2, y2, x3, y3));

        return path;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues adjValues) {
        adjValues.addValue("adj", 12500.0D);
    }
}
