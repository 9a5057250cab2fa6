/*
 * Builds four small closed tabs, one in each corner of the shape, and uses no adjust values. Each
 * tab is its own subpath made of straight edges and an arc. All four share one tab size derived
 * from the diagonal, and the same size insets the text rectangle on every side.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class PieShape2 extends PresetGeometry
{
    public PieShape2(ShapeContext context)
    { super(context); }

    /**
     * No adjust values are defined, so the geometry depends only on the shape's size.
     */
    @Override
    protected void defineAdjustments(Adjustments.AdjustValueAdder adder)
    {
    }

    @Override
    public GeometryPath buildPath()
    {
        // corner tab size is a twentieth of the diagonal
        double tabSize = multiplyDivide(1.0, hypot3(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0.0), 20.0);
        double innerBottom = addSubtract(0.0, getContext().getSize().getHeight(), tabSize);
        double innerRight = addSubtract(0.0, getContext().getSize().getWidth(), tabSize);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Each corner starts its own beginPath so the tabs stay separate closed pieces, and the
        // arc start angle rotates with the corner.
        path.moveTo(0.0, 0.0);
        path.lineTo(tabSize, 0.0);
        path.arcTo(tabSize, tabSize, 0.0, 5400000.0);
        path.closePath();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, innerBottom);
        path.arcTo(tabSize, tabSize, 16200000.0, 5400000.0);
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.closePath();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(getContext().getSize().getWidth(), 0.0);
        path.lineTo(getContext().getSize().getWidth(), tabSize);
        path.arcTo(tabSize, tabSize, 5400000.0, 5400000.0);
        path.closePath();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(innerRight, getContext().getSize().getHeight());
        path.arcTo(tabSize, tabSize, 10800000.0, 5400000.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.closePath();
        // The text rectangle runs from tabSize to innerRight and innerBottom, which keeps text
        // clear of all four tabs.
        path.setTextRectangle(new Rectangle3(tabSize, tabSize, innerRight, innerBottom));
        return path;
    }
}
