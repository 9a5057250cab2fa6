/*
 * Pairs a fill node with start and end points on a PathBase of kind 5, so it also carries the
 * inherited stops, offsets and weights. Point setters call copyTo into the PointF2 objects the
 * brush creates itself, and getters return those same objects.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;

import java.awt.geom.Point2D;

public class Brush2 extends PathBase {
    private PointF2 start = new PointF2();
    private AnnotationNode paint;
    private PointF2 end = new PointF2();

    /**
     * Only start is set here; end keeps its field-initialized PointF2 until setEnd is called.
     */
    public Brush2(AnnotationNode fill, PointF2 value) {
        super(5);

        paint = fill;
        value.copyTo(start);
    }

    public Brush2(AnnotationNode fill, Point2D.Float value) {
        this(fill, PointF2.of(value));
    }

    public AnnotationNode getPaint() {
        return paint;
    }

    public void setPaint(AnnotationNode paint) {
        this.paint = paint;
    }

    public PointF2 getStart() {
        return start;
    }

    public void setStart(PointF2 value) {
        value.copyTo(start);
    }

    public PointF2 getEnd() {
        return end;
    }

    public void setEnd(PointF2 value) {
        value.copyTo(end);
    }
}
