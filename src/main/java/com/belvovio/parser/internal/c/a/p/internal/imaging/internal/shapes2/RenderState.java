package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;

/**
 * Holds three mutable points (origin, offset and extent) and supports copying by value, equality
 * and cloning. The getters return the live points, so changes made through them alter this state.
 * The copy…To methods and assignFrom write component values into existing points with setFrom
 * instead. duplicate, Clone and CloneTo all go through assignFrom, and equals compares all three
 * points with ObjectUtils.areEqual.
 */
public class RenderState extends CloneableBase {
    private PointF3 origin = new PointF3();
    private PointF3 offset = new PointF3();
    private PointF3 extent = new PointF3();

    public PointF3 getOrigin() {
        return this.origin;
    }

    public void copyOriginTo(PointF3 target) {
        target.setFrom(this.origin);
    }

    public PointF3 getOffset() {
        return this.offset;
    }

    public void copyOffsetTo(PointF3 target) {
        target.setFrom(this.offset);
    }

    public PointF3 getExtent() {
        return this.extent;
    }

    public void copyExtentTo(PointF3 target) {
        target.setFrom(this.extent);
    }

    /**
     * Copies values into the points this object already holds, so point references returned
     * earlier by the getters stay attached to this state.
     */
    public void assignFrom(RenderState other) {
        this.origin.setFrom(other.origin);
        this.offset.setFrom(other.offset);
        this.extent.setFrom(other.extent);
    }

    private boolean sameComponents(RenderState other) {
        return (ObjectUtils.areEqual(other.origin, this.origin)) &&
                (ObjectUtils.areEqual(other.offset, this.offset)) &&
                (ObjectUtils.areEqual(other.extent, this.extent));
    }

    public RenderState duplicate() {
        RenderState copy = new RenderState();
        copy.assignFrom(this);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument returns false before any cast or field access.
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof RenderState)) {
            return false;
        }
        return sameComponents((RenderState) o);
    }

    @Override
    public int hashCode() {
        // ORs the three point hashes together, so states that are equal under equals, having equal
        // points, give equal hashes.
        return (this.offset.hashCode() | this.extent.hashCode() | this.origin.hashCode());
    }

    /**
     * first must be non-null, because a null first throws NullPointerException; a null second
     * returns false.
     */
    public static boolean areEqual(RenderState first, RenderState second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        ((RenderState) obj).assignFrom(this);
    }
}
