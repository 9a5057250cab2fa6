/*
 * Builds a rounded outline for this text shape from one adjustment clamped to 0..50000, then adds
 * a second subpath that redraws part of that outline as two open pieces. It ends with an inscribed
 * rectangle, and there is no measure override.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class TextDeflateShape extends PresetGeometry
{

    public TextDeflateShape(ShapeContext owner)
    {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry()
    {
        double adj = clamp(0, getAdjustValues().get("adj"), 50000);
        // For a shorter side of 600 and the default 16667, r is about 100 and iMax about 29.3.
        double r = multiplyDivide(MathHelper.min(getContext().getSize().getWidth(), getContext().getSize().getHeight()), adj, 100000); // shorter side * adj / 100000
        double x2L = addSubtract(getContext().getSize().getHeight(), 0, r); // height - r
        double x2R = addSubtract(getContext().getSize().getWidth(), 0, r); // width - r

        double iMax = multiplyDivide(r, 29289, 100000); // r * (1 - cos 45°)
        double y1L = addSubtract(getContext().getSize().getHeight(), 0, iMax);
        double y1R = addSubtract(getContext().getSize().getWidth(), 0, iMax);


        GeometryPath geometry = new GeometryPath(getContext());


        // The closed rounded outline is drawn here with the last flag false.
        geometry.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 0, false, false);

        geometry.moveTo(0, r);
        geometry.arcTo(r, r, 1.08E07, 5.4E06);
        geometry.lineTo(x2L, 0);
        geometry.arcTo(r, r, 1.62E07, 5.4E06);
        geometry.lineTo(getContext().getSize().getHeight(), x2R);
        geometry.arcTo(r, r, 0, 5.4E06);
        geometry.lineTo(r, getContext().getSize().getWidth());
        geometry.arcTo(r, r, 5.4E06, 5.4E06);
        geometry.closePath();

        // The second subpath, opened with 5 and a true last flag, traces the edge at first
        // coordinate 0 together with the arcs at both its ends, and it is never closed.
        geometry.startPath(getContext().getSize().getHeight(), getContext().getSize().getWidth(), 5, false, true);
        geometry.moveTo(r, getContext().getSize().getWidth());
        geometry.arcTo(r, r, 5.4E06, 5.4E06);
        geometry.lineTo(0, r);
        geometry.arcTo(r, r, 1.08E07, 5.4E06);

        // The moveTo starts a separate piece for the edge at first coordinate height and its two
        // corner arcs, so the straight edges joining the two pieces are not drawn.
        geometry.moveTo(x2L, 0);
        geometry.arcTo(r, r, 1.62E07, 5.4E06);
        geometry.lineTo(getContext().getSize().getHeight(), x2R);
        geometry.arcTo(r, r, 0, 5.4E06);

        geometry.addRectangle(new Rectangle3(iMax, iMax, y1L, y1R));

        return geometry;
    }


    @Override
    protected void initDefaults(ShapeGeometryBase.AdjustmentValues adjustments)
    {
        // Default adjustment, which buildGeometry reads before clamping.
        adjustments.addValue("adj", 16667);
    }

}
