/*
 * Declares record type 93, which otherwise behaves exactly like BaseRecord.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

public final class ArcRecord extends BaseRecord {
    @Override
    public int getType() {
        return 93;
    }
}
