/*
 * Traces the full size as one closed rectangle, from the top-left corner through top-right,
 * bottom-right and bottom-left, and reads no adjustment values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class RectangleLayout extends PresetGeometry {
    public RectangleLayout(ShapeContext input) {
        super(input);
    }

    @Override
    protected void initAdjustValues(AdjustValueSet.AdjustmentValues adjustValues) {
    }

    @Override
    public GeometryPath createPath() {
        GeometryPath dest = new GeometryPath(getContext());
        dest.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        dest.moveTo(0.0, 0.0);
        dest.lineTo(getContext().getSize().getWidth(), 0.0);
        dest.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        dest.lineTo(0.0, getContext().getSize().getHeight());
        dest.closePath();
        // The text rectangle gets the same bounds as the outline, so text may use the whole shape.
        dest.setTextRect(new Rectangle3(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return dest;
    }
}
