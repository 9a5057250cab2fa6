/*
 * Builds the closed outline of a bent arrow. A shaft rises from the bottom edge, turns through a
 * rounded bend and runs right into a head whose tip touches the right edge. adj2 sets the head
 * half-width, and adj1 sets the shaft thickness, capped at twice adj2. adj3 sets the head length,
 * and adj4 sets the outer bend radius. Each clamp uses limits from earlier guides, so the guides
 * must be computed in the order shown.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Describes a bent arrow
 */
public class ChevronGeometry2 extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public ChevronGeometry2(ShapeContext context) {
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
        adjustValues.addValue("adj4", 43750);
    }    /**
     * Creates path from the parameter collection in the geometry.
     */
    @Override
    public GeometryPath buildPath() {
        double adj2 = clamp(0, getAdjustValues().get("adj2"), 50000);
        // Capping adj1 at twice adj2 keeps the shaft no wider than the full head, so dh2 cannot go
        // negative.
        double maxAdj1 = multiplyDivide(adj2, 2, 1);
        double adj1 = clamp(0, getAdjustValues().get("adj1"), maxAdj1);
        double adj3 = clamp(0, getAdjustValues().get("adj3"), 50000);
        double th = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000);
        double aw2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
        // dh2 is the gap between the head's top and the shaft's top, so the horizontal shaft is
        // centred on the head at y = aw2.
        double dh2 = addSubtract(aw2, 0, multiplyDivide(th, 1, 2));
        double ah = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000);
        // The outer bend radius is capped by the room left beside the head (w - ah) and below the
        // shaft top (h - dh2), expressed relative to the short side. For a 100x100 box with
        // defaults this is 100000*min(75, 87.5)/100 = 75000.
        double maxAdj4 = multiplyDivide(100000,
                MathHelper.min(addSubtract(getContext().getSize().getWidth(), 0, ah),
                        addSubtract(getContext().getSize().getHeight(), 0, dh2)),
                MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj4 = clamp(0, getAdjustValues().get("adj4"), maxAdj4);
        double bd = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj4, 100000);
        // The inner radius is the outer radius minus the shaft thickness, floored at zero, so a
        // shaft thicker than the bend radius gives a sharp inner corner. With defaults on 100x100:
        // bd=43.75, th=25, bd2=18.75.
        double bd2 = MathHelper.max(addSubtract(bd, 0, th), 0);
        double x3 = addSubtract(th, bd2, 0);
        double x4 = addSubtract(getContext().getSize().getWidth(), 0, ah);
        double y2 = addSubtract(dh2, th, 0);
        double y3 = addSubtract(y2, dh2, 0);
        double y5 = addSubtract(dh2, bd, 0);
        addSubtract(y2, bd2, 0);


        GeometryPath newGeometryPath = new GeometryPath(getContext());
        newGeometryPath.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        newGeometryPath.moveTo(0, getContext().getSize().getHeight());
        newGeometryPath.lineTo(0, y5);
        // The outer bend begins at (0, y5), where y5 = dh2 + bd, which is 56.25 with defaults.
        newGeometryPath.addArcSegment(bd, bd, 10800000, 5400000);
        newGeometryPath.lineTo(x4, dh2);
        newGeometryPath.lineTo(x4, 0);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), aw2);
        newGeometryPath.lineTo(x4, y3);
        newGeometryPath.lineTo(x4, y2);
        newGeometryPath.lineTo(x3, y2);
        // The negative sweep runs the inner bend the opposite way to the outer one, because the
        // outline returns along the inner edge.
        newGeometryPath.addArcSegment(bd2, bd2, 16200000, -5400000);
        newGeometryPath.lineTo(th, getContext().getSize().getHeight());
        newGeometryPath.closePath();
        // The text box is the whole shape box.
        newGeometryPath.setTextRect(new Rectangle3(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return newGeometryPath;
    }
}
