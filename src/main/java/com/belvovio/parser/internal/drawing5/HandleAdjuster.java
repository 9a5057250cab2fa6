/*
 * Grows the first rectangle of an array so that it takes in a given point, one axis at a time,
 * leaving it unchanged when the point already lies inside. The instance side holds no state, so
 * copying does nothing, duplicates are plain new objects and any two instances compare equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class HandleAdjuster extends ObservableBase {
    public HandleAdjuster() {}

    /**
     * Only bounds[0] is read or changed; the array form lets the caller see the grown rectangle.
     */
    public static void adjustHandles(RectangleF2[] bounds, PointF2 location) {
        adjustHandleX(bounds, location.getX());
        adjustHandleY(bounds, location.getY());
    }

    // widens the first rectangle horizontally so that it reaches x
    public static void adjustHandleX(RectangleF2[] bounds, float x) {
        // Width is taken from the old right edge before X moves, keeping the right edge fixed;
        // e.g. left 10, right 30 and x 5 give width 25 and X 5.
        if(x < bounds[0].getLeft()) {
            bounds[0].setWidth(bounds[0].getRight() - x);
            bounds[0].setX(x);
            return;
        }

        // A point between the edges leaves the rectangle as it is.
        if(x > bounds[0].getRight()) {
            bounds[0].setWidth(x - bounds[0].getLeft());
        }
    }

    // stretches the first rectangle vertically so that it reaches y
    public static void adjustHandleY(RectangleF2[] bounds, float y) {
        // Same order as the horizontal case: height from the old bottom first, then Y, so the
        // bottom edge stays put.
        if (y < bounds[0].getTop()){
            bounds[0].setHeight(bounds[0].getBottom() - y);
            bounds[0].setY(y);
            return;
        }

        if(y > bounds[0].getBottom()){
            bounds[0].setHeight(y - bounds[0].getTop());
        }
    }

    public void copyFrom(HandleAdjuster   other) {
        return;
    }

    public HandleAdjuster   duplicate() {
        HandleAdjuster   handleAdjuster = new HandleAdjuster ();
        copyFrom(handleAdjuster);
        return handleAdjuster;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean isEqualTo(HandleAdjuster   other) {
        // With no fields to compare, every instance equals every other.
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        HandleAdjuster  another = (HandleAdjuster ) (obj instanceof HandleAdjuster  ? obj : null);
        if (another == null) {
            return false;
        }

        return isEqualTo(another);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        copyFrom((HandleAdjuster ) target);
    }
}
