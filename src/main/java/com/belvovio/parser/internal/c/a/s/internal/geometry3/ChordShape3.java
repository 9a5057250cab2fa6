/*
 * Builds a closed six-vertex outline: the top edge, then two inner corners joined by a horizontal
 * and a vertical edge, then back to the bottom-left corner. adj1 and adj2 set where those corners
 * fall, each measured in units of the diagonal length over 100000.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/**
 * Defines an L-shaped half-frame outline.
 */
public class ChordShape3 extends PresetGeometry {

    public ChordShape3(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath createPath() {
        // x3 is the adj2 that makes x2 equal the width, so clamping against it keeps x2 within the
        // shape. x5 does the same for adj1, keeping y4 at most height - x1.
        double x3 = multiplyDivide(100000, getOwner().getSize().getWidth(),
                MathHelper.hypot(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj2 = clamp(0, getAdjustValues().getValue("adj2"), x3);
        double x2 = multiplyDivide(MathHelper.hypot(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj2, 100000);
        double x1 = multiplyDivide(getOwner().getSize().getHeight(), x2, getOwner().getSize().getWidth());
        double x5 = multiplyDivide(100000, addSubtract(getOwner().getSize().getHeight(), 0, x1),
                MathHelper.hypot(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()));
        double adj1 = clamp(0, getAdjustValues().getValue("adj1"), x5);
        double y4 = multiplyDivide(MathHelper.hypot(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj1, 100000);
        // For width 300 and height 400 (diagonal 500) with both defaults, x2 = 166.665, x1 = y2 ≈
        // 222.22, y1 ≈ 177.78, y4 = 166.665 and x4 ≈ 175.
        double y3 = multiplyDivide(y4, getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        double x4 = addSubtract(getOwner().getSize().getWidth(), 0, y3);
        double y2 = multiplyDivide(x2, getOwner().getSize().getHeight(), getOwner().getSize().getWidth());
        double y1 = addSubtract(getOwner().getSize().getHeight(), 0, y2);
        double x6 = multiplyDivide(x2, 1, 2);
        double y5 = addDivide(y1, getOwner().getSize().getHeight(), 2);
        double xC = addDivide(x4, getOwner().getSize().getWidth(), 2);
        double yC = multiplyDivide(y4, 1, 2);

        GeometryPath gdPath = new GeometryPath(getOwner());
        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        gdPath.moveTo(0, 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), 0);
        // (x4, y4) and (x2, y1) both satisfy y = height - height × x / width. As a result the two
        // slanted edges lie on the same diagonal from the top-right to the bottom-left corner.
        gdPath.lineTo(x4, y4);
        gdPath.lineTo(x2, y4);
        gdPath.lineTo(x2, y1);
        gdPath.lineTo(0, getOwner().getSize().getHeight());
        gdPath.close();

        gdPath.setBounds(new Rectangle3(0, 0, getOwner().getSize().getWidth(), getOwner().getSize().getHeight()));
        return gdPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj1", 33333);
        adjustValues.addValue("adj2", 33333);
    }
}
