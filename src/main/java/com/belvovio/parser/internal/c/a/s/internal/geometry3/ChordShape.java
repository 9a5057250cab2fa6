/*
 * Builds a six-point closed outline with a point at the middle of the right edge and a matching
 * notch at the middle of the left edge, from one adjust value. The value is clamped to a limit
 * derived from width over the shorter side. It is then scaled by the shorter side to give the
 * depth of both the point and the notch.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ChordShape extends PresetGeometry
{
    public ChordShape(ShapeContext context)
    { super(context); }

    @Override
    protected void defineAdjustments(Adjustments.AdjustValueAdder adder)
    { adder.addValue("adj", 50000.0); }

    @Override
    public GeometryPath buildPath()
    {
        double maxAdj = multiplyDivide(100000.0, getContext().getSize().getWidth(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjValue = clamp(0.0, getAdjustValues().getValue("adj"), maxAdj);
        double tipWidth = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjValue, 100000.0);
        double tipStart = addSubtract(getContext().getSize().getWidth(), 0.0, tipWidth);
        multiplyDivide(tipStart, 1.0, 2.0);
        double bodyWidth = addSubtract(tipStart, 0.0, tipWidth);
        // The text rectangle runs either from tipWidth to tipStart or across the full width,
        // picked by the sign of bodyWidth, the space left between notch and point.
        double textLeft = selectIfPositive(bodyWidth, tipWidth, 0.0);
        double textRight = selectIfPositive(bodyWidth, tipStart, getContext().getSize().getWidth());
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(tipStart, 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        path.lineTo(tipStart, getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.lineTo(tipWidth, getContext().getSize().getHeight() / 2.0);
        path.closePath();
        path.setTextRectangle(new Rectangle3(textLeft, 0.0, textRight, getContext().getSize().getHeight()));
        return path;
    }
}
