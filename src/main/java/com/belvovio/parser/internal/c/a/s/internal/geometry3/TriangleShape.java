/*
 * Builds shape type 3 as two segments. The first runs from (0, f0) through (width / 2, 0) to
 * (width, f0). The second runs along the bottom edge from (0, height) to (width, height). adj,
 * bounded to 0..100 * 1000 and scaled by the height, sets f0.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class TriangleShape extends PathSegmentsBuilder
{
	@Override
	public int getShapeType()
	{
		return 3;
	}

	@Override
	public TextWarpShape copy()
	{
		TriangleShape result = new TriangleShape();
		result.getAdjustValues().set("adj", this.getAdjustValues().get("adj"));
		return result;
	}

	@Override
	public PathBuilder getLayout()
	{
		double k = 100.0;
		// The default of 50 * 1000 puts the first segment's end points at half the height. An adj
		// of 0 lays them at y = 0, level with the middle point.
		double f0 = clamp(0.0, this.getAdjustValues().get("adj"), k * 1000.0);
		f0 = multiplyDivide(f0, this.getOwner().getSize().getY(), 100 * 1000.0);
		PathBuilder path = new PathBuilder(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			true);

		path.startNewSegment();
		path.extendSegment(0.0, f0);
		path.addMove(this.getOwner().getSize().getX() / 2.0, 0.0);
		path.addMove(this.getOwner().getSize().getX(), f0);
		path.startNewSegment();
		path.extendSegment(0.0, this.getOwner().getSize().getY());
		path.addMove(this.getOwner().getSize().getX(), this.getOwner().getSize().getY());
		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj", 50 * 1000.0);
	}

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
