/*
 * Base for the handlers that play one record into a GraphicsContext, with static helpers that turn
 * arrays of point and rectangle holders into PointF2 and RectangleF2 arrays.
 */
package com.belvovio.parser.internal.c.a.s.internal.playback;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectHolder;

/**
 * Base type for graphics record handlers.
 */
public abstract class GraphicsRecord {
    /**
     * Final, so every call goes straight to playCore; subclasses change behaviour only there.
     */
    public final void play(RecordBase record, GraphicsContext context) {
        playCore(record, context);
    }

    protected abstract void playCore(RecordBase record, GraphicsContext context);

    /**
     * Null input gives null, and empty input gives an empty array; each holder's point is copied
     * into the slot of the same index, so a null element throws NullPointerException.
     */
    public static PointF2[] convertPointArray(PathHolder[] array) {
        if (array == null) {
            return null;
        }

        PointF2[] result = (PointF2[]) ArrayHelper2.cast(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), array.length));

        for (int i = 0; i < array.length; i++) {
            array[i].getPoint().copyTo(result[i]);
        }

        return result;
    }

    /**
     * Same conversion for rectangles, copying each getRect() into the matching slot.
     */
    protected static RectangleF2[] convertPathArray(RectHolder[] array) {
        if (array == null) {
            return null;
        }

        RectangleF2[] result = (RectangleF2[]) ArrayHelper2
                .cast(ArrayHelper2.newArray(ObjectCasts.typeOf(RectangleF2.class), array.length));

        for (int i = 0; i < array.length; i++) {
            array[i].getRect().copyTo(result[i]);
        }

        return result;
    }
}
