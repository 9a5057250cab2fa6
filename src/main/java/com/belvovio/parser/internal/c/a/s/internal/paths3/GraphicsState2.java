/*
 * Holds one drawing path with its fill and stroke styles and four tracked points (start, current,
 * control and end) as plain mutable fields. Each getter and setter reads or writes a single field
 * with no checks, so callers share whatever objects they store, and every field starts out null.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;

/**
 * Drawing path together with its fill and stroke styles and tracked points.
 */
public class GraphicsState2 {
    private Path2 path;

    private FillStrokePath fillStyle;

    private FillStrokePath strokeStyle;

    private PointF2 startPoint;

    /**
     * PathConverter.convertPath fills only the path and sets currentPoint and endPoint to null, so
     * readers must handle null points and styles.
     */
    private PointF2 currentPoint;

    private PointF2 controlPoint;

    private PointF2 endPoint;

    public Path2 getPath() {
        return path;
    }

    public void setPath(Path2 value) {
        path = value;
    }

    public PointF2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF2 value) {
        startPoint = value;
    }

    public PointF2 getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(PointF2 value) {
        currentPoint = value;
    }

    public PointF2 getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(PointF2 value) {
        controlPoint = value;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF2 value) {
        endPoint = value;
    }

    public FillStrokePath getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(FillStrokePath value) {
        fillStyle = value;
    }

    public FillStrokePath getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(FillStrokePath value) {
        strokeStyle = value;
    }
}
