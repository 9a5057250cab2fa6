/*
 * Record with type code 66 that overrides only getType, so it runs whatever execute EmptyRecord
 * provides.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops;

import com.belvovio.parser.internal.c.a.b.internal.structs.EmptyRecord;

public final class NopOp extends EmptyRecord {
    @Override
    public int getType() {
        return 66;
    }
}
