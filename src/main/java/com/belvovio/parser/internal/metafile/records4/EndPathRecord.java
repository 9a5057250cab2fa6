/*
 * Record built on EmptyRecord with type code 52; only the type is overridden.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.EmptyRecord;

public final class EndPathRecord extends EmptyRecord {
    @Override
    public int getType() {
        return 52;
    }
}
