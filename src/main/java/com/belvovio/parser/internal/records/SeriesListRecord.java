/*
 * Variable-size record, type id 87, holding points as ShortPointRecords with their bounding
 * rectangle and count. Every point-taking constructor funnels into the IntPoint[] constructor.
 * That constructor fills items, derives header from items, stores the item count in payloadSize
 * and only then computes size, since size depends on both header and items.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class SeriesListRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord header = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();
    public long payloadSize = 0;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord[] items = new com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord[0];

    public SeriesListRecord() {
        super(87L, 0);
    }

    /**
     * Items must be set before header and size, because both are derived from items.
     */
    public SeriesListRecord(IntPoint[] points) {
        this();
        items = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toShortPointRecords(points);
        header = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.boundsOfShortPoints(items);
        payloadSize = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.castTo(items.length, 9);
        size = computeSize();
    }

    public SeriesListRecord(PointF2[] array) {
        this(com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toIntPoints(array));
    }

    /**
     * Two float points become a two-element array, which toIntPoints then converts.
     */
    public SeriesListRecord(PointF2 x, PointF2 y) {
        this(new PointF2[]{x, y});
    }

    /**
     * Int points are converted to float points and back, so they follow the same conversion path
     * as float input.
     */
    public SeriesListRecord(IntPoint x, IntPoint y) {
        this(new PointF2[]{IntPoint.toFloatPoint(x), IntPoint.toFloatPoint(y)});
    }

    /**
     * For three points the result is 12 + header.size() + ShortPointRecord.totalSize of those
     * three items. With the default constructor, size stays 0.
     */
    protected int computeSize() {
        return HEADER_SIZE + header.size() + com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord.totalSize(items);
    }

    private static final int HEADER_SIZE = 12;
}
