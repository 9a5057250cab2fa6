/*
 * Builds a text warp layout of one segment, passed to addCubic with the half sizes, the clamped
 * angle adjustment and a span derived from it; copying transfers that adjustment.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public class ScanlineList extends LayoutBase {
    @Override
    public int getShapeType() {
        return 11;
    }

    @Override
    public TextWarpShape copy() {
        ScanlineList ret = new ScanlineList();
        ret.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return ret;
    }


    @Override
    public PathBuilder getLayout() {
        double a = clamp(0, getAdjustValues().getValue("adj"), 21599999);

        // g10 is 21600000 minus a when g8 is positive, otherwise g9 if positive, otherwise
        // 10799999, and g13 doubles it.
        double g8 = addSubtract(a, 0, 10800000);
        double g9 = addSubtract(10800000, 0, a);
        // With the default 10800000 both g8 and g9 are zero, so g10 falls back to 10799999 and g13
        // is 21599998.
        double g11 = selectIfPositive(g9, g9, 10799999);
        double g10 = selectIfPositive(g8, addSubtract(21600000, 0, a), g11);
        double g13 = multiplyDivide(g10, 2, 1);
        double g14 = multiplyCos(getContext().getSize().getWidth() / 2, getAdjustValues().getValue("adj"));
        double g15 = multiplySin(getContext().getSize().getHeight() / 2, getAdjustValues().getValue("adj"));
        // t1 and t2 form the start point: the centre shifted by ratio-helper offsets built from
        // the half sizes and the g15 and g14 pair.
        double g16 = multiplyCosRatio(getContext().getSize().getWidth() / 2, g15, g14);
        double g17 = multiplySinRatio(getContext().getSize().getHeight() / 2, g15, g14);

        double t1 = addSubtract(getContext().getSize().getWidth() / 2, g16, 0);
        double t2 = addSubtract(getContext().getSize().getHeight() / 2, g17, 0);

        PathBuilder ret = new PathBuilder(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        ret.startNewSegment();
        ret.extendSegment(t1, t2);
        ret.addCubic(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, a, g13);

        return ret;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
        values.addValue("adj", 10800000d);
    }

	@Override
	public Object cloneT() {
		return copy();
	}
}
