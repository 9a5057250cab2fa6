/*
 * Declares the recurrence frequency codes as plain int constants. None is 0, and the other codes
 * run consecutively from 8202 for Daily to 8205 for Yearly. A static block passes each constant,
 * paired with a decoded name, to the base class's register call. The private constructor keeps the
 * class from being instantiated.
 */
package com.aspose.email;

public final class MapiCalendarRecurrenceFrequency extends com.belvovio.parser.internal.c.a.e.s.j {
    public final static int None = 0;
    public final static int Daily = 8202;
    public final static int Weekly = 8203;
    public final static int Monthly = 8204;
    public final static int Yearly = 8205;
    static {
        com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(MapiCalendarRecurrenceFrequency.class, Integer.class) {{ addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrenceFrequency.None); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrenceFrequency.Daily); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrenceFrequency.Weekly); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrenceFrequency.Monthly); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarRecurrenceFrequency.Yearly); }});
    }
    private MapiCalendarRecurrenceFrequency() {}
}
