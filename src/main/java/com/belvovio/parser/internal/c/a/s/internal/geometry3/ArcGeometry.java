/*
 * Builds the closed outline of a horizontal double-headed arrow, with a head pointing left from
 * (0, h/2) and one pointing right to (w, h/2). adj1 sets the shaft thickness as a share of the
 * height, and adj2 sets the head length as a share of the shorter side. The guides are computed
 * first and then feed both the ten-point outline and the text rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Describes a left-right arrow
 */
public class ArcGeometry extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public ArcGeometry(ShapeContext context) {
        super(context);
    }

    /**
     * Sets default values for adjust values.
     */
    @Override
    protected void setDefaults(ShapeGuides.AdjustmentValues adjustValues) {
        adjustValues.addValue("adj1", 50000);
        adjustValues.addValue("adj2", 50000);
    }    /**
     * Creates path from the parameter collection in the geometry.
     */
    @Override
    public GeometryPath buildPath() {
        // The limit on adj2 grows with the width-to-short-side ratio, so x2 can reach w/2 and the
        // two heads can meet in the middle. For w=200 and h=100 the short side is 100, so maxAdj2
        // = 50000*200/100 = 100000 and x2 can go up to 100.
        double maxAdj2 = multiplyDivide(50000, getContext().getSize().getWidth(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj1 = clamp(0, getAdjustValues().get("adj1"), 100000);
        double adj2 = clamp(0, getAdjustValues().get("adj2"), maxAdj2);
        double x2 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
        double x3 = addSubtract(getContext().getSize().getWidth(), 0, x2);
        // dy is half the shaft thickness. With h=100 and the default adj1 of 50000, dy=25, so
        // y1=25 and y2=75.
        double dy = multiplyDivide(getContext().getSize().getHeight(), adj1, 200000);
        double y1 = addSubtract(getContext().getSize().getHeight() / 2, 0, dy);
        double y2 = addSubtract(getContext().getSize().getHeight() / 2, dy, 0);
        // dx1 is how far the slanted head edge moves in at height y1. With defaults on a 200x100
        // box, x2=50 and dx1=25*50/50=25, so x1=25 and x4=175.
        double dx1 = multiplyDivide(y1, x2, getContext().getSize().getHeight() / 2);
        double x1 = addSubtract(x2, 0, dx1);
        double x4 = addSubtract(x3, dx1, 0);

        GeometryPath newGeometryPath = new GeometryPath(getContext());
        newGeometryPath.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        newGeometryPath.moveTo(0, getContext().getSize().getHeight() / 2);
        newGeometryPath.lineTo(x2, 0);
        newGeometryPath.lineTo(x2, y1);
        newGeometryPath.lineTo(x3, y1);
        newGeometryPath.lineTo(x3, 0);
        newGeometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2);
        newGeometryPath.lineTo(x3, getContext().getSize().getHeight());
        newGeometryPath.lineTo(x3, y2);
        newGeometryPath.lineTo(x2, y2);
        newGeometryPath.lineTo(x2, getContext().getSize().getHeight());
        newGeometryPath.closePath();
        // The text box reaches into both heads as far as the slanted edges allow at the shaft's
        // top and bottom.
        newGeometryPath.setTextRect(new Rectangle3(x1, y1, x4, y2));
        return newGeometryPath;
    }
}
