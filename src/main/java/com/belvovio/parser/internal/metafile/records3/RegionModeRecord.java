/*
 * Keeps a region mode value on a MetafileRecord and prints it by name through the RegionMode enum.
 * Equality and the hash add this one long to the base ones.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.gdi.RegionMode;

public class RegionModeRecord extends MetafileRecord {
    /**
     * The value is stored as a long, and the setter does not check it against RegionMode. toString
     * maps it to a name only when it formats the record through EnumHelper.format.
     */
    private long regionMode;

    public RegionModeRecord(EmfRecord2 record) {
        super(record);
    }

    public final long getRegionMode() {
        return this.regionMode;
    }

    public final void setRegionMode(long regionMode) {
        this.regionMode = regionMode;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, RegionMode: {1}",
                new Object[]{super.toString(), EnumHelper.format(RegionMode.class, getRegionMode())});
    }

    protected final boolean equalsRecord(RegionModeRecord other) {
        return super.equalsRecord(other) && this.regionMode == other.regionMode;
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
        return equalsRecord((RegionModeRecord) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of regionMode reach the hash, while equalsRecord compares the full
        // long.
        return (super.hashCode() * 397) ^ ((int) this.regionMode);
    }
}
