/*
 * Builds a closed outline whose top and bottom edges are each a pair of cubic Bézier waves. adj1
 * sets how far the waves sit from the top and bottom, as a share of the shape height. adj2 offsets
 * the left and right ends by an amount taken from the width. createPath works out every guide
 * again from the two adjust values and the current size on each call. initAdjustValues supplies
 * the defaults that createPath reads by name.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class DualAdjustGeometry extends PresetGeometry {
    public DualAdjustGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {

        // Both adjust values are clamped before use, adj1 to 0..12500 and adj2 to -10000..10000,
        // so stored values outside those ranges still give a bounded wave; the defaults 6250 and 0
        // already lie inside.
        double adj1 = clamp(0, getAdjustValues().getValue("adj1"), 12500);
        double adj2 = clamp(-10000, getAdjustValues().getValue("adj2"), 10000);

        // Vertical guides come from the height and horizontal ones from the width. With adj1 at
        // 6250 and a height of 100000, ssd8 is 6250 and ssd6 is about 20833, so the control
        // heights dx1 and dx2 are about -14583 and 27083, ssd6 either side of the wave line.
        double ss = getContext().getSize().getHeight();
        double ssd8 = multiplyDivide(ss, adj1, 100000);
        double ssd6 = multiplyDivide(ssd8, 10, 3);
        double dx1 = addSubtract(ssd8, 0, ssd6);
        double dx2 = addSubtract(ssd8, ssd6, 0);
        double dx3 = addSubtract(ss, 0, ssd8);
        double dx4 = addSubtract(dx3, 0, ssd6);
        double dx5 = addSubtract(dx3, ssd6, 0);

        double ss2 = getContext().getSize().getWidth();
        double y1 = multiplyDivide(ss2, adj2, 100000);
        double a2 = multiplyDivide(ss2, adj2, 50000);
        double td20 = MathHelper.abs(y1);
        // y6 and y7 take a2 from opposite branches of the same test on a2, so at most one of them
        // is nonzero and only that end is offset.
        double y6 = selectIfPositive(a2, 0, a2);
        double x21 = addSubtract(0, 0, y6);
        double y7 = selectIfPositive(a2, a2, 0);
        double x24 = addSubtract(ss2, 0, y7);
        double x21d6 = addDivide(y6, x24, 6);
        double x21d3 = addDivide(y6, x24, 3);
        double x21d2 = addDivide(x21, x24, 2);
        double x2 = addSubtract(x21, x21d6, 0);
        double x3 = addSubtract(x21, x21d3, 0);
        double dx10 = addSubtract(x21d2, x21d6, 0);
        double dx9 = addDivide(dx10, x24, 2);
        double dx11 = addSubtract(0, y7, 0);
        double x22 = addSubtract(ss2, y6, 0);
        double x16 = addSubtract(dx11, x21d6, 0);
        double x17 = addSubtract(dx11, x21d3, 0);

        double dx12 = addDivide(dx11, x22, 2);
        double dx13 = addSubtract(dx12, x21d6, 0);
        double dx14 = addDivide(dx13, x22, 2);
        // results of these two guides are not used
        addSubtract(ss2, 0, td20);
        addSubtract(ss2 / 2, y1, 0);
        // The text box spans only the horizontal range both edges share, the larger left end and
        // the smaller right end. It is inset top and bottom by adj1/50000 of the height, twice the
        // wave offset.
        double left = MathHelper.max(x21, dx11);
        double right = MathHelper.min(x24, x22);
        double top = multiplyDivide(ss, adj1, 50000);
        double bottom = addSubtract(ss, 0, top);

        GeometryPath result = new GeometryPath(getContext());
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The outline runs along the top wave to x24, down to the bottom, back along the bottom
        // wave to dx11, and close joins it to the start.
        result.moveTo(x21, ssd8);
        result.cubicBezierTo(
                new PointD2(x2, dx1),
                new PointD2(x3, dx2),
                new PointD2(x21d2, ssd8));
        result.cubicBezierTo(
                new PointD2(dx10, dx1),
                new PointD2(dx9, dx2),
                new PointD2(x24, ssd8));
        result.lineTo(x22, dx3);
        result.cubicBezierTo(
                new PointD2(dx14, dx5),
                new PointD2(dx13, dx4),
                new PointD2(dx12, dx3));
        result.cubicBezierTo(
                new PointD2(x17, dx5),
                new PointD2(x16, dx4),
                new PointD2(dx11, dx3));
        result.close();
        result.setTextRect(new Rectangle3(left, top, right, bottom));
        return result;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues values) {
        // With adj2 at 0, y6 and y7 are both 0, so the ends sit at 0 and the full width.
        values.addValue("adj1", 6250);
        values.addValue("adj2", 0);
    }
}
