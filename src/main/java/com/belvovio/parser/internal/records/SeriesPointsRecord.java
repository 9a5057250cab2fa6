/*
 * Variable-size record, type id 3, holding int points as IntPointRecords together with their
 * bounding rectangle and count. The PointF2[] constructor converts its input via toIntPoints and
 * delegates. The IntPoint[] constructor sets items first, derives header and payloadSize from
 * them, then computes size.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class SeriesPointsRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord header = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();
    public long payloadSize = 0;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord[] items = new com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord[0];

    public SeriesPointsRecord() {
        super(3L, 0);
    }

    /**
     * Items must be filled first, because header, payloadSize and size are all derived from them.
     */
    public SeriesPointsRecord(IntPoint[] points) {
        this();
        items = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toIntPointRecords(points);
        header = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.boundsOf(items);
        payloadSize = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.castTo(items.length, 9);
        size = computeSize();
    }

    public SeriesPointsRecord(PointF2[] array) {
        this(com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toIntPoints(array));
    }

    /**
     * Size is 12 + header.size() + IntPointRecord.totalSize(items); it stays 0 after the default
     * constructor.
     */
    protected int computeSize() {
        return HEADER_SIZE + header.size() + com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord.totalSize(items);
    }

    private static final int HEADER_SIZE = 12;
}
