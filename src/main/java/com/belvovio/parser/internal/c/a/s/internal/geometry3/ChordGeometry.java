/*
 * Builds a preset outline that has no adjust values and takes its size from the owner's width and
 * height. It first draws an outer frame, then draws a curved figure and a small closed circle
 * three times, each time under different addPath settings, then draws the frame again and adds a
 * rectangle covering the full bounds. Every offset scales with the smaller side, so the figure
 * keeps its proportions on non-square shapes. It is centred by subtracting the same offset d from
 * half of each side.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ChordGeometry extends PresetGeometry {
    public ChordGeometry(ShapeContext owner) {
        super(owner);
    }

    @Override
    protected void initAdjustValues(AdjustmentValues values) {
    }

    @Override
    public GeometryPath buildGeometry() {
        // d is 3/8 of the smaller side and d4 is 3/4 of it; d5 to d12, d20 and d21 are fixed
        // fractions of d4. For an 800 by 800 shape, d is 300, d2 and d3 are 100, d4 is 600, d7 is
        // about 171.43, d11 is 450 and d21 is about 64.29.
        double d = multiplyDivide(MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX()), 3, 8);
        double d2 = addSubtract(getOwner().getSize().getY() / 2.0, 0, d);
        double d3 = addSubtract(getOwner().getSize().getX() / 2.0, 0, d);
        double d4 = multiplyDivide(MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX()), 3, 4);
        double d5 = multiplyDivide(d4, 1, 7);
        double d6 = multiplyDivide(d4, 3, 14);
        double d7 = multiplyDivide(d4, 2, 7);
        double d8 = multiplyDivide(d4, 3, 7);
        double d9 = multiplyDivide(d4, 4, 7);
        double d10 = multiplyDivide(d4, 17, 28);
        double d11 = multiplyDivide(d4, 21, 28);
        double d12 = multiplyDivide(d4, 11, 14);
        // d13 to d16 are vertical positions measured down from d2, and d17 to d19 are horizontal
        // positions measured from d3. In the 800 example, d13 is about 271.43, d15 is 550, d17 is
        // about 228.57 and d18 is about 357.14.
        double d13 = addSubtract(d2, d7, 0);
        double d14 = addSubtract(d2, d10, 0);
        double d15 = addSubtract(d2, d11, 0);
        double d16 = addSubtract(d2, d12, 0);
        double d17 = addSubtract(d3, d6, 0);
        double d18 = addSubtract(d3, d8, 0);
        double d19 = addSubtract(d3, d9, 0);
        double d20 = multiplyDivide(d4, 1, 14);
        double d21 = multiplyDivide(d4, 3, 28);
        GeometryPath path = new GeometryPath(getOwner());
        path.addPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, false);
        path.moveTo(0, 0);
        path.lineTo(getOwner().getSize().getX(), 0);
        path.lineTo(getOwner().getSize().getX(), getOwner().getSize().getY());
        path.lineTo(0, getOwner().getSize().getY());
        path.closePath();
        path.moveTo(d17, d13);
        // Arc angles use the base class unit of 60000ths of a degree, so 10800000 is a half turn
        // and 5400000 is a quarter turn.
        path.arcTo(d7, d7, 10800000, 10800000);
        path.arcTo(d6, d5, 0, 5400000);
        path.arcTo(d21, d20, 16200000, -5400000);
        path.lineTo(d19, d15);
        path.lineTo(d18, d15);
        path.lineTo(d18, d14);
        path.arcTo(d6, d5, 10800000, 5400000);
        path.arcTo(d21, d20, 5400000, -5400000);
        path.arcTo(d5, d5, 0, -10800000);
        path.closePath();
        path.moveTo(getOwner().getSize().getX() / 2.0, d16);
        // A sweep of 21600000 is a full turn, so this closes a circle of radius d21 that starts at
        // the horizontal centre.
        path.arcTo(d21, d21, 16200000, 21600000);
        path.closePath();
        path.addPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 1, false, false);
        // This repeats the figure above step for step; the copies differ only in the addPath
        // arguments before them.
        path.moveTo(d17, d13);
        path.arcTo(d7, d7, 10800000, 10800000);
        path.arcTo(d6, d5, 0, 5400000);
        path.arcTo(d21, d20, 16200000, -5400000);
        path.lineTo(d19, d15);
        path.lineTo(d18, d15);
        path.lineTo(d18, d14);
        path.arcTo(d6, d5, 10800000, 5400000);
        path.arcTo(d21, d20, 5400000, -5400000);
        path.arcTo(d5, d5, 0, -10800000);
        path.closePath();
        path.moveTo(getOwner().getSize().getX() / 2.0, d16);
        path.arcTo(d21, d21, 16200000, 21600000);
        path.closePath();
        path.addPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 5, false, true);
        path.moveTo(d17, d13);
        path.arcTo(d7, d7, 10800000, 10800000);
        path.arcTo(d6, d5, 0, 5400000);
        path.arcTo(d21, d20, 16200000, -5400000);
        path.lineTo(d19, d15);
        path.lineTo(d18, d15);
        path.lineTo(d18, d14);
        path.arcTo(d6, d5, 10800000, 5400000);
        path.arcTo(d21, d20, 5400000, -5400000);
        path.arcTo(d5, d5, 0, -10800000);
        path.closePath();
        path.moveTo(getOwner().getSize().getX() / 2.0, d16);
        path.arcTo(d21, d21, 16200000, 21600000);
        path.closePath();
        path.addPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(getOwner().getSize().getX(), 0);
        path.lineTo(getOwner().getSize().getX(), getOwner().getSize().getY());
        path.lineTo(0, getOwner().getSize().getY());
        path.closePath();
        path.addRect(new Rectangle3(0, 0, getOwner().getSize().getX(), getOwner().getSize().getY()));
        return path;
    }
}
