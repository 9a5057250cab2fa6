/*
 * Builds a twelve-vertex closed polygon with a point at the top, bottom, left and right centres
 * and two notched corners on each side. The horizontal spread comes from the "hf" value scaled by
 * half the width. The depth of the side points comes from "adj", which is clamped to 0..50000 and
 * applied to both half-width and half-height terms. The text rectangle is the inner box between
 * the left and right points and the upper and lower notches.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class CrossGeometry extends PresetGeometry
{
	public CrossGeometry(ShapeContext context)
	{
        super(context);
    }

    @Override
    public GeometryPath buildPath()
    {
        // Only adj is clamped; hf is read unbounded, so a large hf can push x1 and x4 beyond the
        // shape bounds.
        double adj = clamp(0.0, getAdjustValues().getValue("adj"), 50000.0);
        // With width 1000 and hf at its default 115470, hf here becomes 500 × 115470 / 100000 =
        // 577.35.
        double hf = multiplyDivide(getContext().getSize().getWidth() / 2, getAdjustValues().getValue("hf"), 100000.0);
        double a = multiplySin(hf, 1800000.0);
        double x1 = addSubtract(getContext().getSize().getWidth() / 2, 0.0, a);
        double x4 = addSubtract(getContext().getSize().getWidth() / 2, a, 0.0);
        double y2 = addSubtract(getContext().getSize().getHeight() / 2, getContext().getSize().getHeight() / 4, 0.0);

        // With that hf and adj 28868, loutInconl0 ≈ 333.3. This gives gd0 ≈ 166.7, x23 ≈ 166.7,
        // x22 ≈ 333.3, x5 ≈ 666.7 and x6 ≈ 833.3.
        double loutInconl0 = multiplyDivide(hf, adj, 50000.0);
        double loutInconl1 = multiplyDivide(getContext().getSize().getHeight() / 2, adj, 50000.0);

        double gd0 = multiplyDivide(loutInconl0, 1.0, 2.0);
        double x23 = addSubtract(getContext().getSize().getWidth() / 2, 0.0, loutInconl0);
        double x22 = addSubtract(getContext().getSize().getWidth() / 2, 0.0, gd0);
        double x5 = addSubtract(getContext().getSize().getWidth() / 2, gd0, 0.0);
        double x6 = addSubtract(getContext().getSize().getWidth() / 2, loutInconl0, 0.0);

        double gd5 = multiplyCos(loutInconl1, 3600000.0);
        double y3 = addSubtract(getContext().getSize().getHeight() / 2, 0.0, gd5);
        double y4 = addSubtract(getContext().getSize().getHeight() / 2, gd5, 0.0);

        // The result is discarded and nothing below depends on it.
        addSubtract(getContext().getSize().getHeight() / 2, 0.0, loutInconl1);

        GeometryPath path = new GeometryPath(getContext());
        path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The vertices go clockwise from the upper-left notch: top point at (w/2, 0), right point
        // at (x6, h/2), bottom point at (w/2, h) and left point at (x23, h/2).
        path.moveTo(x1, getContext().getSize().getHeight() / 4);
        path.lineTo(x22, y3);
        path.lineTo(getContext().getSize().getWidth() / 2, 0.0);
        path.lineTo(x5, y3);
        path.lineTo(x4, getContext().getSize().getHeight() / 4);
        path.lineTo(x6, getContext().getSize().getHeight() / 2);
        path.lineTo(x4, y2);
        path.lineTo(x5, y4);
        path.lineTo(getContext().getSize().getWidth() / 2, getContext().getSize().getHeight());
        path.lineTo(x22, y4);
        path.lineTo(x1, y2);
        path.lineTo(x23, getContext().getSize().getHeight() / 2);
        path.close();
        path.setTextRect(new Rectangle3(x23, y3, x6, y4));

        return path;
    }

	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
		adjValues.addValue("adj", 28868.0);
		adjValues.addValue("hf", 115470.0);
	}
}
