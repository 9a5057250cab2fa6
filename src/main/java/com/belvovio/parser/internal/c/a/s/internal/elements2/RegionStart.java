/*
 * Computes the rectangle of the region-start strip inside an area of the given size. The writing
 * mode value picks which edge the strip lies on and which length base resolves its extent. The
 * inherited margin helper then trims the strip using the default flow direction.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

public class RegionStart extends EdgeRegion
{

    public RegionStart(com.belvovio.parser.internal.c.a.s.internal.position.TreeNode ftb)
    {
        super(ftb);
    }

    @Override
    public RectangleF2 computeRegion(com.belvovio.parser.internal.c.a.s.internal.geometry.AreaSize size)
    {
        com.belvovio.parser.internal.c.a.s.internal.geometry.LengthBase horizontalBase = getHorizontalBase(0);
        com.belvovio.parser.internal.c.a.s.internal.geometry.LengthBase verticalBase = getVerticalBase(0);
        new RectangleF2();
        com.belvovio.parser.internal.c.a.s.internal.geometry.LengthBase marginBase;
        RectangleF2 rectangleF;
        // Placement of the region depends on the writing mode
        switch (getWritingMode().getValue())
        {
            case 121:
                marginBase = verticalBase;
                // The strip sits on the right edge: with width 600 and an extent of 50, it starts
                // at x 550, is 50 wide and spans the full height.
                rectangleF = new RectangleF2(size.width - getExtent().resolve(horizontalBase), 0f, getExtent().resolve(horizontalBase), size.height);
                break;
            case 140:
            case 205:
                marginBase = horizontalBase;
                // Writing modes 140 and 205 put the strip across the top, using full width and an
                // extent-based height.
                rectangleF = new RectangleF2(0f, 0f, size.width, getExtent().resolve(verticalBase));
                break;
            default:
                marginBase = verticalBase;
                rectangleF = new RectangleF2(0f, 0f, getExtent().resolve(horizontalBase), size.height);
                break;
        }

        // Side strips resolve margins against the vertical base and the top strip against the
        // horizontal base.
        applyMargins(rectangleF, LayoutDefaults.getFlowDirection(), marginBase);
        return rectangleF;
    }

    @Override
    public String getQualifiedName()
    {
        return "xsl-region-start";
    }

    @Override
    public String getElementName()
    {
        return "region-start";
    }

    @Override
    public int getTypeId()
    {
        // This is the id RegionBase.applyMargins looks up with findElement(61).
        return 61;
    }
}
