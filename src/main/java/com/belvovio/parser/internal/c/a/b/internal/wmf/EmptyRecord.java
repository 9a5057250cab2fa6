/*
 * A metafile record with no fields of its own, whose size is always reported as zero.
 */
package com.belvovio.parser.internal.c.a.b.internal.wmf;

import com.belvovio.parser.internal.common.engine.base.internal.records.MetafileRecord;

public final class EmptyRecord extends MetafileRecord {
    @Override
    public int getSize() {
        return 0;
    }
}
