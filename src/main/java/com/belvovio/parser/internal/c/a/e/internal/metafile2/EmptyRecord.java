/*
 * Record with no payload that reports only its fixed type code.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.common.api.mapi.internal.record.RecordBase;

public final class EmptyRecord extends RecordBase
{

    @Override
    public int getRecordType()
    {
        return 53;
    }
}
