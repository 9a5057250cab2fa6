/*
 * Builds an arc-shaped outline whose thickness and inner extent come from two adjust values
 * clamped against each other. buildPath clamps adj2 first, because the upper bound for adj1 is
 * computed from it, and then derives the thickness from the shorter side. The same sequence of
 * moves, arcs and lines is emitted twice. The first copy is closed; the second comes from another
 * beginPath call with different arguments, is left unclosed and carries the text rectangle. Any
 * edit to the outline must therefore be made in both copies.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BlockArcShape extends PresetGeometry
{
    public BlockArcShape(ShapeContext context)
    { super(context); }

    @Override
    protected void defineAdjustments(Adjustments.AdjustValueAdder adder)
    {
        adder.addValue("adj1", 8333.0);
        adder.addValue("adj2", 50000.0);
    }

    @Override
    public GeometryPath buildPath()
    {
        double adj2Value = clamp(0.0, getAdjustValues().getValue("adj2"), 100000.0);
        // The adj1 limit shrinks as adj2 nears either end of its range, because it uses the
        // smaller of adj2 and its distance from 100000. It is then scaled by height over the
        // shorter side.
        double maxAdj1 = multiplyDivide(multiplyDivide(MathHelper.min(addSubtract(100000.0, 0.0, adj2Value), adj2Value), 1.0, 2.0), getContext().getSize().getHeight(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj1Value = clamp(0.0, getAdjustValues().getValue("adj1"), maxAdj1);
        double thickness = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1Value, 100000.0);
        double innerOffset = multiplyDivide(getContext().getSize().getHeight(), adj2Value, 100000.0);
        double innerTop = addSubtract(innerOffset, 0.0, thickness);
        double outerBottom = addSubtract(getContext().getSize().getHeight(), 0.0, thickness);
        // These values feed only the text rectangle; the path itself uses thickness and half the
        // width as its arc radii.
        double halfWidthSin = multiplySin(getContext().getSize().getWidth() / 2.0, 2700000.0);
        double thicknessCos = multiplyCos(thickness, 2700000.0);
        double textRight = addSubtract(0.0, halfWidthSin, 0.0);
        double textTop = addSubtract(thickness, 0.0, thicknessCos);
        double textBottom = addSubtract(getContext().getSize().getHeight(), thicknessCos, thickness);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 16200000.0, 5400000.0);
        path.lineTo(getContext().getSize().getWidth() / 2.0, innerTop);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 10800000.0, -5400000.0);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 16200000.0, -5400000.0);
        path.lineTo(getContext().getSize().getWidth() / 2.0, outerBottom);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 0.0, 5400000.0);
        path.closePath();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0, 0.0);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 16200000.0, 5400000.0);
        path.lineTo(getContext().getSize().getWidth() / 2.0, innerTop);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 10800000.0, -5400000.0);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 16200000.0, -5400000.0);
        path.lineTo(getContext().getSize().getWidth() / 2.0, outerBottom);
        path.arcTo(thickness, getContext().getSize().getWidth() / 2.0, 0.0, 5400000.0);
        path.setTextRectangle(new Rectangle3(0.0, textTop, textRight, textBottom));
        return path;
    }
}
