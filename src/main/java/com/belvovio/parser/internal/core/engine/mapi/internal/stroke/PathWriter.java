/*
 * Defines the calls a stroker makes to build an outline: forward, reversed and deferred path
 * commands, close, joins with caps, and access to the first and last buffered StrokeSegment.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;

public interface PathWriter {
    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void moveToReversed(float x, float y);

    void lineToReversed(float x, float y);

    /**
     * Curves take their start point as the first pair; the writers shown do not store or emit it.
     */
    void quadTo(float x1, float y1, float x2, float y2, float x3, float y3);

    void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    void lineToDeferred(float x, float y);

    void quadToDeferred(float x1, float y1, float x2, float y2, float x3, float y3);

    void cubicToDeferred(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    void close();

    void addJoin(PointF2 o1, PointF2 p1, PointF2 o2, PointF2 p2, PointF2 o3, PointF2 p3);

    StrokeSegment firstSegment();

    StrokeSegment lastSegment();
}
