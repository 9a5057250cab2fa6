/*
 * Builds a shape outline driven by one adjustment value, scaled against the smaller of the shape's
 * width and height. buildPath derives a base distance a, its half of2 and its quarter rCadj, plus
 * offsets measured back from the far edges. It then writes three sub-paths into one GeometryPath,
 * each opened by startPath with a different mode and flags. The first two hold closed figures
 * built from arcs and lines, and the last holds a closed outline followed by open strokes. The
 * text rectangle is set last.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ArcAdjustedGeometry extends PresetGeometry
{
	public ArcAdjustedGeometry(ShapeContext context)
	{
		super(context);
	}
	
	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
		// Default used when no other value for "adj" is supplied; it sits inside the 0..25000
		// range that buildPath clamps to.
		adjValues.addValue("adj", 12500.0);
	}

	@Override
	public GeometryPath buildPath()
	{
        // Clamping keeps a at no more than a quarter of the smaller side, so the offsets below
        // stay inside the shape. For example, with a smaller side of 1000 and adj 12500, a = 125,
        // of2 = 62.5 and rCadj = 31.25.
        double adj = clamp(0.0, getAdjustValues().getValue("adj"), 25000.0);
        double a = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0);
        double of2 = multiplyDivide(a, 1.0, 2.0);

        double rCadj = multiplyDivide(a, 1.0, 4.0);
        double x11 = addSubtract(a, of2, 0.0);
        // y20 is twice a, the start of the small figure drawn twice below.
        double y20 = addSubtract(a, a, 0.0);
        // x20, x21 and x25 are measured back from the height, while y13 and y14 below are measured
        // back from the width; each is used exactly as named in the path calls.
        double x20 = addSubtract(getContext().getSize().getHeight(), 0.0, a);
        double x21 = addSubtract(getContext().getSize().getHeight(), 0.0, of2);
        double x25 = addSubtract(x20, 0.0, of2);
        double y13 = addSubtract(getContext().getSize().getWidth(), 0.0, a);
        double y14 = addSubtract(getContext().getSize().getWidth(), 0.0, of2);

	    GeometryPath path = new GeometryPath(getContext());
		// The first sub-path holds two closed figures; the second starts at (of2, y20) and is
		// repeated in the next sub-path.
		path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		
		path.moveTo(getContext().getSize().getWidth(), of2);
		path.arcTo(of2, of2, 0.0, 5400000.0);
		path.lineTo(y14, of2);
		path.arcTo(rCadj, rCadj, 0.0, 10800000.0);
		path.lineTo(y13, a);
		path.lineTo(of2, a);
		path.arcTo(of2, of2, 16200000.0, -5400000.0);
		path.lineTo(0.0, x21);
		path.arcTo(of2, of2, 10800000.0, -10800000.0);
		path.lineTo(a, x20);
		path.lineTo(y14, x20);
		path.arcTo(of2, of2, 5400000.0, -5400000.0);
		path.close();
		
		path.moveTo(of2, y20);
		path.arcTo(of2, of2, 5400000.0, -5400000.0);
		path.arcTo(rCadj, rCadj, 0.0, -10800000.0);
		path.close();
		
		// The second sub-path, with mode 2, draws the same small figure as above plus a second one
		// anchored at (y14, a).
		path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
		
		path.moveTo(of2, y20);
		path.arcTo(of2, of2, 5400000.0, -5400000.0);
		path.arcTo(rCadj, rCadj, 0.0, -10800000.0);
		path.close();
		
		path.moveTo(y14, a);
		path.arcTo(of2, of2, 5400000.0, -16200000.0);
		path.arcTo(rCadj, rCadj, 10800000.0, -10800000.0);
		path.close();

		// The last sub-path passes true as its final flag and traces the outer outline as one
		// closed figure.
		path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		
		path.moveTo(0.0, x11);
		path.arcTo(of2, of2, 10800000.0, 5400000.0);
		path.lineTo(y13, a);
		path.lineTo(y13, of2);
		path.arcTo(of2, of2, 10800000.0, 10800000.0);
		path.lineTo(getContext().getSize().getWidth(), x25);
		path.arcTo(of2, of2, 0.0, 5400000.0);
		path.lineTo(a, x20);
		path.lineTo(a, x21);
		path.arcTo(of2, of2, 0.0, 10800000.0);
		path.close();
		
		// Each moveTo here starts a separate open stroke with no close, drawing the fold and inner
		// edges over the outline.
		path.moveTo(y13, a);
		path.lineTo(y14, a);
		path.arcTo(of2, of2, 5400000.0, -5400000.0);
		path.moveTo(y14, a);
		path.lineTo(y14, of2);
		path.arcTo(rCadj, rCadj, 0.0, 10800000.0);
		path.moveTo(of2, y20);
		path.lineTo(of2, x11);
        path.arcTo(rCadj, rCadj, 10800000.0, 10800000.0);
        path.arcTo(of2, of2, 0.0, 10800000.0);
        path.moveTo(a, x11);
        path.lineTo(a, x20);
        // The text area runs from (a, a) to (y14, x20), inside the curled margins.
        path.setTextRect(new Rectangle3(a, a, y14, x20));

	    return path;	
	}
}
