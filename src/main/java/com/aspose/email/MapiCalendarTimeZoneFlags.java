/*
 * Declares the two time zone rule flag codes, 1 and 2, as int constants registered with the base
 * class. MapiCalendarTimeZone's key-name constructor marks its derived rule with
 * TZRULE_FLAG_EFFECTIVE_TZREG.
 */
package com.aspose.email;

public final class MapiCalendarTimeZoneFlags extends com.belvovio.parser.internal.c.a.e.s.j {
    public final static int TZRULE_FLAG_RECUR_CURRENT_TZREG = 1;
    public final static int TZRULE_FLAG_EFFECTIVE_TZREG = 2;
    static {
        com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.c(MapiCalendarTimeZoneFlags.class, Integer.class) {{ addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarTimeZoneFlags.TZRULE_FLAG_RECUR_CURRENT_TZREG); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarTimeZoneFlags.TZRULE_FLAG_EFFECTIVE_TZREG); }});
    }
    private MapiCalendarTimeZoneFlags() {}
}
