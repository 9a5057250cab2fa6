/*
 * Variable-size record, type id 86, holding points as ShortPointRecords with their bounding
 * rectangle and count. The PointF2[] constructor converts its input to IntPoint[] and delegates.
 * The IntPoint[] constructor fills items, derives header from them, sets payloadSize from the item
 * count and computes size last.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class SeriesDataRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord header = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();
    public long payloadSize = 0;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord[] items = new com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord[0];

    public SeriesDataRecord() {
        super(86L, 0);
    }

    /**
     * Bounds come from boundsOfShortPoints, because items hold short point records rather than int
     * ones.
     */
    public SeriesDataRecord(IntPoint[] points) {
        this();
        items = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toShortPointRecords(points);
        header = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.boundsOfShortPoints(items);
        payloadSize = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.castTo(items.length, 9);
        size = computeSize();
    }

    public SeriesDataRecord(PointF2[] array) {
        this(com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toIntPoints(array));
    }

    /**
     * Size is 12 + header.size() + ShortPointRecord.totalSize(items); it stays 0 after the default
     * constructor.
     */
    protected int computeSize() {
        return HEADER_SIZE + header.size() + com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord.totalSize(items);
    }

    private static final int HEADER_SIZE = 12;
}
