/*
 * Builds two outlines. buildGeometry uses the owner's size and the "adj" value seeded by
 * initAdjustValues to draw a box whose top-right corner is an arc. buildPath uses the context
 * extent and getAdjustments to draw a box that ends in a point at half height on the right. Each
 * attaches a rectangle that stops short of the right edge.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.internal.geometry3.ShapeAdjustments.AdjustmentValues;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

public class SingleAdjustGeometry extends PresetGeometry {

    public SingleAdjustGeometry(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath buildGeometry() {
        double adj = clamp(0, getAdjustValues().get("adj"), 50000);
        // adj is bounded to 0..50000, and ir scales the shorter side by it; the top edge stops at
        // x1, ir short of the width, where the arc begins.
        double ir = multiplyDivide(MathHelper.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth()), adj, 100000);
        double x1 = addSubtract(getOwner().getSize().getWidth(), 0, ir);
        double dr = multiplyDivide(ir, 29289, 100000);
        double x2i = addSubtract(getOwner().getSize().getWidth(), 0, dr);

        GeometryPath textPath = new GeometryPath(getOwner());
        textPath.startPath(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
        textPath.moveTo(0, 0);
        textPath.lineTo(x1, 0);
        textPath.arcTo(ir, ir, 1.62E7, 5400000);
        textPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        textPath.lineTo(0, getOwner().getSize().getHeight());
        textPath.closePath();
        // The rectangle runs only to x2i, held back from the right edge by dr, which is derived
        // from ir.
        Rectangle3 rect = new Rectangle3(0, 0, x2i, getOwner().getSize().getHeight());
        textPath.addRectangle(rect);

        return textPath;
    }


    @Override
    protected void initAdjustValues(AdjustmentValues adjustValues) {
        adjustValues.addValue("adj", 16667);
    }

    /**
     * Builds path from shape parameters
     *
     * @return path object
     */
    @Override
    public GeometryPath buildPath() {
        // maxAdj is the width relative to the shorter side, so a, which scales the shorter side
        // back by adj, is bounded by the width and x1 does not fall below 0.
        double maxAdj = multiplyDivide(100000.0D, getContext().getExtent().getX(), MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()));
        double adj = clamp(0.0D, getAdjustments().getValue("adj"), maxAdj);
        double a = multiplyDivide(MathHelper.min(getContext().getExtent().getY(), getContext().getExtent().getX()), adj, 100000.0D);
        double x1 = addSubtract(getContext().getExtent().getX(), 0.0D, a);
        // midX comes from x1 and the width through addDivide by 2, and it becomes the right side
        // of the text rectangle set below.
        double midX = addDivide(x1, getContext().getExtent().getX(), 2.0D);
        multiplyDivide(x1, 1.0D, 2.0D);

        GeometryPath p_GeometryPath = new GeometryPath(getContext());
        p_GeometryPath.begin(getContext().getExtent().getX(), getContext().getExtent().getY(), 0, false, true);
        p_GeometryPath.moveTo(0.0D, 0.0D);
        p_GeometryPath.lineTo(x1, 0.0D);
        p_GeometryPath.lineTo(getContext().getExtent().getX(), getContext().getExtent().getY() / 2);
        p_GeometryPath.lineTo(x1, getContext().getExtent().getY());
        p_GeometryPath.lineTo(0.0D, getContext().getExtent().getY());
        p_GeometryPath.close();
        p_GeometryPath.setTextRectangle(new Rectangle3(0.0D, 0.0D, midX, getContext().getExtent().getY()));

        return p_GeometryPath;
    }
}
