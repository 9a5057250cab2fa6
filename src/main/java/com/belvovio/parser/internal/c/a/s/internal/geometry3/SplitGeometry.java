/*
 * Builds a trapezoid with the full-width bottom edge and a narrower top edge. Its top corners are
 * inset by two clamped adjustments scaled against the smaller side, and the text rectangle is
 * inset by thirds of the size in proportion to those same adjustments.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class SplitGeometry extends PresetGeometry
{
	public SplitGeometry(ShapeContext context)
	{
        super(context);
    }

    @Override
    public GeometryPath buildPath()
    {
        // gdFmla
        double gd1limit = multiplyDivide(50000.0, getContext().getSize().getWidth(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));

        double adj1 = clamp(0.0, getAdjustValues().getValue("adj1"), gd1limit);
        double adj2 = clamp(0.0, getAdjustValues().getValue("adj2"), gd1limit);

        // cdFmla
        multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 200000.0);
        // With width 2000, height 1000 and both adjustments at 25000, x1 = 250, y1 = 250 and x6 =
        // 1750.
        double x1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000.0);
        double y1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0);
        double x6 = addSubtract(getContext().getSize().getWidth(), 0.0, y1);
        addDivide(getContext().getSize().getWidth(), x6, 2.0);
        // Dividing by the same limit used for clamping keeps the text inset within a third of the
        // size. In the example above, x2 = x4 ≈ 166.7, x3 ≈ 1833.3 and y2 ≈ 83.3.
        double x2 = multiplyDivide(getContext().getSize().getWidth() / 3, adj1, gd1limit);
        // The taller inset follows whichever adjustment is larger, so the text top clears both
        // slanted sides.
        double adj = MathHelper.max(adj1, adj2);
        double y2 = multiplyDivide(getContext().getSize().getHeight() / 3, adj, gd1limit);
        double x4 = multiplyDivide(getContext().getSize().getWidth() / 3, adj2, gd1limit);
        double x3 = addSubtract(getContext().getSize().getWidth(), 0.0, x4);

        GeometryPath path = new GeometryPath(getContext());
        path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, getContext().getSize().getHeight());
        path.lineTo(x1, 0.0);
        path.lineTo(x6, 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.close();
        path.setTextRect(new Rectangle3(x2, y2, x3, getContext().getSize().getHeight()));

        return path;
    }

	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
		adjValues.addValue("adj1", 25000.0);
		adjValues.addValue("adj2", 25000.0);
	}
}
