/*
 * Mutable holder that pairs a Path2 with pen and brush paints and four optional points; each
 * accessor just reads or replaces a field without checks, and unset fields stay null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path;

import com.belvovio.parser.internal.imaging.internal.geometry.Paint2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;

public class RenderState {
    /**
     * PathConverter's closed-figure route fills only this field and sets end and anchor points to
     * null.
     */
    private Path2 path;
    /**
     * Getters hand back the stored objects themselves, so callers share them with this state.
     */
    private Paint2 pen;
    private Paint2 brush;
    private PointF3 startPoint;
    private PointF3 endPoint;
    private PointF3 controlPoint;
    private PointF3 anchorPoint;

    public Path2 getPath() {
        return this.path;
    }

    public void setPath(Path2 path) {
        this.path = path;
    }

    public PointF3 getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(PointF3 startPoint) {
        this.startPoint = startPoint;
    }

    public PointF3 getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(PointF3 endPoint) {
        this.endPoint = endPoint;
    }

    public PointF3 getControlPoint() {
        return this.controlPoint;
    }

    public void setControlPoint(PointF3 controlPoint) {
        this.controlPoint = controlPoint;
    }

    public PointF3 getAnchorPoint() {
        return this.anchorPoint;
    }

    public void setAnchorPoint(PointF3 anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public Paint2 getPen() {
        return this.pen;
    }

    public void setPen(Paint2 pen) {
        this.pen = pen;
    }

    public Paint2 getBrush() {
        return this.brush;
    }

    public void setBrush(Paint2 brush) {
        this.brush = brush;
    }
}
