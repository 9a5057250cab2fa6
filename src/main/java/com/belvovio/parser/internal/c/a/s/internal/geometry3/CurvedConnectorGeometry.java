/*
 * Builds the closed outline of a three-headed arrow, with heads pointing left, up and right. They
 * are joined by a horizontal shaft near the bottom and a vertical shaft up the centre. adj2 sets
 * the head half-width, adj1 the shaft thickness (capped at twice adj2), and adj3 the head length
 * (capped from what remains). The guides are computed in dependency order and then feed the
 * seventeen-point outline and a text box over the horizontal shaft.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Describes a left-right-up arrow
 */
public class CurvedConnectorGeometry extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public CurvedConnectorGeometry(ShapeContext context) {
        super(context);
    }

    /**
     * Sets default values for adjust values.
     */
    @Override
    protected void setDefaults(ShapeGuides.AdjustmentValues adjustValues) {
        adjustValues.addValue("adj1", 25000);
        adjustValues.addValue("adj2", 25000);
        adjustValues.addValue("adj3", 25000);
    }    /**
     * Creates path from the parameter collection in the geometry.
     */
    @Override
    public GeometryPath buildPath() {
        double adj2 = clamp(0, getAdjustValues().get("adj2"), 50000);
        double maxAdj1 = multiplyDivide(adj2, 2, 1);
        double adj1 = clamp(0, getAdjustValues().get("adj1"), maxAdj1);
        // The head-length cap is half of what the full shaft allowance leaves, which is (100000 -
        // 50000)/2 = 25000 for the default adj2.
        double maxAdj3 = multiplyDivide(addSubtract(100000, 0, maxAdj1), 1, 2);
        double adj3 = clamp(0, getAdjustValues().get("adj3"), maxAdj3);
        double q1 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000);
        double dx2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
        double x2 = addSubtract(getContext().getSize().getWidth() / 2, 0, dx2);
        double x5 = addSubtract(getContext().getSize().getWidth() / 2, dx2, 0);
        // dx3 is half the shaft thickness. With a 100x100 box and defaults, dx3=12.5, so the
        // vertical shaft runs from x3=37.5 to x4=62.5.
        double dx3 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 200000);
        double x3 = addSubtract(getContext().getSize().getWidth() / 2, 0, dx3);
        double x4 = addSubtract(getContext().getSize().getWidth() / 2, dx3, 0);
        double x6 = addSubtract(getContext().getSize().getWidth(), 0, q1);
        // dy2 is twice dx2, so each side head spans y2..h and is centred on y5 = h - dx2. With
        // defaults, y2=50, y5=75, and the horizontal shaft runs from y6=62.5 to y7=87.5.
        double dy2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 50000);
        double y2 = addSubtract(getContext().getSize().getHeight(), 0, dy2);
        double y5 = addSubtract(getContext().getSize().getHeight(), 0, dx2);
        double y6 = addSubtract(y5, 0, dx3);
        double y7 = addSubtract(y5, dx3, 0);
        // il is where a side head's slanted edge meets the shaft edge, scaling the head length by
        // the ratio of shaft to head half-width. With defaults, il = 12.5*25/25 = 12.5 and ir =
        // 87.5.
        double il = multiplyDivide(dx3, q1, dx2);
        double ir = addSubtract(getContext().getSize().getWidth(), 0, il);


        GeometryPath newGeometryPath = new GeometryPath(getContext());
        newGeometryPath.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        newGeometryPath.moveTo(0, y5);
        newGeometryPath.lineTo(q1, y2);
        newGeometryPath.lineTo(q1, y6);
        newGeometryPath.lineTo(x3, y6);
        newGeometryPath.lineTo(x3, q1);
        newGeometryPath.lineTo(x2, q1);
        // The tip of the upward head sits at the top centre.
        newGeometryPath.lineTo(getContext().getSize().getWidth() / 2, 0);
        newGeometryPath.lineTo(x5, q1);
        newGeometryPath.lineTo(x4, q1);
        newGeometryPath.lineTo(x4, y6);
        newGeometryPath.lineTo(x6, y6);
        newGeometryPath.lineTo(x6, y2);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), y5);
        newGeometryPath.lineTo(x6, getContext().getSize().getHeight());
        newGeometryPath.lineTo(x6, y7);
        newGeometryPath.lineTo(q1, y7);
        newGeometryPath.lineTo(q1, getContext().getSize().getHeight());
        newGeometryPath.closePath();
        // The text box spans the horizontal shaft between the points where the two side heads'
        // slanted edges meet the shaft edges.
        newGeometryPath.setTextRect(new Rectangle3(il, y6, ir, y7));
        return newGeometryPath;
    }
}
