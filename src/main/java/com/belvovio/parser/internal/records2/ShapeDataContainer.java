/*
 * Container of type 61756 whose getReference returns the child of type 11009 as an
 * EditSessionRecord, and, when that lookup gives null, the child of type 11003 as a MetricsRecord.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ShapeDataContainer extends OfficeArtContainer {
    public ShapeDataContainer() {
        getHeader().setType((int) ObjectCasts.toUInt16(Integer.valueOf(61756), 9));
    }

    public ReferenceRecord getReference() {
        ReferenceRecord reference = (EditSessionRecord) getChildByType(ObjectCasts.toUInt16(Integer.valueOf(11009), 9));
        if (reference == null) {
            reference = (MetricsRecord) getChildByType(ObjectCasts.toUInt16(Integer.valueOf(11003), 9));
        }
        return reference;
    }
}
