/*
 * Builds shape type 33 as two segments. One runs from (0, 0) to (width, f2), and the other from
 * (0, height) to (width, f3). f2 and f3 sit the same distance f1 in from the top and bottom edges.
 * f1 is adj, bounded to 0..49999 and scaled by the height.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class TrapezoidShape extends PathSegmentsBuilder
{
	@Override
	public int getShapeType()
	{
		return 33;
	}

	@Override
	public TextWarpShape copy()
	{
		TrapezoidShape result = new TrapezoidShape();
		result.getAdjustValues().set("adj", this.getAdjustValues().get("adj"));
		return result;
	}

	@Override
	public PathBuilder getLayout()
	{
		// The bound 49999, just under 50 * 1000, keeps f1 below half the height, so f2 stays less
		// than f3. The default of 33333 puts both about a third of the height in from their edges.
		double f1 = clamp(0.0, this.getAdjustValues().get("adj"), 49999.0);
		f1 = multiplyDivide(f1, this.getOwner().getSize().getY(), 100 * 1000.0);
		double f2 = addSubtract(0.0, f1, 0.0);
		double f3 = addSubtract(this.getOwner().getSize().getY(), 0.0, f1);
		PathBuilder path = new PathBuilder(
			this.getOwner().getSize().getX(),
			this.getOwner().getSize().getY(),
			0,
			false,
			true);

		path.startNewSegment();
		path.extendSegment(0.0, 0.0);
		path.addMove(this.getOwner().getSize().getX(), f2);
		path.startNewSegment();
		path.extendSegment(0.0, this.getOwner().getSize().getY());
		path.addMove(this.getOwner().getSize().getX(), f3);
		return path;
	}

	@Override
	protected void setDefaults(ShapeGeometryBase.AdjustmentValues defaults)
	{
		defaults.addValue("adj", 33333.0);
	}

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
