package com.belvovio.parser.internal.c.a.e.internal.segments;

class SegmentState extends PathContext {
    // Set when the cap is narrower than the minimum width.
    public boolean small = false;
}
