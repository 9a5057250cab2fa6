/*
 * Builds a pie wedge: a closed outline from the start point along an elliptical arc and back
 * through the center, then an open second pass over the same arc, plus a text rectangle. adj1 and
 * adj2 are start and end angles in 60000ths of a degree, with 21600000 as a full turn. The text
 * rectangle bounds the two end points and any axis extremes the arc crosses.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PieWedgeGeometry extends PresetGeometry {
    public PieWedgeGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        // Keeping startAngle below a full turn keeps 21600000 minus startAngle positive, which the
        // right-edge check relies on.
        double startAngle = this.clamp(0.0D, this.getAdjustValues().getValue("adj1"), 2.1599999E7D);
        double endAngle = this.clamp(0.0D, this.getAdjustValues().getValue("adj2"), 2.1599999E7D);
        double angleDiff = this.addSubtract(endAngle, 0.0D, startAngle);
        // A non-positive difference wraps by a full turn, so equal angles give a full ellipse. For
        // the defaults, 0 − 16200000 becomes a sweep of 5400000.
        double sweepAngle = this.selectIfPositive(angleDiff, angleDiff, this.addSubtract(angleDiff, 2.16E7D, 0.0D));
        double startCos = this.multiplyCos(this.getContext().getSize().getX() / 2.0D, startAngle);
        double startSin = this.multiplySin(this.getContext().getSize().getY() / 2.0D, startAngle);
        double startRadiusX = this.multiplyCosRatio(this.getContext().getSize().getX() / 2.0D, startSin, startCos);
        double startRadiusY = this.multiplySinRatio(this.getContext().getSize().getY() / 2.0D, startSin, startCos);
        double endCos = this.multiplyCos(this.getContext().getSize().getX() / 2.0D, endAngle);
        double endSin = this.multiplySin(this.getContext().getSize().getY() / 2.0D, endAngle);
        double endRadiusX = this.multiplyCosRatio(this.getContext().getSize().getX() / 2.0D, endSin, endCos);
        double endRadiusY = this.multiplySinRatio(this.getContext().getSize().getY() / 2.0D, endSin, endCos);
        double startX = this.addSubtract(this.getContext().getSize().getX() / 2.0D, startRadiusX, 0.0D);
        double startY = this.addSubtract(this.getContext().getSize().getY() / 2.0D, startRadiusY, 0.0D);
        double endX = this.addSubtract(this.getContext().getSize().getX() / 2.0D, endRadiusX, 0.0D);
        double endY = this.addSubtract(this.getContext().getSize().getY() / 2.0D, endRadiusY, 0.0D);
        // Each edge check subtracts from the sweep the clockwise distance from startAngle to that
        // edge's axis angle (0, 5400000, 10800000 or 16200000), wrapping non-positive distances by
        // a full turn. A positive result means the arc crosses that extreme, so the edge is the
        // shape's bound; otherwise the nearer end point is used. The defaults give 0, −5400000,
        // −10800000 and −16200000, so the rectangle runs from (w/2, 0) to (w, h/2).
        double rightCheck = this.addSubtract(sweepAngle, 0.0D, this.addSubtract(2.16E7D, 0.0D, startAngle));
        double maxX = MathHelper.max(startX, endX);
        double textRight = this.selectIfPositive(rightCheck, this.getContext().getSize().getX(), maxX);
        double bottomAngle = this.addSubtract(5400000.0D, 0.0D, startAngle);
        double bottomCheck = this.addSubtract(sweepAngle, 0.0D, this.selectIfPositive(bottomAngle, bottomAngle, this.addSubtract(2.7E7D, 0.0D, startAngle)));
        double maxY = MathHelper.max(startY, endY);
        double textBottom = this.selectIfPositive(bottomCheck, this.getContext().getSize().getY(), maxY);
        double leftAngle = this.addSubtract(1.08E7D, 0.0D, startAngle);
        double leftCheck = this.addSubtract(sweepAngle, 0.0D, this.selectIfPositive(leftAngle, leftAngle, this.addSubtract(3.24E7D, 0.0D, startAngle)));
        double textLeft = this.selectIfPositive(leftCheck, 0.0D, MathHelper.min(startX, endX));
        double topAngle = this.addSubtract(1.62E7D, 0.0D, startAngle);
        double topCheck = this.addSubtract(sweepAngle, 0.0D, this.selectIfPositive(topAngle, topAngle, this.addSubtract(3.78E7D, 0.0D, startAngle)));
        double textTop = this.selectIfPositive(topCheck, 0.0D, MathHelper.min(startY, endY));
        double startOffset = this.addSubtract(startAngle, 0.0D, 5400000.0D);
        double endOffset = this.addSubtract(endAngle, 5400000.0D, 0.0D);
        double midAngle = this.addDivide(startOffset, endOffset, 2.0D);
        GeometryPath path = new GeometryPath(this.getContext());
        path.configure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, false);
        path.moveTo(startX, startY);
        path.arcTo(this.getContext().getSize().getY() / 2.0D, this.getContext().getSize().getX() / 2.0D, startAngle, sweepAngle);
        path.lineTo(this.getContext().getSize().getX() / 2.0D, this.getContext().getSize().getY() / 2.0D);
        path.close();
        // The second pass restarts at the start point and repeats only the arc, under 5 and true
        // instead of 0 and false.
        path.configure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 5, false, true);
        path.moveTo(startX, startY);
        path.arcTo(this.getContext().getSize().getY() / 2.0D, this.getContext().getSize().getX() / 2.0D, startAngle, sweepAngle);
        path.addRect(new Rectangle3(textLeft, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustValues) {
        adjustValues.addValue("adj1", 1.62E7D);
        adjustValues.addValue("adj2", 0.0D);
    }
}
