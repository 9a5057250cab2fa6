/*
 * Integer-valued record with type code 21; it overrides only its type.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord;

public final class TextCharExtraRecord extends IntRecord {
    @Override
    public int getType() {
        return 21;
    }
}
