/*
 * Base for end shapes drawn from the filter's start point and its two coordinate pairs, with no
 * transform and no child handling. draw passes x2/y2 before x1/y1, and drawOutline passes them the
 * other way round. Every subclass shape therefore comes out with its two side vectors swapped
 * between the two calls.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.c.a.b.internal.painting.Painter;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lines.LineFilter;

abstract class ShapeEndBase implements Painter {
    
    @Override
    public void draw(PathSink b, LineFilter filter, LineSegment2.Side path) {
        this.drawShape(b, filter.start.getX(), filter.start.getY(), filter.coords.x2, filter.coords.y2, filter.coords.x1, filter.coords.y1);
    }

    @Override
    public void drawOutline(PathSink b, LineFilter filter, LineSegment2.Side path) {
        this.drawShape(b, filter.start.getX(), filter.start.getY(), filter.coords.x1, filter.coords.y1, filter.coords.x2, filter.coords.y2);
    }

    protected abstract void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1);
}
