package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

public class SingleAdjustGeometry extends PresetGeometry {

    public SingleAdjustGeometry(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        // Capping adj at 50000 keeps the corner radius at no more than half the shorter side.
        double adj = clamp(0, getAdjustValues().get("adj"), 50000);
        double ir = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj, 100000);
        double x1 = addSubtract(getOwner().getSize().getWidth(), 0, ir);
        // 29289 over 100000 is one minus the cosine of 45 degrees, so dr is how far a 45-degree
        // point on the arc sits in from the corner edge.
        double dr = multiplyDivide(ir, 29289, 100000);
        double x2i = addSubtract(getOwner().getSize().getWidth(), 0, dr);

        GeometryPath textPath = new GeometryPath(getOwner());
        textPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        textPath.moveTo(0, 0);
        textPath.lineTo(x1, 0);
        // Quarter arc from 270 degrees sweeping 90, turning the top edge into the right edge at
        // x1.
        textPath.arcTo(ir, ir, 1.62E7, 5400000);
        textPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        textPath.lineTo(0, getOwner().getSize().getHeight());
        textPath.closePath();
        // The text box stops at x2i so text stays clear of the rounded corner.
        Rectangle3 rect = new Rectangle3(0, 0, x2i, getOwner().getSize().getHeight());
        textPath.addRectangle(rect);

        return textPath;
    }


    @Override
    protected void initAdjustValues(AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 16667);
    }
}
