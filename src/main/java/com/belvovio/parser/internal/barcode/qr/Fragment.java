/*
 * Mutable holder that links a start and an end trace segment with placement, size and ordering
 * values; it starts at the origin with visited cleared.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.barcode.engine.common.internal.tracing.TraceSegment;

class Fragment {
    public TraceSegment start;
    public TraceSegment end;
    public int index;
    public PointF2 position;
    public double length;
    public int depth;
    public int order;
    public boolean visited;

    public Fragment() {
        this.position = new PointF2(0.0f, 0.0f);
        this.visited = false;
    }

}
