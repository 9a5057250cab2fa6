/*
 * Mutable holder of five IntPoint positions and an int of flags, used as a Figure2 whose start
 * point is exposed. The start X and Y accessors read and write through the start point, and
 * hashCode folds every field into one int.
 */
package com.belvovio.parser.internal.image.engine.core.internal.geometry;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.quadtree.Figure2;

public class BoundsState implements Figure2 {
    public IntPoint start;
    public IntPoint end;

    public IntPoint middle;
    public IntPoint inner;
    public IntPoint outer;

    public int flags;

    /**
     * Each field gets its own new IntPoint, so a write through one field does not change another.
     */
    public BoundsState() {

        start = new IntPoint();
        end = new IntPoint();

        middle = new IntPoint();

        inner = new IntPoint();
        outer = new IntPoint();

        flags = 0;
    }

    public int getStartX() {
        return start.getX();
    }

    /**
     * The int is narrowed to short, so values outside the short range wrap: 40000 is stored as
     * -25536.
     */
    public void setStartX(int i) {
        start.setX((short) i);
    }

    public int getStartY() {
        return start.getY();
    }

    public void setStartY(int i) {
        start.setY((short) i);
    }

    @Override
    public boolean equals(Object o) {

        // A null or non-BoundsState argument returns false rather than being cast.
        if (!(o instanceof BoundsState)) return false;
        BoundsState other = (BoundsState) o;

        return start == other.start
                && end == other.end
                && middle == other.middle
                && inner == other.inner
                && outer == other.outer
                && flags == other.flags
                && getStartX() == other.getStartX()
                && getStartY() == other.getStartY();
    }

    @Override
    public IntPoint getStart() {
        return start;
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed and, for each field in turn, multiplies by a fixed factor and
        // adds that field's hash, letting int overflow wrap; reordering the fields changes the
        // result.
        int r = 1586150605;
        r = r * -1521134295 + start.hashCode();
        r = r * -1521134295 + end.hashCode();
        r = r * -1521134295 + middle.hashCode();
        r = r * -1521134295 + inner.hashCode();
        r = r * -1521134295 + outer.hashCode();
        r = r * -1521134295 + IntFormatter.getHashCode(flags);
        r = r * -1521134295 + IntFormatter.getHashCode(getStartX());
        r = r * -1521134295 + IntFormatter.getHashCode(getStartY());
        return r;
    }
}
