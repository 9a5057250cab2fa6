/*
 * Builds a text warp layout of two segments that start on the left edge at heights derived from
 * one adjustment, and copies carry that adjustment over.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public class DualPathShape extends PathSegmentsBuilder {
	@Override
	public int getShapeType() {
		return 7;
	}

	@Override
	public TextWarpShape copy() {
		DualPathShape ret = new DualPathShape();
		// Only "adj" is transferred to the new instance.
		ret.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
		return ret;
	}


	@Override
	public PathBuilder getLayout() {
		// The adjustment is held between 50000 and 99000, so the default 60000 passes unchanged.
		double sValue = clamp(50000, getAdjustValues().getValue("adj"), 99000);

		double dy = multiplyDivide(sValue, getContext().getSize().getHeight(), 100000);
		addSubtract(0, dy, 0);
		// Half of dy; with height 100 and adj 60000, dy is 60 and hd2 is 30, giving x2 30 and x3
		// 70.
		double hd2 = multiplyDivide(dy, 1, 2);
		double x2 = addSubtract(0, hd2, 0);
		double x3 = addSubtract(getContext().getSize().getHeight(), 0, hd2);

		PathBuilder ret = new PathBuilder(getContext().getSize().getWidth(), getContext().getSize().getHeight(),
			0, false, true);

		ret.startNewSegment();

		ret.extendSegment(0, x2);
		ret.addCubic(hd2, getContext().getSize().getWidth() / 2, 10800000, 21599999);

		ret.startNewSegment();
		ret.extendSegment(0, x3);
		ret.addCubic(hd2, getContext().getSize().getWidth() / 2, 10800000, 21599999);

		return ret;
	}

	@Override
	protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
		values.addValue("adj", 60000d);
	}

	@Override
	public Object cloneT() {
		return copy();
	}
}
