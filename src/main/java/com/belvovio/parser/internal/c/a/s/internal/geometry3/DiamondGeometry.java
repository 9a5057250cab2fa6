/*
 * Builds a single axis-aligned rectangle centred in the shape. Its height comes from the clamped
 * "adj1" value applied to the shape height, and its width is a fixed fraction of the width. The
 * same rectangle becomes the text area.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class DiamondGeometry extends PresetGeometry
{
	public DiamondGeometry(ShapeContext context)
	{
        super(context);
    }

    @Override
    public GeometryPath buildPath()
    {
        double adj = clamp(0.0, getAdjustValues().getValue("adj1"), 100000.0);
        // The divisor 200000 yields half the rectangle height. For example, with height 1000 and
        // the default adj1 23520, a = 117.6 and the rectangle is 235.2 tall.
        double a = multiplyDivide(getContext().getSize().getHeight(), adj, 200000.0);
        // The fixed factor makes the rectangle 73490/100000 of the width wide, whatever adj1 is.
        double cXade = multiplyDivide(getContext().getSize().getWidth(), 73490.0, 200000.0);

        // shape gdFmla
        double y10 = addSubtract(getContext().getSize().getHeight() / 2, 0.0, a);
        double y8 = addSubtract(getContext().getSize().getHeight() / 2, a, 0.0);
        double x81 = addSubtract(getContext().getSize().getWidth() / 2, 0.0, cXade);
        double x82 = addSubtract(getContext().getSize().getWidth() / 2, cXade, 0.0);

        GeometryPath path = new GeometryPath(getContext());
        path.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The four corners are visited clockwise from top-left before closing.
        path.moveTo(x81, y10);
        path.lineTo(x82, y10);
        path.lineTo(x82, y8);
        path.lineTo(x81, y8);
        path.close();
        path.setTextRect(new Rectangle3(x81, y10, x82, y8));

        return path;
    }

	@Override
	protected void initAdjustValues(AdjustmentValues adjValues)
	{
		adjValues.addValue("adj1", 23520.0);
	}
}
