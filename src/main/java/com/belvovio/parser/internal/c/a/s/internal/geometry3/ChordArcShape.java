/*
 * Builds a two-segment layout for shape type 13 from two adjust values, adj1 and adj2, and the
 * owner's size. getLayout recomputes every point from the current adjust values on each call, and
 * it reads getOwner().getSize() throughout, so an owner with a size must be attached first. copy
 * moves only adj1 and adj2 to a fresh instance. setDefaults seeds adj1 at 180 * 60000 and adj2 at
 * 50 * 1000.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class ChordArcShape extends PathSegmentsBuilder
{
	@Override
	public int getShapeType()
	{
		return 13;
	}

	@Override
	public TextWarpShape copy()
	{
		ChordArcShape result = new ChordArcShape();
		result.getAdjustValues().set("adj1", this.getAdjustValues().get("adj1"));
		result.getAdjustValues().set("adj2", this.getAdjustValues().get("adj2"));
		return result;
	}

	@Override
	public PathBuilder getLayout()
	{
		// The upper bound 21599999 is one below the 360 * 60000 = 21600000 constant used for f6,
		// so f0 always stays under that constant.
		double f0 = clamp(0.0, this.getAdjustValues().get("adj1"), 21599999.0);
		double f1 = addSubtract(180 * 60000.0, 0.0, f0);
		// f1 through f7 combine f0 with the 90, 180, 270, 360 and 540 multiples of 60000. f7 is
		// picked through nested selectIfPositive tests on f3, f1 and f4, and it becomes the last
		// argument of both addCubic calls.
		double f2 = selectIfPositive(f1, f1, addSubtract(540 * 60000.0, 0.0, f0));
		double f3 = addSubtract(90 * 60000.0, 0.0, f0);
		double f4 = addSubtract(270 * 60000.0, 0.0, f0);
		double f5 = addSubtract(f2, 0.0, f0);
		double f6 = addSubtract(360 * 60000.0, f5, 0.0);
		double f7 = selectIfPositive(f3, f5, selectIfPositive(f1, f6, selectIfPositive(f4, f5, f6)));
		// f8 to f13 find the start of the outer segment from the half-width, the half-height and
		// f0. f12 and f13 combine the centre (width / 2, height / 2) with f10 and f11.
		double f8 = multiplyCos(this.getOwner().getSize().getX() / 2.0, f0);
		double f9 = multiplySin(this.getOwner().getSize().getY() / 2.0, f0);
		double f10 = multiplyCosRatio(this.getOwner().getSize().getX() / 2.0, f9, f8);
		double f11 = multiplySinRatio(this.getOwner().getSize().getY() / 2.0, f9, f8);
		double f12 = addSubtract(this.getOwner().getSize().getX() / 2.0, f10, 0.0);
		double f13 = addSubtract(this.getOwner().getSize().getY() / 2.0, f11, 0.0);
		// adj2 is bounded by 99 * 1000 = 99000 and then divided by 1000.0 * 100, so f14 is a
		// fraction. f15 and f16 use it to scale the half-width and half-height into the radii of
		// the inner segment.
		double f14 = multiplyDivide(clamp(0.0, this.getAdjustValues().get("adj2"), 99 * 1000.0), 1.0, 1000.0 * 100);
		double f15 = multiplyDivide(this.getOwner().getSize().getX() / 2.0, f14, 1.0);
		double f16 = multiplyDivide(this.getOwner().getSize().getY() / 2.0, f14, 1.0);
		double f17 = multiplyCos(f15, f0);
		double f18 = multiplySin(f16, f0);
		double f19 = multiplyCosRatio(f15, f18, f17);
		double f20 = multiplySinRatio(f16, f18, f17);
		double f21 = addSubtract(this.getOwner().getSize().getX() / 2.0, f19, 0.0);
		double f22 = addSubtract(this.getOwner().getSize().getY() / 2.0, f20, 0.0);
		// The builder spans the owner's full width and height and takes the same trailing
		// arguments, 0, false and true, as the other segment-based shapes in this package.
		PathBuilder path = new PathBuilder(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			true);

		// Both segments follow the same pattern, starting at (f12, f13) on the outer radii and at
		// (f21, f22) on the inner radii. Because both addCubic calls take f0 and f7, any change to
		// those values moves the two curves together.
		path.startNewSegment();
		path.extendSegment(f12, f13);
		path.addCubic(this.getOwner().getSize().getY() / 2.0, this.getOwner().getSize().getX() / 2.0, f0, f7);
		path.startNewSegment();
		path.extendSegment(f21, f22);
		path.addCubic(f16, f15, f0, f7);

		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj1", 180 * 60000.0);
		defaults.addValue("adj2", 50 * 1000.0);
	}

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
