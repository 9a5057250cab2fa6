/*
 * Draws a six-sided outline with pointed left and right ends, using coordinates against a 10 by 10
 * frame passed to configure. The text rectangle spans one fifth to four fifths of the width,
 * matching the slanted vertices at 2 and 8.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class HexagonGeometry extends PresetGeometry {
    public HexagonGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double textRight = this.multiplyDivide(this.getContext().getSize().getX(), 4.0D, 5.0D);
        GeometryPath path = new GeometryPath(this.getContext());
        path.configure(10.0D, 10.0D, 0, false, true);
        path.moveTo(0.0D, 5.0D);
        path.lineTo(2.0D, 0.0D);
        path.lineTo(8.0D, 0.0D);
        path.lineTo(10.0D, 5.0D);
        path.lineTo(8.0D, 10.0D);
        path.lineTo(2.0D, 10.0D);
        path.close();
        path.addRect(new Rectangle3(this.getContext().getSize().getX() / 5.0D, 0.0D, textRight, this.getContext().getSize().getY()));
        return path;
    }

    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustValues) {
    }
}
