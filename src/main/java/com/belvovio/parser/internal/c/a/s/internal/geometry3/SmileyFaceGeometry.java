/*
 * Builds a rectangle outline with a pointed tail reaching to a point offset from the centre by
 * adj1 times the width and adj2 times the height. The tail can leave through any one of the four
 * edges; on each edge a point sits between two base points. The point on the chosen edge is the
 * tail tip, and the other three lie on their edges, so those sides stay straight. The side is
 * chosen from the signs and relative size of the two offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Describes a rectangular callout with a wedge-shaped pointer
 */
public class SmileyFaceGeometry extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public SmileyFaceGeometry(ShapeContext context) {
        super(context);
    }

    /**
     * Sets default values for adjust values.
     */
    @Override
    protected void setDefaults(ShapeGuides.AdjustmentValues adjustValues) {
        adjustValues.addValue("adj1", -20833);
        adjustValues.addValue("adj2", 62500);
    }    /**
     * Creates path from the parameter collection in the geometry.
     */
    @Override
    public GeometryPath buildPath() {
        // With a 100x100 box and defaults, dxPos=-20.833 and dyPos=62.5, so the tip is at (29.167,
        // 112.5), below the box.
        double dxPos = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().get("adj1"), 100000);
        double dyPos = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().get("adj2"), 100000);
        double xPos = addSubtract(getContext().getSize().getWidth() / 2, dxPos, 0);
        double yPos = addSubtract(getContext().getSize().getHeight() / 2, dyPos, 0);
        addSubtract(xPos, 0, getContext().getSize().getWidth() / 2);
        addSubtract(yPos, 0, getContext().getSize().getHeight() / 2);
        // The horizontal offset is rescaled into height units so it can be compared fairly with
        // the vertical offset on a box that is not square.
        double dx = multiplyDivide(dxPos, getContext().getSize().getHeight(), getContext().getSize().getWidth());
        // dq is positive when the vertical offset dominates, which sends the tail through the top
        // or bottom edge. Otherwise it goes through the left or right edge. With defaults, dq =
        // 62.5 - 20.833 = 41.667.
        double dq = addSubtract(MathHelper.abs(dyPos), 0, MathHelper.abs(dx));
        // The tail base is placed in the half of the edge toward the tip. A negative dxPos picks
        // twelfths 2 and 5, giving x1=16.67 and x2=41.67 on a 100-wide box. A positive dxPos picks
        // 7 and 10.
        double xg1 = selectIfPositive(dxPos, 7, 2);
        double xg2 = selectIfPositive(dxPos, 10, 5);
        double x1 = multiplyDivide(getContext().getSize().getWidth(), xg1, 12);
        double x2 = multiplyDivide(getContext().getSize().getWidth(), xg2, 12);
        double yg1 = selectIfPositive(dyPos, 7, 2);
        double yg2 = selectIfPositive(dyPos, 10, 5);
        double y1 = multiplyDivide(getContext().getSize().getHeight(), yg1, 12);
        double y2 = multiplyDivide(getContext().getSize().getHeight(), yg2, 12);
        // Each side point takes the tip only for the chosen edge and otherwise stays on its edge.
        // With defaults, dq and dyPos are positive, so the bottom point becomes (29.167, 112.5),
        // and the top (16.67, 0), left (0, 58.3) and right (100, 58.3) points stay on the box.
        double xl = selectIfPositive(dq, 0, selectIfPositive(dxPos, 0, xPos));
        double xt = selectIfPositive(dq, selectIfPositive(dyPos, x1, xPos), x1);
        double rightX = selectIfPositive(dxPos, xPos, getContext().getSize().getWidth());
        double xr = selectIfPositive(dq, getContext().getSize().getWidth(), rightX);
        double xb = selectIfPositive(dq, selectIfPositive(dyPos, xPos, x1), x1);
        double yl = selectIfPositive(dq, y1, selectIfPositive(dxPos, y1, yPos));
        double yt = selectIfPositive(dq, selectIfPositive(dyPos, 0, yPos), 0);
        double yr = selectIfPositive(dq, y1, selectIfPositive(dxPos, yPos, y1));
        double yb = selectIfPositive(dq, selectIfPositive(dyPos, yPos, getContext().getSize().getHeight()), getContext().getSize().getHeight());


        GeometryPath newGeometryPath = new GeometryPath(getContext());
        newGeometryPath.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        newGeometryPath.moveTo(0, 0);
        newGeometryPath.lineTo(x1, 0);
        newGeometryPath.lineTo(xt, yt);
        newGeometryPath.lineTo(x2, 0);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), 0);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), y1);
        newGeometryPath.lineTo(xr, yr);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), y2);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        newGeometryPath.lineTo(x2, getContext().getSize().getHeight());
        newGeometryPath.lineTo(xb, yb);
        newGeometryPath.lineTo(x1, getContext().getSize().getHeight());
        newGeometryPath.lineTo(0, getContext().getSize().getHeight());
        newGeometryPath.lineTo(0, y2);
        newGeometryPath.lineTo(xl, yl);
        newGeometryPath.lineTo(0, y1);
        newGeometryPath.closePath();
        // The text box is the whole shape box, not including the tail.
        newGeometryPath.setTextRect(new Rectangle3(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return newGeometryPath;
    }
}
