/*
 * Builds a two-segment layout for shape type 27 from one adjust value. The first segment runs from
 * (0, 0) to (width, 0). The second segment starts at (0, f0) and passes addQuad the points (width
 * / 2, height) and (width, f0). f0 is adj, bounded by 60 * 1000 and 100 * 1000 and scaled by the
 * owner height.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class FoldedCornerShape extends PathSegmentsBuilder
{
	@Override
	public int getShapeType()
	{
		return 27;
	}

	@Override
	public TextWarpShape copy()
	{
		FoldedCornerShape result = new FoldedCornerShape();
		result.getAdjustValues().set("adj", this.getAdjustValues().get("adj"));
		return result;
	}

	@Override
	public PathBuilder getLayout()
	{
		// The lower bound equals the default of 60 * 1000. A default shape therefore puts f0 at 60
		// * 1000 / (100 * 1000) = 0.6 of the height, and adj can only push it further down,
		// towards the bottom edge.
		double f0 = addSubtract(
			0.0,
			multiplyDivide(
				clamp(60 * 1000.0, this.getAdjustValues().get("adj"), 100 * 1000.0),
				this.getOwner().getSize().getY(),
				100 * 1000.0),

			0.0);

		PathBuilder path = new PathBuilder(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			true);

		path.startNewSegment();
		path.extendSegment(0.0, 0.0);
		path.addMove(this.getOwner().getSize().getX(), 0.0);
		path.startNewSegment();
		path.extendSegment(0.0, f0);
		path.addQuad(
			new PointD2(this.getOwner().getSize().getX() / 2.0, this.getOwner().getSize().getY()),
			new PointD2(this.getOwner().getSize().getX(), f0));

		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj", 60 * 1000.0);
	}

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
