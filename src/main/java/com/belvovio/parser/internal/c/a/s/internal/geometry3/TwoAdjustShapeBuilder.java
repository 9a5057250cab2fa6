/*
 * Builds a rectangle whose top-left corner is joined by an arc and whose top-right corner is cut
 * by a straight diagonal. Both corners are sized by adj1 and adj2, each limited to 0..50000 with
 * default 16667, as fractions of the shorter side.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TwoAdjustShapeBuilder extends PresetGeometry {
    public TwoAdjustShapeBuilder(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double adj1 = clamp(0.0D, getAdjustValues().getValue("adj1"), 50000.0D);
        double adj2 = clamp(0.0D, getAdjustValues().getValue("adj2"), 50000.0D);
        // For a 200 x 100 shape with the defaults, a1 = a2 = 100 * 16667 / 100000 = 16.667. The
        // top edge then runs from x 16.667 to 183.333, and the right edge starts at y 16.667.
        double a1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1,
                100000.0D);
        double a2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2,
                100000.0D);
        double xb = addSubtract(getContext().getSize().getWidth(), 0.0D, a2);
        // contract = 16.667 * 29289 / 100000 ≈ 4.882 insets the bounds' left and top, and ci =
        // (183.333 + 200) / 2 ≈ 191.667 gives their right side; the bottom is the full height.
        double contract = multiplyDivide(a1, 29289.0D, 100000.0D);
        double ci = addDivide(xb, getContext().getSize().getWidth(), 2.0D);
        GeometryPath path = new GeometryPath(getContext());
        path.configure(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(a1, 0.0D);
        path.lineTo(xb, 0.0D);
        path.lineTo(getContext().getSize().getWidth(), a2);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0.0D, getContext().getSize().getHeight());
        path.lineTo(0.0D, a1);
        path.arcTo(a1, a1, 1.08E7D, 5.4E6D);
        path.close();
        path.setBounds(new Rectangle3(contract, contract, ci, getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj1", 16667.0D);
        adjustValues.addValue("adj2", 16667.0D);
    }
}
