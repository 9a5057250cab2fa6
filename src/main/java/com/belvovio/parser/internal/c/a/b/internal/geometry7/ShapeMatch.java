/*
 * Holds one matched Segment2 with its ShortSize hits; the group and copy constructors build a
 * fresh Segment2 and a new ArrayList holding the same hit elements.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;

import java.util.ArrayList;
import java.util.List;

// Pairs a segment with a list of hits
public class ShapeMatch {
    public Segment2 shape;
    public List<ShortSize> hits;

    public ShapeMatch(Segment2 shape, List<ShortSize> hits) {
        this.shape = shape;
        this.hits = hits;
    }

    public ShapeMatch(RegionGroup group) {
        this.shape = new Segment2(group.shape);
        // Adding or removing hits on this list later leaves the group's own list unchanged.
        this.hits = new ArrayList<ShortSize>(group.hits);
    }

    public ShapeMatch(ShapeMatch other) {
        this.shape = new Segment2(other.shape);
        this.hits = new ArrayList<ShortSize>(other.hits);
    }
}
