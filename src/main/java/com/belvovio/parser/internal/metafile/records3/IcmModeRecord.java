/*
 * Holds a single ICM mode value on top of MetaStyledObject. toString prints it through EnumHelper
 * with the IcmMode enum, and equals and hashCode both include it.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.gdi.IcmMode;

public class IcmModeRecord extends MetaStyledObject {
    public IcmModeRecord(EmfRecord2 o) {
        super(o);
    }

    /**
     * Sets only the type code and leaves icmMode at 0, for building a record from scratch rather
     * than from an EmfRecord2.
     */
    public IcmModeRecord() {
        // record type code
        setType(98L);
    }

    public final long getIcmMode() {
        return this.icmMode;
    }

    public final void setIcmMode(long value) {
        this.icmMode = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, IcmMode: {1}", super.toString(),
                EnumHelper.format(IcmMode.class, getIcmMode()));
    }

    protected final boolean fieldsEqual(IcmModeRecord other) {
        // Equal only when the base fields match and both raw mode longs are identical.
        return super.fieldsEqual(other) && icmMode == other.icmMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return fieldsEqual((IcmModeRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of the mode are mixed in, with the same 397 multiplier, after the
        // base hash.
        hashCode = (hashCode * 397) ^ (int) icmMode;
        return hashCode;
    }

    private long icmMode;
}
