/*
 * Draws a fixed outline in a 21600 grid: top edge, right edge down to 17322, then a cubic curve
 * that dips below 21600 before ending at (0, 20172) and closing. It has no adjustment values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class TriangleGeometry extends PresetGeometry
{
	public TriangleGeometry(ShapeContext context)
	{
        super(context);
    }

    @Override
    public GeometryPath buildPath()
    {
        // The text rectangle stops at this fraction of the height, where the curve starts on the
        // right. For example, height 2160 gives y4 = 1732.2.
        double y4 = multiplyDivide(getContext().getSize().getHeight(), 17322.0, 21600.0);
        // The result is discarded and nothing below uses it.
        multiplyDivide(getContext().getSize().getHeight(), 20172.0, 21600.0);

        GeometryPath path = new GeometryPath(getContext());
        path.startPath(21600.0, 21600.0, 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(21600.0, 0.0);
        path.lineTo(21600.0, 17322.0);
        path.cubicBezierTo(new PointD2(10800.0, 17322.0), new PointD2(10800.0, 23922.0), new PointD2(0.0, 20172.0));
        path.close();
        path.setTextRect(new Rectangle3(0.0, 0.0, getContext().getSize().getWidth(), y4));

        return path;
    }

	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
	}
}
