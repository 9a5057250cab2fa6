/*
 * Draws a fixed eleven-vertex closed polygon given in a 21600 by 21600 coordinate space passed to
 * startPath. There are no adjustment values. Only the text rectangle is computed from the actual
 * shape size.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class StarGeometry extends PresetGeometry
{
	public StarGeometry(ShapeContext context)
	{
        super(context);
    }

    @Override
    public GeometryPath buildPath()
    {
        // Several results here are discarded; their factors match vertex coordinates used in the
        // path below and feed nothing.
        multiplyDivide(getContext().getSize().getWidth(), 5022.0, 21600.0);
        multiplyDivide(getContext().getSize().getWidth(), 8472.0, 21600.0);
        // x1, x2, y1 and y2 bound the text rectangle. At width and height 21600, it spans (8757,
        // 7437) to (13917, 14277).
        double x1 = multiplyDivide(getContext().getSize().getWidth(), 8757.0, 21600.0);
        multiplyDivide(getContext().getSize().getWidth(), 10012.0, 21600.0);
        multiplyDivide(getContext().getSize().getWidth(), 12860.0, 21600.0);
        double x2 = multiplyDivide(getContext().getSize().getWidth(), 13917.0, 21600.0);
        multiplyDivide(getContext().getSize().getWidth(), 16577.0, 21600.0);
        multiplyDivide(getContext().getSize().getHeight(), 3890.0, 21600.0);
        multiplyDivide(getContext().getSize().getHeight(), 6080.0, 21600.0);
        double y1 = multiplyDivide(getContext().getSize().getHeight(), 7437.0, 21600.0);
        multiplyDivide(getContext().getSize().getHeight(), 9705.0, 21600.0);
        multiplyDivide(getContext().getSize().getHeight(), 12007.0, 21600.0);
        double y2 = multiplyDivide(getContext().getSize().getHeight(), 14277.0, 21600.0);
        multiplyDivide(getContext().getSize().getHeight(), 14915.0, 21600.0);

        GeometryPath path = new GeometryPath(getContext());
        // Vertex coordinates below are in this 21600 grid, not in shape units.
        path.startPath(21600.0, 21600.0, 0, false, true);
        path.moveTo(8472.0, 0.0);
        path.lineTo(12860.0, 6080.0);
        path.lineTo(11050.0, 6797.0);
        path.lineTo(16577.0, 12007.0);
        path.lineTo(14767.0, 12877.0);
        path.lineTo(21600.0, 21600.0);
        path.lineTo(10012.0, 14915.0);
        path.lineTo(12222.0, 13987.0);
        path.lineTo(5022.0, 9705.0);
        path.lineTo(7602.0, 8382.0);
        path.lineTo(0.0, 3890.0);
        path.close();
        path.setTextRect(new Rectangle3(x1, y1, x2, y2));

        return path;
    }

	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{		
	}
}
