/*
 * Integer-valued record with type code 98 and no behaviour of its own.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;

public final class EndOfFileRecord extends IntRecord {
    @Override
    public int getType() {
        return 98;
    }
}
