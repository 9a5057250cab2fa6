/*
 * Holds a region as a bounding rectangle plus a list of points. Bounds pass through
 * Rectangle.Clone on every get and set, while the points list is stored and returned as the same
 * reference, so callers share it and can change it.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphcut;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;

public class RegionData {
    private Rectangle bounds;
    private List<Point> points;

    public RegionData() {
        bounds = new Rectangle();
        setBounds(Rectangle.getEmpty());
        points = new List<Point>();
    }

    public final Rectangle getBounds() {
        return this.bounds.Clone();
    }

    public final void setBounds(Rectangle value) {
        this.bounds = value.Clone();
    }

    public final List<Point> getPoints() {
        return this.points;
    }

    public final void setPoints(List<Point> value) {
        this.points = value;
    }

    public final int getWidth() {
        return (getBounds().getWidth());
    }

    public final int getHeight() {
        return (getBounds().getHeight());
    }

    /**
     * Throws NullPointerException after setPoints(null).
     */
    public final int getPointCount() {
        return points.size();
    }
}
