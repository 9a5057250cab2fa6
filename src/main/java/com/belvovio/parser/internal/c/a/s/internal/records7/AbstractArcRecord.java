/*
 * Reads an elliptical arc record made of a bounding rectangle and two points, and turns it into an
 * Arc2D. read must run first, since createArc, which subclasses call with a direction type and an
 * Arc2D closure kind, takes both angles from where the stored points sit around the rectangle's
 * centre.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class AbstractArcRecord extends TableRecord {
    Rectangle bounds;
    Point startPoint, endPoint;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        startPoint = ByteReader.readPoint(data, index);
        index += 8;
        endPoint = ByteReader.readPoint(data, index);
        index += 8;
    }

    /**
     * Angle in degrees in [0, 360) of the ray from the centre through the point; atan2 is negated
     * because screen y grows downward, so a point straight above the centre (dx 0, dy -5) gives
     * 90.
     */
    private float angleOf(Point point) {
        double cx = bounds.getCenterX();
        double cy = bounds.getCenterY();
        double dx = point.x - cx;
        double dy = point.y - cy;
        double r = Math.sqrt(dx * dx + dy * dy);
        float angle = (float)-(Math.atan2(dy / r, dx / r) * 180 / Math.PI);
        if(angle < 0) angle += 360;
        return angle;
    }

    protected final Arc2D.Float createArc(int type, int closure) {
        float start = this.angleOf(this.startPoint);
        float end = this.angleOf(this.endPoint);
        // Type 2 forces a negative extent and any other type a positive one: start 30, end 300
        // gives -90 for type 2, while start 300, end 30 gives 390 - 300 = 90 otherwise.
        if (type == 2) {
            if (end > start)
                end = end - 360;
        } else {
            if (end < start)
                end = end + 360;
        }

        float extent = end - start;
        // Equal start and end angles yield a full ellipse instead of an empty arc.
        if (Math.abs(extent) < 1e-4)
            extent = 360;

        return new Arc2D.Float(this.bounds, start, extent, closure);
    }
}
