/*
 * Base for page regions that adds a spacing value to DrawParams and a helper that trims a region
 * rectangle by the extents of any region-start and region-end children, resolved against a given
 * length base.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.LengthBase;
import com.belvovio.parser.internal.c.a.s.internal.table.FlowDirection;

public abstract class RegionBase extends DrawParams
{
    private int spacing;

    protected RegionBase(com.belvovio.parser.internal.c.a.s.internal.position.TreeNode ftb)
    {
        super(ftb);
    }

    @Override
    public void apply(com.belvovio.parser.internal.c.a.s.internal.position.ElementNode g)
    {
        super.apply(g);
        // super.apply runs first so the inherited fields are set before spacing is read.
        spacing = g.getPropertyValueFully(194).asInt();
    }

    public final int getSpacing()
    {
        return spacing;
    }

    // Shrinks the rectangle by the extents of the region-start (61) and region-end (59) elements
    protected final void applyMargins(RectangleF2 rectangleF, FlowDirection direction, LengthBase lengthBase)
    {
        int num = 0;
        RegionStart regionStart = (RegionStart)this.findElement(61);
        if (regionStart != null)
        {
            num = regionStart.getExtent().resolve(lengthBase);
            // The height is saved and written back after setTop, so the rectangle moves down by
            // the start extent without changing its stored height.
            float height = rectangleF.getHeight();
            rectangleF.setTop(rectangleF.getTop() + num);
            rectangleF.setHeight(height);
        }

        RegionEnd regionEnd = (RegionEnd)this.findElement(59);
        if (regionEnd != null)
        {
            // The end extent is added to the start extent, so one subtraction below removes both.
            num += regionEnd.getExtent().resolve(lengthBase);
        }

        if (num > 0)
        {
            // For example, a start extent of 10 and an end extent of 5 give num 15: a horizontal
            // flow loses 15 in width, while top-to-bottom or bottom-to-top loses 15 in height.
            if (direction != FlowDirection.TOP_TO_BOTTOM && direction != FlowDirection.BOTTOM_TO_TOP)
            {
                rectangleF.setWidth(rectangleF.getWidth() - num);
            }
            else
            {
                rectangleF.setHeight(rectangleF.getHeight() - num);
            }
        }
    }
}
