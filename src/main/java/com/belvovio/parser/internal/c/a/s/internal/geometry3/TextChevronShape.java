/*
 * Builds a trapezoid outline and an inner rectangle for this text shape, both scaled by one
 * clamped adjustment value. measure uses the same adjustment to enlarge given text dimensions, but
 * it takes its bound from the larger side rather than the shorter.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TextChevronShape extends PresetGeometry
{

    public TextChevronShape(ShapeContext owner)
    {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry()
    {
        // maxAdj is 50000 when height is no larger than width. For width 400, height 200 and adj
        // 25000, x1 is 50 and x6 is 150.
        double maxAdj = multiplyDivide(50000, getContext().getSize().getHeight(), MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        double adj = clamp(0, getAdjustValues().get("adj"), maxAdj);
        double dx2 = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), adj, 200000);
        double x1 = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), adj, 100000);
        double x6 = addSubtract(getContext().getSize().getHeight(), 0, x1); // height - x1
        addSubtract(getContext().getSize().getHeight(), 0, dx2);

        // In that example, x4 is about 33.3, x5 about 66.7 and x3 about 166.7. At adj equal to
        // maxAdj, x4 and x5 reach a third of their sides.
        double x4 = multiplyDivide(getContext().getSize().getHeight() / 3, adj, maxAdj);
        double x5 = multiplyDivide(getContext().getSize().getWidth() / 3, adj, maxAdj);


        double x3 = addSubtract(getContext().getSize().getHeight(), 0, x4); // height - x4

        GeometryPath path = new GeometryPath(getContext());

        // Points take the height-based coordinate first. The outline runs from the two far corners
        // inward to x1 and x6 on the zero edge.
        path.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 0, false, true);
        path.moveTo(0, getContext().getSize().getWidth());
        path.lineTo(x1, 0);
        path.lineTo(x6, 0);
        path.lineTo(getContext().getSize().getHeight(), getContext().getSize().getWidth());
        path.closePath();

        path.addRectangle(new Rectangle3(x4, x5, x3, getContext().getSize().getWidth()));

        return path;
    }

    @Override
    public PointD3 measure(float width, float height)
    {
        // For width 400 and height 200, maxAdj is 50000, so an adj of 25000 gives about (533.3,
        // 233.3). The width gains x4 twice and the height gains x5 once.
        double maxAdj = multiplyDivide(50000, width, MathHelper.max(height, width));
        double adj = clamp(0, getAdjustValues().get("adj"), maxAdj);
        double x4 = multiplyDivide(width / 3, adj, maxAdj);
        double x5 = multiplyDivide(height / 3, adj, maxAdj);
        return new PointD3(width + x4 * 2, height + x5);
    }

    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustments)
    {
        // Default adjustment, which both methods read before clamping.
        adjustments.addValue("adj", 25000);
    }

}
