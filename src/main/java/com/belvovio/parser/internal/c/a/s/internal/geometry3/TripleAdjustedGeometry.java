/*
 * Draws an open S-shaped line of four cubic Bézier segments from the top-left to the bottom-right
 * corner. adj1 and adj3 set two vertical turning columns as fractions of the width, and adj2 sets
 * the mid height as a fraction of the height. Control points are midpoints of those values. None
 * of the three values is clamped, so out-of-range input moves the curve outside the box.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class TripleAdjustedGeometry extends PresetGeometry
{
	public TripleAdjustedGeometry(ShapeContext context)
	{
		super(context);
	}
	
	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
		adjValues.addValue("adj1", 50000.0);
		adjValues.addValue("adj2", 50000.0);
		adjValues.addValue("adj3", 50000.0);
	}

	@Override
	public GeometryPath buildPath()
	{
        // With width and height 1000 and all defaults, adj1 = adj3 = adj2 = 500, cTAdj1I = 500,
        // cTAdj2C = 250 and cTAdj2H = 750.
        double adj1 = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj1"), 100000.0);
        double adj3 = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj3"), 100000.0);
        double cTAdj1I = addDivide(adj1, adj3, 2.0);
        double cTAdj1C = addDivide(0.0, adj1, 2.0);
        double cTAdj1T = addDivide(adj1, cTAdj1I, 2.0);
        double cTAdj3T = addDivide(adj3, cTAdj1I, 2.0);
        double cTAdj3C = addDivide(adj3, getContext().getSize().getWidth(), 2.0);

        double adj2 = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().getValue("adj2"), 100000.0);
        double cTAdj2C = addDivide(0.0, adj2, 2.0);
        double cTAdj2I = addDivide(0.0, cTAdj2C, 2.0);
        double cTAdj2MM = addDivide(cTAdj2C, adj2, 2.0);
        double cTAdj2H = addDivide(getContext().getSize().getHeight(), adj2, 2.0);
        double cTAdj2B = addDivide(cTAdj2H, adj2, 2.0);
        double cTAdj2BI = addDivide(cTAdj2H, getContext().getSize().getHeight(), 2.0);

	    GeometryPath path = new GeometryPath(getContext());
		path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		
		// The segments pass through (adj1, adj2/2), ((adj1+adj3)/2, adj2) and (adj3, (h+adj2)/2).
		// In the example, that is (500, 250), (500, 500) and (500, 750), ending at (1000, 1000).
		path.moveTo(0.0, 0.0);
		path.cubicBezierTo(new PointD2(cTAdj1C, 0.0),
				new PointD2(adj1, cTAdj2I),
				new PointD2(adj1, cTAdj2C));
		path.cubicBezierTo(new PointD2(adj1, cTAdj2MM),
				new PointD2(cTAdj1T, adj2),
				new PointD2(cTAdj1I, adj2));
		path.cubicBezierTo(new PointD2(cTAdj3T, adj2),
				new PointD2(adj3, cTAdj2B),
				new PointD2(adj3, cTAdj2H));
		path.cubicBezierTo(new PointD2(adj3, cTAdj2BI),
				new PointD2(cTAdj3C, getContext().getSize().getHeight()),
				new PointD2(getContext().getSize().getWidth(), getContext().getSize().getHeight()));
		// There is no close call, so the path stays open, and the text area is the whole box.
		path.setTextRect(new Rectangle3(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
	    return path;
	}
}
