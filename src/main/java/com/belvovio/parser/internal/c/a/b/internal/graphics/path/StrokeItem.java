/*
 * Represents one path command as an int type code plus its coordinates. The static factories fix
 * the number of values per type: two for moves and lines, four and six for the two curve kinds,
 * none for the end marker. applyTo replays the command on either a WorkerRange or a PathSink with
 * the same mapping, and toPoint gives the point where the command finishes. The type can be
 * changed later, which AbstractPathBuilder uses to turn an item into a move for a moment.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Arrays;

/**
 * A half-mutable WorkerRange item.
 */
public class StrokeItem {
    public static final int MOVE_TO = 2;
    public static final int STROKE_LINE_TO = 4;
    public static final int STROKE_CURVE_TO = 6;
    public static final int STROKE_CLOSE = 8;
    public static final int STROKE_END = 10;

    private int type;
    private float[] values;

    public static StrokeItem moveTo(float x, float y) {
        return new StrokeItem(MOVE_TO, new float[]{x, y});
    }

    public static StrokeItem lineTo(float x, float y) {
        return new StrokeItem(STROKE_LINE_TO, new float[]{x, y});
    }

    public static StrokeItem curveTo(float x1, float y1, float x2, float y2) {
        return new StrokeItem(STROKE_CURVE_TO, new float[]{x1, y1, x2, y2});
    }

    public static StrokeItem quadTo(float x1, float y1, float x2, float y2,float x3,float y3) {
        // Items built here carry STROKE_CLOSE, the type that applyTo sends to the target's
        // six-value curveTo and that toPoint reads at values[4], values[5].
        return new StrokeItem(STROKE_CLOSE, new float[]{x1,y1,x2, y2,x3,y3});
    }

    public static StrokeItem end() {
        // The end marker has no values; applyTo closes the target path and toPoint returns null
        // for it.
        return new StrokeItem(STROKE_END, new float[0]);
    }

    public StrokeItem(StrokeItem src) {
        // Copies the values array, so the new item shares no array with src; the private
        // constructor checks the type again.
        this(src.getType(), Arrays.copyOf(src.values, src.values.length));
    }

    private StrokeItem(int type, float[] values) {
        // Only the five constants pass here, but setType makes no such check.
        if (type != MOVE_TO && type != STROKE_LINE_TO &&
                type != STROKE_CURVE_TO && type != STROKE_CLOSE &&
                type != STROKE_END) {
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }
        this.type = type;
        this.values = values;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Unchecked: with an unknown code toPoint throws IllegalArgumentException and both applyTo
        // methods do nothing.
        this.type = type;
    }

    public float[] getValues() {
        // Returns the stored array itself, so writes through it change this item.
        return values;
    }

    public PointF2 toPoint() {
        // Returns the last coordinate pair: a six-value item {1,2,3,4,5,6} gives (5, 6) and a
        // four-value item {1,2,3,4} gives (3, 4).
        switch (type) {
            case MOVE_TO:
                return new PointF2(values[0], values[1]);
            case STROKE_LINE_TO:
                return new PointF2(values[0], values[1]);
            case STROKE_CURVE_TO:
                return new PointF2(values[2], values[3]);
            case STROKE_CLOSE:
                return new PointF2(values[4], values[5]);
            case STROKE_END:
                return null;
        }
        throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
    }

    public void applyTo(com.belvovio.parser.internal.engine.shared.core.internal.geometry.WorkerRange target) {
        switch (type) {
            case MOVE_TO:
                target.moveTo(values[0], values[1]);
                break;
            case STROKE_LINE_TO:
                target.lineTo(values[0], values[1]);
                break;
            case STROKE_CURVE_TO:
                // Four-value items go to quadTo and six-value items to curveTo.
                target.quadTo(values[0], values[1], values[2], values[3]);
                break;
            case STROKE_CLOSE:
                target.curveTo(values[0], values[1], values[2], values[3], values[4], values[5]);
                break;
            case STROKE_END:
                target.closePath();
                break;
        }
    }

    /**
     * Uses the same mapping as the WorkerRange overload, so an item replays the same way on either
     * sink.
     */
    public void applyTo(com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink target) {
        switch (type) {
            case MOVE_TO:
                target.moveTo(values[0], values[1]);
                break;
            case STROKE_LINE_TO:
                target.lineTo(values[0], values[1]);
                break;
            case STROKE_CURVE_TO:
                target.quadTo(values[0], values[1], values[2], values[3]);
                break;
            case STROKE_CLOSE:
                target.curveTo(values[0], values[1],values[2], values[3],values[4], values[5]);
                break;
            case STROKE_END:
                target.closePath();
                break;
        }
    }
}
