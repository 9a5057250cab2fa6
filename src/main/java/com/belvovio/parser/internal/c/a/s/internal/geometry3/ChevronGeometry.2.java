package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ChevronGeometry extends PathSegmentsBuilder
{
	@Override
	public int getShapeType()
	{
		return 21;
	}
	
	@Override
	public TextWarpShape copy()
	{
	    ChevronGeometry clone = new ChevronGeometry();
        clone.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        clone.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
		return clone;
	}
	
	@Override
	public PathBuilder getLayout()
	{
        // adj1 is held to 0..20000 and adj2 to -10000..10000 before use.
        double adj1 = clamp(0.0, getAdjustValues().getValue("adj1"), 20000.0);
        double adj2 = clamp(-10000.0, getAdjustValues().getValue("adj2"), 10000.0);
        double adjC1 = multiplyDivide(getContext().getSize().getHeight(), adj1, 100000.0);
        // sdC1 is 10/3 of the band offset; with height 100 and adj1 12500, adjC1 = 12.5 and sdC1
        // is about 41.7.
        double sdC1 = multiplyDivide(adjC1, 10.0, 3.0);
        double y1 = addSubtract(adjC1, 0.0, sdC1);
        double y2 = addSubtract(adjC1, sdC1, 0.0);
        double y3 = addSubtract(getContext().getSize().getHeight(), 0.0, adjC1);
        double y4 = addSubtract(y3, 0.0, sdC1);
        double y5 = addSubtract(y3, sdC1, 0.0);
        double adj2neg = multiplyDivide(getContext().getSize().getWidth(), adj2, 100000.0);
        double adj2pos = multiplyDivide(getContext().getSize().getWidth(), adj2, 50000.0);
        double sdC2 = MathHelper.abs(adj2neg);
        // A negative adj2 shifts the top band right (sd) and a positive one shifts the bottom band
        // (x2), so only one band moves at a time.
        double sd = selectIfPositive(adj2pos, 0.0, adj2pos);
        double x1 = addSubtract(0.0, 0.0, sd);
        double x2 = selectIfPositive(adj2pos, adj2pos, 0.0);
        double x3 = addSubtract(getContext().getSize().getWidth(), 0.0, x2);
        double x4 = addDivide(sd, x3, 3.0);
        double x5 = addSubtract(x1, x4, 0.0);
        double x6 = addDivide(x5, x3, 2.0);
        double x8 = addSubtract(0.0, x2, 0.0);
        double x9 = addSubtract(getContext().getSize().getWidth(), sd, 0.0);
        double x10 = addSubtract(x8, x4, 0.0);
        double x11 = addDivide(x10, x9, 2.0);
        // These results are discarded.
        addSubtract(getContext().getSize().getWidth(), 0.0, sdC2);
        addSubtract(getContext().getSize().getWidth() / 2.0, adj2neg, 0.0);
		PathBuilder path = new PathBuilder(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		
        // part 1
        path.startNewSegment();
        // Each segment is a four-point line running from one side to the other; the top one sits
        // at adjC1 and the bottom one at height minus adjC1.
        path.moveTo(x1, adjC1);
        path.addPoints(new PointD2(x5, y1), new PointD2(x6, y2), new PointD2(x3, adjC1));
		
		// part 2
        path.startNewSegment();
        path.moveTo(x8, y3);
        path.addPoints(new PointD2(x10, y4), new PointD2(x11, y5), new PointD2(x9, y3));
		
        return path;
	}

	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
		// adj2 defaults to 0, which gives two horizontal bands with no shift.
		adjValues.addValue("adj1", 12500.0);
		adjValues.addValue("adj2", 0.0);
	}

	@Override
	public Object cloneT()
	{
		return copy();
	}
}
