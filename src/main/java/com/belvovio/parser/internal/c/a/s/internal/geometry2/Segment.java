/*
 * Stores a segment between two 2D points with an integer flag, a fixed long key and an optional
 * Skeleton owner, and derives its length, direction and points along it from the endpoints.
 * Endpoints pass through copy() both when set and when read.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

class Segment {
    private Vector2F start;
    private Vector2F end;
    private int flag;
    private Skeleton owner;
    private final long key;

    public Segment(long j, Vector2F vector2F, Vector2F vector2F2, int i) {
        this.start = new Vector2F();
        this.end = new Vector2F();
        this.key = j;
        setStartPoint(vector2F.copy());
        setEndPoint(vector2F2.copy());
        setFlag(i);
    }

    public final long getKey() {
        return this.key;
    }

    public final Vector2F getStartPoint() {
        return this.start.copy();
    }

    public final void setStartPoint(Vector2F value) {
        this.start = value.copy();
    }

    public final Vector2F getEndPoint() {
        return this.end.copy();
    }

    public final void setEndPoint(Vector2F value) {
        this.end = value.copy();
    }

    public final int getFlag() {
        return this.flag;
    }

    public final void setFlag(int value) {
        this.flag = value;
    }

    public final float getLength() {
        return Vector2F.subtract(getEndPoint(), getStartPoint()).length();
    }

    public final Vector2F getVector() {
        return Vector2F.subtract(getEndPoint(), getStartPoint());
    }

    /**
     * Despite the name, this is the unit vector along the segment from start to end, not a
     * perpendicular.
     */
    public final Vector2F getNormal() {
        return Vector2F.subtract(getEndPoint(), getStartPoint()).normalize();
    }

    /**
     * Returns start + t·(end − start): t = 0 gives the start, t = 1 the end and t = 0.5 the
     * midpoint, while t outside 0..1 extends past the ends.
     */
    public final Vector2F offsetPoint(float t) {
        return Vector2F.add(getStartPoint(), Vector2F.multiply(getVector(), t));
    }

    public final boolean intersectSegment(Segment segment, Vector2F[] vector2FArr) {
        return GeometryHelper.intersectSegment(getStartPoint().copy(), getEndPoint().copy(), segment.getStartPoint().copy(), segment.getEndPoint().copy(), vector2FArr);
    }

    public final Skeleton getOwner() {
        return this.owner;
    }

    /**
     * Keeps the Skeleton's joint list in step: the old owner drops this segment before the new one
     * adds it, and null only detaches. Setting the same owner again removes and then re-adds it.
     */
    public final void setOwner(Skeleton value) {
        if (this.owner != null) {
            this.owner.removeJoint(this);
        }
        this.owner = value;
        if (this.owner != null) {
            this.owner.addJoint(this);
        }
    }
}
