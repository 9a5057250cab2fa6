/*
 * Mask record carrying start and end integers, stored independently.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class PointRecord2 extends BaseMaskRecord {
    public PointRecord2(SegmentHeader header) {
        super(header);
    }

    /**
     * Nothing requires start to be at most end.
     */
    private int start;

    public final int getStart() {
        return start;
    }

    public final void setStart(int value) {
        start = value;
    }

    private int end;

    public final int getEnd() {
        return end;
    }

    public final void setEnd(int value) {
        end = value;
    }
}
