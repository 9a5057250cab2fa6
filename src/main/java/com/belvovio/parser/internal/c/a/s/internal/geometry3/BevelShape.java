/*
 * Builds the outline of a rounded rectangle with a pointer tail, driven by three adjust values.
 * buildPath reads the size from the shape context and the adjust values, and derives a tail point
 * and a corner radius from them. It then traces one closed subpath around the four sides, with an
 * arc at each corner. Each side has one extra vertex between its two marks, and that vertex sits
 * either on the edge or at the tail point, chosen by the sign tests below. getContentSize enlarges
 * a given size by a border that depends on adj3 alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BevelShape extends PresetGeometry
{
    public BevelShape(ShapeContext context)
    { super(context); }

    @Override
    protected void defineAdjustments(Adjustments.AdjustValueAdder adder)
    {
        // adj1 and adj2 feed the tail offsets along width and height, and adj3 feeds the corner
        // radius; each is later scaled against 100000.
        adder.addValue("adj1", -20833.0);
        adder.addValue("adj2", 62500.0);
        adder.addValue("adj3", 16667.0);
    }

    @Override
    public GeometryPath buildPath()
    {
        // The tail point is derived from the centre of the size and these two offsets, so adj1 and
        // adj2 place the tail relative to the middle of the shape, not a corner.
        double tailDx = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj1"), 100000.0);
        double tailDy = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().getValue("adj2"), 100000.0);
        double tailX = addSubtract(getContext().getSize().getWidth() / 2.0, tailDx, 0.0);
        double tailY = addSubtract(getContext().getSize().getHeight() / 2.0, tailDy, 0.0);
        // tailDx is rescaled by height over width before it is compared with tailDy, so both
        // offsets are measured on the same scale even when the shape is not square.
        double scaledDx = multiplyDivide(tailDx, getContext().getSize().getHeight(), getContext().getSize().getWidth());
        // positive when the tail points mostly vertically
        double direction = addSubtract(Math.abs(tailDy), 0.0, Math.abs(scaledDx));
        // Each notch mark is the side length times a factor over 12. The factor pair is picked by
        // the sign of the tail offset on that axis, so the notch moves along the side together
        // with the tail.
        double xFactor1 = selectIfPositive(tailDx, 7.0, 2.0);
        double xFactor2 = selectIfPositive(tailDx, 10.0, 5.0);
        double x1 = multiplyDivide(getContext().getSize().getWidth(), xFactor1, 12.0);
        double x2 = multiplyDivide(getContext().getSize().getWidth(), xFactor2, 12.0);
        double yFactor1 = selectIfPositive(tailDy, 7.0, 2.0);
        double yFactor2 = selectIfPositive(tailDy, 10.0, 5.0);
        double y1 = multiplyDivide(getContext().getSize().getHeight(), yFactor1, 12.0);
        double y2 = multiplyDivide(getContext().getSize().getHeight(), yFactor2, 12.0);
        // direction chooses between the vertical pair of sides (top and bottom) and the horizontal
        // pair (left and right). The sign of tailDy or tailDx then chooses which side of that pair
        // gets the tail point, while every other side keeps its extra vertex on its own edge.
        double leftX = selectIfPositive(direction, 0.0, selectIfPositive(tailDx, 0.0, tailX));
        double topX = selectIfPositive(direction, selectIfPositive(tailDy, x1, tailX), x1);
        double rightCandidate = selectIfPositive(tailDx, tailX, getContext().getSize().getWidth());
        double rightX = selectIfPositive(direction, getContext().getSize().getWidth(), rightCandidate);
        double bottomX = selectIfPositive(direction, selectIfPositive(tailDy, tailX, x1), x1);
        double leftY = selectIfPositive(direction, y1, selectIfPositive(tailDx, y1, tailY));
        double topY = selectIfPositive(direction, selectIfPositive(tailDy, 0.0, tailY), 0.0);
        double rightY = selectIfPositive(direction, y1, selectIfPositive(tailDx, tailY, y1));
        double bottomY = selectIfPositive(direction, selectIfPositive(tailDy, tailY, getContext().getSize().getHeight()), getContext().getSize().getHeight());
        double radius = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), getAdjustValues().getValue("adj3"), 100000.0);
        double arcRight = addSubtract(getContext().getSize().getWidth(), 0.0, radius);
        double arcBottom = addSubtract(getContext().getSize().getHeight(), 0.0, radius);
        double inset = multiplyDivide(radius, 29289.0, 100000.0);
        double insetRight = addSubtract(getContext().getSize().getWidth(), 0.0, inset);
        double insetBottom = addSubtract(getContext().getSize().getHeight(), 0.0, inset);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, radius);
        path.arcTo(radius, radius, 10800000.0, 5400000.0);
        path.lineTo(x1, 0.0);
        path.lineTo(topX, topY);
        path.lineTo(x2, 0.0);
        path.lineTo(arcRight, 0.0);
        path.arcTo(radius, radius, 16200000.0, 5400000.0);
        path.lineTo(getContext().getSize().getWidth(), y1);
        path.lineTo(rightX, rightY);
        path.lineTo(getContext().getSize().getWidth(), y2);
        path.lineTo(getContext().getSize().getWidth(), arcBottom);
        path.arcTo(radius, radius, 0.0, 5400000.0);
        path.lineTo(x2, getContext().getSize().getHeight());
        path.lineTo(bottomX, bottomY);
        path.lineTo(x1, getContext().getSize().getHeight());
        path.lineTo(radius, getContext().getSize().getHeight());
        path.arcTo(radius, radius, 5400000.0, 5400000.0);
        path.lineTo(0.0, y2);
        path.lineTo(leftX, leftY);
        path.lineTo(0.0, y1);
        path.closePath();
        path.setTextRectangle(new Rectangle3(inset, inset, insetRight, insetBottom));
        return path;
    }

    @Override
    public PointD3 getContentSize(float width, float height)
    {
        // Unlike buildPath, this border uses the larger of the two sizes. With width 100 and
        // height 50 it is computed from 100, and twice the border is added to each dimension.
        double borderRadius = multiplyDivide(multiplyDivide(MathHelper.max(height, width), getAdjustValues().getValue("adj3"), 100000.0), 29289.0, 100000.0);
        return new PointD3(width + borderRadius * 2.0, height + borderRadius * 2.0);
    }
}
