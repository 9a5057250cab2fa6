/*
 * Builds a nine-point outline from three clamped adjustments: a horizontal band along the bottom
 * edge, a vertical shaft near the right edge, and a pointed head at the top of that shaft. The
 * text area sits on the band, and every offset scales with the shorter side of the shape.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class FrameShape extends PresetGeometry {
    public FrameShape(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {
        // The values read from "adj2" and "adj3" are held in a1 and adj2, and each of the three is
        // clamped to 0–50000.
        double adj1 = clamp(0.0D, getAdjustValues().getValue("adj1"), 50000.0D);
        double a1 = clamp(0.0D, getAdjustValues().getValue("adj2"), 50000.0D);
        double adj2 = clamp(0.0D, getAdjustValues().getValue("adj3"), 50000.0D);

        // x1 is used as a y coordinate: the height at which the head meets the shaft.
        double x1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0D);
        double b1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a1, 50000.0D);
        double x2 = addSubtract(getContext().getSize().getWidth(), 0.0D, b1);

        double a2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a1, 100000.0D);
        double x3 = addSubtract(getContext().getSize().getWidth(), 0.0D, a2);

        double b2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 200000.0D);
        double x4 = addSubtract(x3, 0.0D, b2);
        double x5 = addSubtract(x3, b2, 0.0D);

        double a3 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000.0D);
        double y2 = addSubtract(getContext().getSize().getHeight(), 0.0D, a3);

        double adj1Ref = multiplyDivide(x5, 1.0D, 2.0D);

        double adj2Ref = addDivide(y2, getContext().getSize().getHeight(), 2.0D);
        double adj3Ref = addDivide(x1, getContext().getSize().getHeight(), 2.0D);
        GeometryPath path = new GeometryPath(getContext());

        path.initialize(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // For 200 by 100 with the defaults, the shorter side is 100, so x1 = 25, x2 = 150, x3 =
        // 175, x4 = 162.5, x5 = 187.5 and y2 = 75. The outline runs through (0,75), (162.5,75),
        // (162.5,25), (150,25), (175,0), (200,25), (187.5,25), (187.5,100) and (0,100).
        path.moveTo(0.0D, y2);
        path.lineTo(x4, y2);

        path.lineTo(x4, x1);
        path.lineTo(x2, x1);
        path.lineTo(x3, 0.0D);

        path.lineTo(getContext().getSize().getWidth(), x1);
        path.lineTo(x5, x1);
        path.lineTo(x5, getContext().getSize().getHeight());

        path.lineTo(0.0D, getContext().getSize().getHeight());
        path.close();
        path.setTextRectangle(new Rectangle3(0.0D, y2, x5, getContext().getSize().getHeight()));

        return path;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues adjValues) {
        adjValues.addValue("adj1", 25000.0D);
        adjValues.addValue("adj2", 25000.0D);
        adjValues.addValue("adj3", 25000.0D);
    }
}
