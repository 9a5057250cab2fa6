/*
 * Defines a layout of shape type 12 driven by one adjustment value, "adj", which getLayout turns
 * into two curved segments and a straight run across the middle of the owner. The value is
 * clamped, then compared against the quarter marks of the range up to 21600000. The start and
 * sweep pairs that result feed the two curves in an order that depends on which half the value
 * lies in. Sizes are read from the owner on every call, so the layout follows resizing.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class BevelShape2 extends LayoutBase {

    @Override
    public int getShapeType() {
        return 12;
    }

    //
    // <summary>
    // Creates a copy of the current shape with the same "adj" adjustment value.
    // </summary>
    // <returns>The cloned object.</returns>
    //
    @Override
    public TextWarpShape copy() {
        BevelShape2 bevelShape2 = new BevelShape2();
        bevelShape2.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
        return bevelShape2;
    }

    @Override
    public PathBuilder getLayout() {
        double val1 = 5400000.0;
        double val2 = 10800000.0;
        double val3 = 16200000.0;
        double val4 = 21600000.0;
        double zero = 0.0;
        // adj is held between 0 and 21599999, one below the top constant, so the default 10800000
        // passes through unchanged.
        double num1 = clamp(zero, (getAdjustValues().getValue("adj")), 21599999.0);
        // num2, num3 and num4 relate the clamped value to the three inner quarter marks. The
        // nested selectIfPositive calls below test them in turn to choose per-quarter values for
        // num5 and num7.
        double num2 = addSubtract(val1, zero, num1);
        double num3 = addSubtract(val2, zero, num1);
        double num4 = addSubtract(val3, zero, num1);
        double num5 = selectIfPositive(num1, selectIfPositive(num2, addSubtract(val4, zero, num1), selectIfPositive(num3, val2, selectIfPositive(num4, num1, zero))), zero);
        double num6 = selectIfPositive(num5, addSubtract(val4, zero, num5), zero);
        double num7 = selectIfPositive(num1, selectIfPositive(num2, multiplyDivide(num2, 2.0, 1.0), selectIfPositive(num3, val2, selectIfPositive(num4, addSubtract(zero, zero, multiplyDivide(num4, 2.0, 1.0)), addSubtract(zero, zero, val2)))), val2);
        double num8 = addSubtract(zero, zero, num7);
        // num3 sets the order of the two curves: the same test swaps num5 with num6 and num7 with
        // num8, so the first and third segments exchange their angle pairs depending on the half
        // the value lies in.
        double num9 = selectIfPositive(num3, num6, num5);
        double num10 = selectIfPositive(num3, num5, num6);
        double num11 = selectIfPositive(num3, num7, num8);
        double num12 = selectIfPositive(num3, num8, num7);
        double num13 = multiplyCos(getOwner().getSize().getX() / 2d, num9);
        double num14 = multiplySin(getOwner().getSize().getY() / 2d, num9);
        double num15 = multiplyCosRatio(getOwner().getSize().getX() / 2d, num14, num13);
        double num16 = multiplySinRatio(getOwner().getSize().getY() / 2d, num14, num13);
        double num17 = addSubtract(getOwner().getSize().getX() / 2d, num15, zero);
        double num18 = addSubtract(getOwner().getSize().getY() / 2d, num16, zero);
        double num19 = multiplyCos(getOwner().getSize().getX() / 2d, num10);
        double num20 = multiplySin(getOwner().getSize().getY() / 2d, num10);
        double num21 = multiplyCosRatio(getOwner().getSize().getX() / 2d, num20, num19);
        double num22 = multiplySinRatio(getOwner().getSize().getY() / 2d, num20, num19);
        double num23 = addSubtract(getOwner().getSize().getX() / 2d, num21, zero);
        double num24 = addSubtract(getOwner().getSize().getY() / 2d, num22, zero);
        double num25 = multiplyCos(getOwner().getSize().getX() / 2d, getAdjustValues().getValue("adj"));
        double num26 = multiplySin(getOwner().getSize().getY() / 2d, getAdjustValues().getValue("adj"));
        double num27 = multiplyCosRatio(getOwner().getSize().getX() / 2d, num26, num25);
        double num28 = multiplySinRatio(getOwner().getSize().getY() / 2d, num26, num25);
        double num29 = addSubtract(getOwner().getSize().getX() / 2d, num27, zero);
        double num30 = addSubtract(getOwner().getSize().getY() / 2d, num28, zero);
        // Three segments follow. Each is opened with startNewSegment and given its starting point
        // with extendSegment before its single drawing call.
        PathBuilder builder = new PathBuilder(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, true);

        builder.startNewSegment();
        builder.extendSegment(num17, num18);
        builder.addCubic(getOwner().getSize().getY() / 2d, getOwner().getSize().getX() / 2d, num9, num11);

        builder.startNewSegment();
        // The middle segment runs at half the height, from the left edge at x 0 to the full width.
        builder.extendSegment(zero, getOwner().getSize().getY() / 2d);
        builder.addMove(getOwner().getSize().getX(), getOwner().getSize().getY() / 2d);

        builder.startNewSegment();
        builder.extendSegment(num23, num24);
        builder.addCubic(getOwner().getSize().getY() / 2d, getOwner().getSize().getX() / 2d, num10, num12);
        return builder;
    }

    //
    // <summary>
    // Initializes the default values for the adjustment values collection.
    // </summary>
    // <param name="vals">The adjustment values</param>
    //
    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues vals) {
        vals.addValue("adj", 10800000.0);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
