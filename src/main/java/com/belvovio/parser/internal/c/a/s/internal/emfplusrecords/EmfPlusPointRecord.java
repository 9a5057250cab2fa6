package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record contains X and Y coordinate.
 */
public class EmfPlusPointRecord extends PropertyRecord {
    /**
     * X-coordinate of the point.
     */
    private long x;
    /**
     * Y-coordinate of the point.
     */
    private long y;

    /**
     * Stamps the record type for a record built in memory.
     */
    public EmfPlusPointRecord() {
        this.setRecordType((short) 16413);
    }

    public EmfPlusPointRecord(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets the x-coordinate of the point.
     */
    public final long getX() {
        // The coordinates are held as longs, but only their low 32 bits enter the hash.
        return this.x;
    }

    /**
     * Sets the x-coordinate of the point.
     */
    public final void setX(long value) {
        this.x = value;
    }

    /**
     * Gets the y-coordinate of the point.
     */
    public final long getY() {
        return this.y;
    }

    /**
     * Sets the y-coordinate of the point.
     */
    public final void setY(long value) {
        this.y = value;
    }

    protected final boolean equalsRecord(EmfPlusPointRecord other) {
        // Also compares the inherited property-record fields, not just the two coordinates.
        return super.equalsRecord(other) && this.getX() == other.getX() && this.getY() == other.getY();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusPointRecord) obj);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Truncating to int before mixing keeps hashing consistent with the full-width comparison
        // in equals.
        hash = (hash * 397) ^ (int) this.getX();
        hash = (hash * 397) ^ (int) this.getY();
        return hash;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, X: {1}, Y: {2}", super.toString(), getX(), getY());
    }

    @Override
    public int getSize2() {
        // Two 4-byte coordinates, so 8 bytes in all, even though each is held in a long.
        return 8;
    }
}
