/*
 * Builds shape type 6 as two three-point segments across the width. The first runs from (0, 0)
 * through (width / 2, f2) to (width, 0). The second runs from (0, f1) through (width / 2, height)
 * to (width, f1). adj, bounded between 50 * 1000 and 100 * 1000, is scaled into the height f1, and
 * f2 is height minus f1.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class HalfFrameShape extends PathSegmentsBuilder
{
	@Override
	public int getShapeType()
	{
		return 6;
	}

	@Override
	public TextWarpShape copy()
	{
		HalfFrameShape result = new HalfFrameShape();
		result.getAdjustValues().set("adj", this.getAdjustValues().get("adj"));
		return result;
	}

	@Override
	public PathBuilder getLayout()
	{
		// 100 * 1000.0 * 0.5 is 50000, so any adj below half the scale is raised to it. The
		// default of 75 * 1000 gives f1 = 0.75 * height and f2 = 0.25 * height.
		double f1 = clamp(100 * 1000.0 * 0.5, this.getAdjustValues().get("adj"), 100 * 1000.0);
		f1 = multiplyDivide(f1, this.getOwner().getSize().getY(), 100 * 1000.0);
		double f2 = addSubtract(this.getOwner().getSize().getY(), 0.0, f1);
		PathBuilder path = new PathBuilder(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			true);

		path.startNewSegment();
		path.extendSegment(0.0, 0.0);
		path.addMove(this.getOwner().getSize().getX() / 2.0, f2);
		path.addMove(this.getOwner().getSize().getX(), 0.0);
		path.startNewSegment();
		path.extendSegment(0.0, f1);
		path.addMove(this.getOwner().getSize().getX() / 2.0, this.getOwner().getSize().getY());
		path.addMove(this.getOwner().getSize().getX(), f1);
		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj", 75 * 1000.0);
	}

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
