/*
 * Ordered, growable collection of path segments that keeps them in insertion order. It supports
 * both indexed export as an array and enumeration.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

final class SegmentList2 implements IGenericEnumerable<PathSegment> {
    private final List<PathSegment> segments;

    public int getCount() {
        return this.segments.size();
    }

    public PathSegment[] getSegments() {
        // Returns a new array each call. Adding segments later does not change an array already
        // returned, whereas iterator() walks the live list.
        return this.segments.toArray(new PathSegment[0]);
    }

    public void addSegment(PathSegment segment) {
        this.segments.addItem(segment);
    }

    SegmentList2() {
        this.segments = new List<PathSegment>();
    }

    @Override
    public IGenericEnumerator<PathSegment> iterator() {
        return this.segments.iterator();
    }
}
