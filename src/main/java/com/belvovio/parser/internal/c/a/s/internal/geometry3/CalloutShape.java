/*
 * Builds three paths over the owner's size, followed by a full-size text rectangle. The first is a
 * closed outline of two curved runs around a point that touches the right edge. The second is a
 * closed region of two curves starting at the right edge. The third is an open path that retraces
 * both. They pass 0, 2 and 5 as the third begin argument. Three adjustment values are clamped
 * against bounds derived from the size and from values clamped earlier, so the statements must run
 * in this order.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class CalloutShape extends PresetGeometry {

    public CalloutShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        double num1 = MathHelper.min(getOwner().getSize().getY(), getOwner().getSize().getX());
        double num2 = 5400000.0;


        // adj2's bound is computed from 50000, the height and num1. adj1 is then capped by the
        // clamped adj2, so adj1 cannot exceed adj2 once both are clamped.
        double maxAdjustment = multiplyDivide(50000.0, getOwner().getSize().getY(), num1);
        double num3 = clamp(0.0, getAdjustValues().getValue("adj2"), maxAdjustment);
        double num4 = clamp(0.0, getAdjustValues().getValue("adj1"), num3);
        double num5 = multiplyDivide(num1, num4, 100000.0);
        double num6 = multiplyDivide(num1, num3, 100000.0);
        double num7 = addDivide(num5, num6, 4.0);
        double num8 = addSubtract(getOwner().getSize().getY() / 2d, 0.0, num7);
        double num9 = multiplyDivide(num8, 2.0, 1.0);
        double num10 = multiplyDivide(MathHelper.sqrt(addSubtract(multiplyDivide(num9, num9, 1.0), 0.0, multiplyDivide(num5, num5, 1.0))), getOwner().getSize().getX(), num9);
        double num11 = multiplyDivide(100000.0, num10, num1);
        // adj3's cap num11 depends on num10, which is built from num8 and num5, so adj3 can only
        // be clamped after adj1 and adj2.
        double num12 = clamp(0.0, getAdjustValues().getValue("adj3"), num11);
        double num13 = multiplyDivide(num1, num12, 100000.0);
        double num14 = addSubtract(num8, num5, 0.0);
        double num15 = multiplyDivide(MathHelper.sqrt(addSubtract(multiplyDivide(getOwner().getSize().getX(), getOwner().getSize().getX(), 1.0), 0.0, multiplyDivide(num13, num13, 1.0))), num8, getOwner().getSize().getX());
        double num16 = addSubtract(num8, num15, 0.0);
        double num17 = addSubtract(num14, num15, 0.0);
        double num18 = multiplyDivide(addSubtract(num6, 0.0, num5), 1.0, 2.0);
        double num19 = addSubtract(num16, 0.0, num18);
        double num20 = addSubtract(num17, num18, 0.0);
        double num21 = multiplyDivide(num6, 1.0, 2.0);
        double num22 = addSubtract(getOwner().getSize().getY(), 0.0, num21);
        double num23 = addSubtract(getOwner().getSize().getX(), 0.0, num13);
        // num24 is an angle from num13 and num15. num26 negates it and num25 takes it from
        // 10800000, giving the start and sweep values for the outline's two curves.
        double num24 = radiansToAngle(num13, num15);
        double num25 = addSubtract(10800000.0, 0.0, num24);
        double num26 = addSubtract(0.0, 0.0, num24);
        double num27 = addSubtract(getOwner().getSize().getX(), 0.0, num10);
        double num28 = addDivide(num8, num14, 2.0);
        // A second angle, from num10 and half of num5, yields num29, num30 and num31, which bound
        // the two curves of the second path.
        double angle = radiansToAngle(num10, multiplyDivide(num5, 1.0, 2.0));
        double num29 = addSubtract(angle, 0.0, num2);
        double num30 = addSubtract(num2, angle, 0.0);
        double num31 = addSubtract(10800000.0, 0.0, angle);

        GeometryPath geometryPath = new GeometryPath(getOwner());
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, false);
        geometryPath.moveTo(0.0, num8);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), 10800000.0, num26);
        geometryPath.lineTo(num23, num19);
        geometryPath.lineTo(getOwner().getSize().getX(), num22);
        geometryPath.lineTo(num23, num20);
        geometryPath.lineTo(num23, num17);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), num25, num24);
        geometryPath.close();
        // The second path starts on the right edge at height num5 and is closed after its two
        // curves.
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 2, false, false);
        geometryPath.moveTo(getOwner().getSize().getX(), num5);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), 16200000.0, num29);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), num31, num30);
        geometryPath.close();
        // Only this third path passes true as the last begin argument. It repeats the outline,
        // then continues with a line and two more curves without closing.
        geometryPath.begin(getOwner().getSize().getX(), getOwner().getSize().getY(), 5, false, true);
        geometryPath.moveTo(0.0, num8);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), 10800000.0, num26);
        geometryPath.lineTo(num23, num19);
        geometryPath.lineTo(getOwner().getSize().getX(), num22);
        geometryPath.lineTo(num23, num20);
        geometryPath.lineTo(num23, num17);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), num25, num24);
        geometryPath.lineTo(0.0, num8);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), 10800000.0, 5400000.0);
        geometryPath.lineTo(getOwner().getSize().getX(), num5);
        geometryPath.addCubic(num8, getOwner().getSize().getX(), 16200000.0, num29);
        geometryPath.addRect(new Rectangle3(0.0, 0.0, getOwner().getSize().getX(), getOwner().getSize().getY()));
        return geometryPath;
    }

    @Override
    protected void applyDefaults(ShapeGeometryBase.AdjustmentValues defaultValues) {
        defaultValues.addValue("adj1", 25000.0);
        defaultValues.addValue("adj2", 50000.0);
        defaultValues.addValue("adj3", 25000.0);
    }

}
