/*
 * Holds an offset point, an integer mode and two scale factors, starting at the origin, mode 0 and
 * scale 1, and its clone copies all four.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import java.awt.geom.Point2D;

public class PclCursorState {
    private Point2D.Float offset;
    private int mode;
    private float scaleX;
    private float scaleY;

    public PclCursorState() {
        this.offset = new Point2D.Float(0.0f, 0.0f);
        this.mode = 0;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
    }

    public Point2D.Float getOffset() {
        return offset;
    }

    public void setOffset(Point2D.Float offset) {
        this.offset = offset;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    @Override
    public Object clone() {
        // The offset is rebuilt as a new point, so moving the clone's offset leaves this one
        // alone; setOffset, by contrast, keeps the caller's object.
        PclCursorState state = new PclCursorState();
        state.offset = new Point2D.Float(this.offset.x, this.offset.y);
        state.mode = this.mode;
        state.scaleX = this.scaleX;
        state.scaleY = this.scaleY;
        return state;
    }
}
