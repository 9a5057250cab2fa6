/*
 * Declares the recurrence pattern type codes as int constants and, in a static block, passes each
 * one with a decoded name to the base class's register call. Numeric order differs from
 * declaration order: MonthNth is 3 while MonthEnd, declared before it, is 4. The three Hj
 * constants take 10, 11 and 12, so 5 to 9 are unused. The private constructor prevents instances.
 */
package com.aspose.email;

public final class MapiCalendarRecurrencePatternType extends com.belvovio.parser.internal.c.a.e.s.j {
    public final static int Day = 0;
    public final static int Week = 1;
    public final static int Month = 2;
    public final static int MonthEnd = 4;
    public final static int MonthNth = 3;
    public final static int HjMonth = 10;
    public final static int HjMonthNth = 11;
    public final static int HjMonthEnd = 12;
    static {
        com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(MapiCalendarRecurrencePatternType.class, Integer.class) {{ addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.Day); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.Week); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.Month); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.MonthEnd); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.MonthNth); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.HjMonth); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.HjMonthNth); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrencePatternType.HjMonthEnd); }});
    }
    private MapiCalendarRecurrencePatternType() {}
}
