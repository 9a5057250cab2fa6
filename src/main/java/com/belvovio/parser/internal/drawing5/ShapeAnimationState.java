/*
 * Holds mutable per-shape state as plain fields with getters and setters: an index, a count, a
 * flag, a list of graphics paths, start and end bitmaps, a mesh collection and a depth. No
 * accessor reads another field, so the fields can be set in any order. Until set, the integers are
 * 0, the flag is false and the references are null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ShapeAnimationState {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    private boolean flag;

    public final boolean isFlag() {
        return flag;
    }

    public final void setFlag(boolean value) {
        flag = value;
    }

    /**
     * setItems stores the given list itself and getItems returns that same instance, so changes
     * made through either reference are shared.
     */
    private List<GraphicsPath2> items;

    public final List<GraphicsPath2> getItems() {
        return items;
    }

    public final void setItems(List<GraphicsPath2> value) {
        items = value;
    }

    /**
     * The start and end bitmaps are stored by reference in the same way and are not checked for
     * null.
     */
    private Bitmap2 start;

    public final Bitmap2 getStart() {
        return start;
    }

    public final void setStart(Bitmap2 value) {
        start = value;
    }

    private Bitmap2 end;

    public final Bitmap2 getEnd() {
        return end;
    }

    public final void setEnd(Bitmap2 value) {
        end = value;
    }

    private MeshCollection timing;

    public final MeshCollection getTiming() {
        return timing;
    }

    public final void setTiming(MeshCollection value) {
        timing = value;
    }

    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
