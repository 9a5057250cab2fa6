package com.belvovio.parser.internal.mapi;

import java.util.Date;

/**
 * Stand-in for the email engine's MAPI property: a value read by java-libpst, given as a time
 * (PT_SYSTIME) or a number (PT_LONG).
 */
public final class MapiProperty {
    private final Object value;

    MapiProperty(Object value) {
        this.value = value;
    }

    public Date getDateTime() {
        return (Date) value;
    }

    public long getLong() {
        return ((Number) value).longValue();
    }
}
