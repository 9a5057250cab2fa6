/*
 * A parameterless metafile record of type 0x35; everything else comes from NoParameterRecord.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.NoParameterRecord;

public final class EmptyRecord extends NoParameterRecord {
    @Override
    public int getType() {
        return 0x35;
    }
}
