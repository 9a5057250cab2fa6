/*
 * Builds a preset outline of two rectangles: an outer one covering the whole shape and an inner
 * one inset by a1 on every side, which also becomes the text area.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BevelShape3 extends PresetGeometry {
    public BevelShape3(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {
        // adj1 is clamped to 0–50000, so a1 is at most half the shorter side. For a 200 by 100
        // shape with the default 12500, a1 = 100 * 12500 / 100000 = 12.5, which gives x2 = 187.5
        // and y2 = 87.5.
        double adj1 = clamp(0.0D, getAdjustValues().getValue("adj1"), 50000.0D);
        double a1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000.0D);
        double x2 = addSubtract(getContext().getSize().getWidth(), 0.0D, a1);
        double y2 = addSubtract(getContext().getSize().getHeight(), 0.0D, a1);

        GeometryPath path = new GeometryPath(getContext());

        path.initialize(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(getContext().getSize().getWidth(), 0.0D);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0.0D, getContext().getSize().getHeight());
        path.close();

        path.moveTo(a1, a1);
        path.lineTo(a1, y2);
        path.lineTo(x2, y2);
        path.lineTo(x2, a1);
        path.close();
        path.setTextRectangle(new Rectangle3(a1, a1, x2, y2));

        return path;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
        values.addValue("adj1", 12500.0D);
    }
}
