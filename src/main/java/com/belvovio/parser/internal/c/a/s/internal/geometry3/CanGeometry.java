/*
 * Builds a D-shaped outline, with straight top, left and bottom edges and a half-ellipse closing
 * the right side, and puts the text rectangle inside the curve. Sizes come from the context.
 * Angles are in 60000ths of a degree, so 2700000 is 45 degrees.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class CanGeometry extends PresetGeometry {
    public CanGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double sinOffset = this.multiplySin(this.getContext().getSize().getX() / 2.0D, 2700000.0D);
        double cosOffset = this.multiplyCos(this.getContext().getSize().getY() / 2.0D, 2700000.0D);
        // For a 200 by 100 shape, sinOffset 70.71 gives textRight 170.71, and cosOffset 35.36
        // gives textTop 14.64 and textBottom 85.36.
        double textRight = this.addSubtract(this.getContext().getSize().getX() / 2.0D, sinOffset, 0.0D);
        double textTop = this.addSubtract(this.getContext().getSize().getY() / 2.0D, 0.0D, cosOffset);
        double textBottom = this.addSubtract(this.getContext().getSize().getY() / 2.0D, cosOffset, 0.0D);
        GeometryPath path = new GeometryPath(this.getContext());
        path.configure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(this.getContext().getSize().getX() / 2.0D, 0.0D);
        // The arc starts at the top middle at 16200000 and sweeps 10800000, half a turn. It ends
        // at the bottom middle, and the next line returns to the lower-left corner.
        path.arcTo(this.getContext().getSize().getY() / 2.0D, this.getContext().getSize().getX() / 2.0D, 1.62E7D, 1.08E7D);
        path.lineTo(0.0D, this.getContext().getSize().getY());
        path.close();
        path.addRect(new Rectangle3(0.0D, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustValues) {
    }
}
