package com.belvovio.parser.internal.rendering2;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** An entity of the stand-in layout: page (1), row (8), cell (16), line (32) or span (64), in points. */
final class LayoutEntity
{
    final int type;
    final String kind;
    final String text;
    final int page;
    final LayoutEntity parent;
    final List<LayoutEntity> children = new ArrayList<>();
    float x, y, width, height;

    LayoutEntity(int type, String kind, String text, int page, LayoutEntity parent, float x, float y, float width)
    {
        this.type = type;
        this.kind = kind;
        this.text = text;
        this.page = page;
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        if (parent != null)
            parent.children.add(this);
    }

    Rectangle2D.Float rectangle()
    {
        return new Rectangle2D.Float(x, y, width, height);
    }
}
