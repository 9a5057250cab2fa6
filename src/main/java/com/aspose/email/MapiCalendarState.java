/*
 * Declares calendar state codes as int constants registered with the base class in a static block.
 * The values 1, 2 and 4 are distinct single bits, so they can be OR-ed together without
 * overlapping.
 */
package com.aspose.email;

public final class MapiCalendarState extends com.belvovio.parser.internal.c.a.e.s.j {
    public final static int Meeting = 1;
    public final static int Received = 2;
    public final static int Canceled = 4;
    static {
        com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.c(MapiCalendarState.class, Integer.class) {{ addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarState.Meeting); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarState.Received); addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), MapiCalendarState.Canceled); }});
    }
    private MapiCalendarState() {}
}
