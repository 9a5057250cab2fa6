/*
 * Carries no data of its own; it only reports type 0x001C and inherits rendering.
 */
package com.belvovio.parser.internal.c.a.e.internal.records;

import com.belvovio.parser.internal.imaging.vector.emf.internal.base.EmptyRecord;

public final class SetMetaRegionRecord extends EmptyRecord {
    @Override
    public int getRecordType() {
        return 0x001C;
    }
}
