/*
 * Variable-size record, type id 4, holding a list of int points together with their bounding
 * rectangle and count. Every non-default constructor leads into the IntPoint[] constructor. That
 * constructor converts the points to IntPointRecords, derives header from them, stores the count
 * in payloadSize and only then computes size.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class PolyArrayRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord header = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();
    public long payloadSize = 0;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord[] items = new com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord[0];

    public PolyArrayRecord() {
        super(4L, 0);
    }

    /**
     * The order of steps matters: header, payloadSize and size all depend on items, so items must
     * be set first.
     */
    public PolyArrayRecord(IntPoint[] points) {
        this();
        items = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toIntPointRecords(points);
        header = com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.boundsOf(items);
        payloadSize = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.castTo(items.length, 9);
        size = computeSize();
    }

    /**
     * Float points are converted to int points by toIntPoints before delegating.
     */
    public PolyArrayRecord(PointF2[] array) {
        this(com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter.toIntPoints(array));
    }

    /**
     * A pair of float points becomes a two-element array and follows the array path.
     */
    public PolyArrayRecord(PointF2 x, PointF2 y) {
        this(new PointF2[]{x, y});
    }

    /**
     * Int points are turned into float points and back, so they pass through the same toIntPoints
     * conversion as float input.
     */
    public PolyArrayRecord(IntPoint x, IntPoint y) {
        this(new PointF2[]{IntPoint.toFloatPoint(x), IntPoint.toFloatPoint(y)});
    }

    /**
     * For two points the result is 12 + header.size() + IntPointRecord.totalSize of both items.
     * With the default constructor, size stays 0.
     */
    protected int computeSize() {
        return HEADER_SIZE + header.size() + com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord.totalSize(items);
    }

    private static final int HEADER_SIZE = 12;
}
