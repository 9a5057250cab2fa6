/*
 * Models a curve record's tension, point count and array of point holders, with flag tests that
 * read the inherited record flags. The setters store values without checks, so keeping count in
 * step with the array length is left to the caller. equals, hashCode, toString and getSize2 all
 * work from these three fields, and getSize2 sums the sizes the point holders report.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.graphics3.PathHolder;

/**
 * The PointData fields contains an array of Count point records.
 */
public class EmfPlusCurve extends PolyRecordBase {
    /**
     * Tension of the curve.
     */
    private float tension;
    /**
     * Represents the Count field
     */
    private int count;
    /**
     * Points of the curve.
     */
    private PathHolder[] pointData;

    /**
     * The no-argument constructor stamps this record's fixed type code; the other constructor
     * hands an existing record to the superclass instead.
     */
    public EmfPlusCurve() {
        this.setRecordType((short) 16407);
    }

    public EmfPlusCurve(RecordBase baseRecord) {
        super(baseRecord);
    }

    public final byte getRecordFlags() {
        return this.getLowByte();
    }

    /**
     * Both flag tests go through the inherited hasFlag, passing 14 here and 11 in isClosed.
     */
    public final boolean isTensionPresent() {
        return this.hasFlag(14);
    }

    public final boolean isClosed() {
        return this.hasFlag(11);
    }

    public final float getTension() {
        return this.tension;
    }

    public final void setTension(float value) {
        this.tension = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final PathHolder[] getPointData() {
        return this.pointData;
    }

    public final void setPointData(PathHolder[] value) {
        this.pointData = value;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append("[");
        for (PathHolder path : this.pointData) {
            sb.append(path);
            sb.append(", ");
        }
        sb.append("]");
        return StringHelper.format("{0}, Tension: {1}, Count: {2}, PointData: {3}", super.toString(), tension, count,
                sb);
    }

    protected final boolean equalsRecord(EmfPlusCurve other) {
        return FloatHelper.areEqual(this.tension, other.tension) && this.count == other.count
                && GraphicsUtils2.arraysEqual(this.pointData, other.pointData);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs a non-null object of exactly the same runtime class, so a subclass
        // instance never equals a plain curve; only then are tension, count and points compared.
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusCurve) obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 397 and XORs in the next field; a null point
        // array contributes 0.
        int hash = FloatHelper.hashFloat(this.tension);
        hash = (hash * 397) ^ this.count;
        hash = (hash * 397) ^ (this.pointData != null ? ArrayHelper2.wrap((Object) this.pointData).hashCode() : 0);
        return hash;
    }

    @Override
    public int getSize2() {
        // The size starts at 8 and grows by each point holder's getSize(); with no array it stays
        // 8, and if two holders each reported 8 the result would be 24.
        int size = 8;
        if (this.pointData != null) {
            for (PathHolder f : this.getPointData())
                size += f.getSize();
        }

        return size;
    }
}
