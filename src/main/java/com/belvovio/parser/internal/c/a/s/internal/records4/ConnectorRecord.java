/*
 * Records a connector as a start point and an end point, both RectangleF2 values, plus an int of
 * connector flags. The connector type comes from the high byte of the inherited flags word. The
 * point accessors call copy() on both get and set.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ConnectorRecord extends StyleRecordBase {
    /**
     * Both points start as new RectangleF2 instances, so the getters have an object to copy even
     * before any setter runs.
     */
    private RectangleF2 startPoint = new RectangleF2();
    private RectangleF2 endPoint = new RectangleF2();
    private int connectorFlags;

    public ConnectorRecord(RecordReader reader) {
        super(reader);
    }

    public final int getConnectorType() {
        // highByte() yields a signed byte, so a high byte of 0x80 or more reaches
        // ObjectCasts.toInt32 as a negative value.
        return ObjectCasts.toInt32(this.highByte(), 6);
    }

    public final RectangleF2 getStartPoint() {
        return this.startPoint.copy();
    }

    public final void setStartPoint(RectangleF2 value) {
        // copy() is called on the argument, so a null value throws NullPointerException.
        this.startPoint = value.copy();
    }

    public final void setEndPoint(RectangleF2 value) {
        this.endPoint = value.copy();
    }

    public final RectangleF2 getEndPoint() {
        return this.endPoint.copy();
    }

    public final int getConnectorFlags() {
        return this.connectorFlags;
    }

    public final void setConnectorFlags(int value) {
        this.connectorFlags = value;
    }
}
