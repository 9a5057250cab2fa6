/*
 * Builds the preset geometry for this text shape from the context size alone. Three insets, each a
 * fraction of the shorter side, fix an inner box and a cut corner. Several subpaths then go into
 * one GeometryPath, each opened by startPath with a different third argument, and the path ends
 * with a full-size rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TextCanShape extends PresetGeometry
{

    public TextCanShape(ShapeContext owner)
    {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry()
    {
        // For width 800 and height 400, the shorter side is 400, so this is 150, x7L is 250 and
        // x7RtoX5R is 550.
        double lrgEilipseCadj1hc = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), 3, 8); // 3/8 of the shorter side
        double x7L = addSubtract(getContext().getSize().getWidth() / 2, 0, lrgEilipseCadj1hc); // width / 2 - lrgEilipseCadj1hc
        double x7RtoX5R = addSubtract(getContext().getSize().getWidth() / 2, lrgEilipseCadj1hc, 0); // width / 2 + lrgEilipseCadj1hc

        double smallEilipseRadius = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), 9, 32); // 9/32 of the shorter side
        double x1L = addSubtract(getContext().getSize().getHeight() / 2, 0, smallEilipseRadius); // height / 2 - smallEilipseRadius
        double x1R = addSubtract(getContext().getSize().getHeight() / 2, smallEilipseRadius, 0); // height / 2 + smallEilipseRadius


        // Continuing the example, x1L is 87.5, x1R is 312.5, x3L is 237.5 and x3R is 325, so (x3L,
        // x7L) and (x1R, x3R) each sit 75 from the corner (x1R, x7L).
        double smallerEilipseMaxRadius = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), 3, 16); // 3/16 of the shorter side
        double x3L = addSubtract(x1R, 0, smallerEilipseMaxRadius);
        double x3R = addSubtract(x7L, smallerEilipseMaxRadius, 0);

        GeometryPath can = new GeometryPath(getContext());

        // Points take the height-based coordinate first, so this outline runs from (0, 0) to
        // (height, width).
        can.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 0, false, false);
        can.moveTo(0, 0);
        can.lineTo(getContext().getSize().getHeight(), 0);
        can.lineTo(getContext().getSize().getHeight(), getContext().getSize().getWidth());
        can.lineTo(0, getContext().getSize().getWidth());
        can.closePath();

        // Inner box with its (x1R, x7L) corner cut by a diagonal.
        can.moveTo(x1L, x7L);
        can.lineTo(x3L, x7L);
        can.lineTo(x1R, x3R);
        can.lineTo(x1R, x7RtoX5R);
        can.lineTo(x1L, x7RtoX5R);
        can.closePath();

        // Inner box with a square notch removed at that corner.
        can.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 2, false, false);
        can.moveTo(x1L, x7L);
        can.lineTo(x3L, x7L);
        can.lineTo(x3L, x3R);
        can.lineTo(x1R, x3R);
        can.lineTo(x1R, x7RtoX5R);
        can.lineTo(x1L, x7RtoX5R);
        can.closePath();


        // Triangle filling half the notch, bounded by the diagonal.
        can.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 1, false, false);
        can.moveTo(x3L, x7L);
        can.lineTo(x3L, x3R);
        can.lineTo(x1R, x3R);
        can.closePath();

        // With the last flag true, this retraces the diagonal-cut box and then adds an open line
        // along the two notch sides.
        can.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 5, false, true);
        can.moveTo(x1L, x7L);
        can.lineTo(x3L, x7L);
        can.lineTo(x1R, x3R);
        can.lineTo(x1R, x7RtoX5R);
        can.lineTo(x1L, x7RtoX5R);
        can.closePath();
        can.moveTo(x1R, x3R);
        can.lineTo(x3L, x3R);
        can.lineTo(x3L, x7L);

        can.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 5, false, true);
        can.moveTo(0, 0);
        can.lineTo(getContext().getSize().getHeight(), 0);
        can.lineTo(getContext().getSize().getHeight(), getContext().getSize().getWidth());
        can.lineTo(0, getContext().getSize().getWidth());
        can.closePath();

        // Full-size rectangle, given in the same height-first order.
        can.addRectangle(new Rectangle3(0, 0, getContext().getSize().getHeight(), getContext().getSize().getWidth()));

        return can;
    }


    /**
     * Left empty because buildGeometry reads no adjustment values.
     */
    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustments)
    {

    }

}
