/*
 * Wraps a property record whose compositing mode is kept in the low flag byte rather than in
 * payload data. The default constructor stamps the record type, toString appends the mode by enum
 * name, and getSize2 reports no extra bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.enums.CompositingMode;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CompositingModeRecord extends PropertyRecord {
    public CompositingModeRecord() {
        setRecordType((short) 16419);
    }

    public CompositingModeRecord(RecordBase dataStream) {
        super(dataStream);
    }

    public final byte getCompositingMode() {
        return getLowFlags();
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, CompositingMode: {1}", super.toString(), EnumHelper.format(CompositingMode.class, getCompositingMode()));
    }

    @Override
    public int getSize2() {
        return 0;
    }
}
