/*
 * Pairs a segment with a list of shapes; the first constructor keeps the caller's list itself.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;

import java.util.ArrayList;
import java.util.List;

public class RegionGroup {
    public RegionGroup(Segment segment, List<ShortSize> shapes) {
        this.segment = segment;
        this.shapes = shapes;
    }

    /**
     * The list is copied into a new ArrayList, but its ShortSize elements are shared with rhs.
     */
    public RegionGroup(RegionGroup rhs) {
        segment = new Segment(rhs.segment);
        shapes = new ArrayList<ShortSize>(rhs.shapes);
    }

    public Segment segment;
    public List<ShortSize> shapes;
}
