/*
 * Draws a closed rectangle over the whole shape, then an open three-segment line through four
 * points, with the text rectangle filling the shape. Each point comes from adjust values in
 * 100000ths: odd-numbered ones scale the height and even-numbered ones the width. None are
 * clamped, so the line can lie outside the rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class OctagonalGeometry extends PresetGeometry {
    public OctagonalGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double y1 = this.multiplyDivide(this.getContext().getSize().getY(), this.getAdjustValues().getValue("adj1"), 100000.0D);
        double x1 = this.multiplyDivide(this.getContext().getSize().getX(), this.getAdjustValues().getValue("adj2"), 100000.0D);
        double y2 = this.multiplyDivide(this.getContext().getSize().getY(), this.getAdjustValues().getValue("adj3"), 100000.0D);
        double x2 = this.multiplyDivide(this.getContext().getSize().getX(), this.getAdjustValues().getValue("adj4"), 100000.0D);
        double y3 = this.multiplyDivide(this.getContext().getSize().getY(), this.getAdjustValues().getValue("adj5"), 100000.0D);
        double x3 = this.multiplyDivide(this.getContext().getSize().getX(), this.getAdjustValues().getValue("adj6"), 100000.0D);
        double y4 = this.multiplyDivide(this.getContext().getSize().getY(), this.getAdjustValues().getValue("adj7"), 100000.0D);
        double x4 = this.multiplyDivide(this.getContext().getSize().getX(), this.getAdjustValues().getValue("adj8"), 100000.0D);
        GeometryPath path = new GeometryPath(this.getContext());
        path.configure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, false);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(this.getContext().getSize().getX(), 0.0D);
        path.lineTo(this.getContext().getSize().getX(), this.getContext().getSize().getY());
        path.lineTo(0.0D, this.getContext().getSize().getY());
        path.close();
        // Reconfigures with 5 and true in place of 0 and false before the line, so the line is
        // built under different settings from the rectangle and is left open.
        path.configure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 5, false, true);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.addRect(new Rectangle3(0.0D, 0.0D, this.getContext().getSize().getX(), this.getContext().getSize().getY()));
        return path;
    }

    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustValues) {
        // On a 120 by 80 shape these defaults give (−10, 15), (−20, 15), (−20, 80) and (−10,
        // 90.37), all left of the rectangle.
        adjustValues.addValue("adj1", 18750.0D);
        adjustValues.addValue("adj2", -8333.0D);
        adjustValues.addValue("adj3", 18750.0D);
        adjustValues.addValue("adj4", -16667.0D);
        adjustValues.addValue("adj5", 100000.0D);
        adjustValues.addValue("adj6", -16667.0D);
        adjustValues.addValue("adj7", 112963.0D);
        adjustValues.addValue("adj8", -8333.0D);
    }
}
