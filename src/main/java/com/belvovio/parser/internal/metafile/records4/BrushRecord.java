/*
 * Data record with type code 73; it overrides only the type code, leaving payload handling to
 * DataRecord.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.imaging.formats.metafile.internal.structs.DataRecord;

public final class BrushRecord extends DataRecord {
    @Override
    public int getType() {
        return 73;
    }
}
