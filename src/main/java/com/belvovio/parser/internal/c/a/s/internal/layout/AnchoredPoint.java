/*
 * A point stored in a SizeF2, with width as X and height as Y, plus an alignment code; through
 * ContainerNode it can also hold children. The float constructor uses alignment 0, and the rounded
 * getters convert each coordinate with RoundingHelper.toInt.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.comparison.RoundingHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

public class AnchoredPoint extends ContainerNode {
    private SizeF2 location = SizeF2.Empty.copy();

    private int alignment = 0;

    private boolean enabled = false;

    public AnchoredPoint(float x, float y) {
        this(new SizeF2(x, y), 0);
    }

    public AnchoredPoint(SizeF2 location, int alignment) {
        // copyTo writes into the field's own SizeF2, so the field object is never the caller's
        // instance.
        location.copyTo(this.location);
        this.alignment = alignment;
    }

    public final SizeF2 getLocation() {
        return location;
    }

    public final float getX() {
        return location.getWidth();
    }

    public final float getY() {
        return location.getHeight();
    }

    public final int getRoundedX() {
        return RoundingHelper.toInt(getX());
    }

    public final int getRoundedY() {
        return RoundingHelper.toInt(getY());
    }

    public final int getAlignment() {
        return alignment;
    }
}
