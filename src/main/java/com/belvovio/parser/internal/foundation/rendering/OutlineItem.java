/*
 * Records one outline entry with a location, a nesting level and a title. The level and title are
 * fixed at construction, and copyLocationTo can overwrite the location later.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeMarker;

/**
 * An outline item with its location, level and title.
 */
@TypeMarker
public class OutlineItem extends ApsNode
{
    private PointF2 location = PointF2.EMPTY.copy();

    public PointF2 getLocation()
    {
        return this.location;
    }

    /**
     * Overwrites this item's location with value; nothing is written into value.
     */
    public void copyLocationTo(PointF2 value)
    {
        value.copyTo(this.location);
    }

    private final int level;
    private final String title;

    public OutlineItem(PointF2 location, int level, String title)
    {
        location.copyTo(this.location);
        this.level = level;
        this.title = title;
    }

    /**
     * Hands this item to the visitor's outline-item handler.
     */
    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visitOutlineItem(this);
    }

    public int getLevel()
    {
        return this.level;
    }

    public String getTitle()
    {
        return this.title;
    }
}
