package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import java.util.Arrays;

public class PolygonRecord extends ExtendedRecordBase {

    private Rectangle2[] segments;


    public PolygonRecord(RecordBase dataStream) {
        super(dataStream);
    }

    public final boolean isCurved() {
        // Bit 0x80 of the flags marks curved data.
        return (getFlags() & 0x80) > 0;
    }

    public final short getObjectId() {
        // The object id is the low 15 bits of the flags.
        return (short) (getFlags() & 0x7fff);
    }

    public final Rectangle2[] getSegments() {
        return segments;
    }

    public final void setSegments(Rectangle2[] value) {
        segments = value;
    }

    protected final boolean equalsSegments(PolygonRecord obj) {
        // Segments are compared by content, and base record fields must also match.
        return super.equalsRecord(obj) && GraphicsUtils2.arraysEqual(getSegments(), obj.getSegments());
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare with this instance.
     * @return true if obj is of the same type and equal to this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Only objects of exactly the same runtime type are equal, so subclasses never compare
        // equal to this class.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsSegments((PolygonRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null segments array hashes as 0, in line with equal records having equal hashes.
        result = (result * 397) ^ (getSegments() != null ? Arrays.hashCode(getSegments()) : 0);
        return result;
    }
}
