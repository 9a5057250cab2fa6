/*
 * Builds a rounded outline and an inscribed rectangle for this text shape from one adjustment
 * clamped to 0..50000. measure enlarges given text dimensions by the same kind of corner inset.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TextCircleShape extends PresetGeometry
{

    public TextCircleShape(ShapeContext owner)
    {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry()
    {
        double adj = clamp(0, getAdjustValues().get("adj"), 50000);
        // With a shorter side of 300 and the default 16667, r is about 50 and iMax about 14.6.
        double r = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), adj, 100000); // shorter side * adj / 100000
        double x2L = addSubtract(getContext().getSize().getHeight(), 0, r); // height - r
        double x2R = addSubtract(getContext().getSize().getWidth(), 0, r); // width - r

        double iMax = multiplyDivide(r, 29289, 100000); // r * (1 - cos 45°)
        double y1L = addSubtract(getContext().getSize().getHeight(), 0, iMax);
        double y1R = addSubtract(getContext().getSize().getWidth(), 0, iMax);


        GeometryPath geometry = new GeometryPath(getContext());


        geometry.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 0, false, true);

        geometry.moveTo(0, r);
        // Each arc has radius r and the same sweep value, joining two straight edges at a corner.
        // The outline then closes back to (0, r).
        geometry.arcTo(r, r, 1.08E07, 5.4E06);
        geometry.lineTo(x2L, 0);
        geometry.arcTo(r, r, 1.62E07, 5.4E06);
        geometry.lineTo(getContext().getSize().getHeight(), x2R);
        geometry.arcTo(r, r, 0, 5.4E06);
        geometry.lineTo(r, getContext().getSize().getWidth());
        geometry.arcTo(r, r, 5.4E06, 5.4E06);
        geometry.closePath();

        // Built from the iMax inset and from each side minus that inset.
        geometry.addRectangle(new Rectangle3(iMax, iMax, y1L, y1R));

        return geometry;
    }

    @Override
    public PointD3 measure(float width, float height)
    {
        final double adj = clamp(0, getAdjustValues().get("adj"), 50000);
        // Unlike buildGeometry, this uses the larger side. For width 200, height 100 and the
        // default adjustment, the inset is about 9.76, giving about (219.5, 119.5).
        final double r = multiplyDivide(multiplyDivide(MathHelper.max(height, width), adj, 100000), 29289, 100000);
        return new PointD3(width + r * 2, height + r * 2);
    }

    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustments)
    {
        adjustments.addValue("adj", 16667);
    }

}
