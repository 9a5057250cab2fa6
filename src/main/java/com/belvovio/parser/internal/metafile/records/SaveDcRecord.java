/*
 * Metafile record with no payload, identified only by its type code.
 */
package com.belvovio.parser.internal.metafile.records;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.EmptyRecord;

public  final class SaveDcRecord extends EmptyRecord {
    public int getType() {
        return 0x1C;
    }   // 28
}
