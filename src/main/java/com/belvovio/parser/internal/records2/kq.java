/*
 * Registers named flag constants for kq with an Integer underlying type. They are single bits from
 * 0x0001 to 0x0200, a 4-bit field Pp9rt at 0x3C00 (bits 10 to 13), and the top two bits as
 * KUnused4. The static block runs once when the class loads, and the private constructor blocks
 * instances.
 */
package com.belvovio.parser.internal.records2;

public final class kq extends com.belvovio.parser.internal.c.a.s.ms.System.mq {
    static {
        register(new com.belvovio.parser.internal.c.a.s.ms.System.mq.ut(kq.class, Integer.class) {
            {
                addConstant("None", 0x0000L);
                addConstant("ABold", 0x0001L);
                addConstant("BItalic", 0x0002L);
                addConstant("CUnderline", 0x0004L);
                addConstant("DUnused1", 0x0008L);
                addConstant("EShadow", 0x0010L);
                addConstant("FFehint", 0x0020L);
                addConstant("GUnused2", 0x0040L);
                addConstant("HKumi", 0x0080L);
                addConstant("IUnused3", 0x0100L);
                addConstant("JEmboss", 0x0200L);
                addConstant("Pp9rt", 0x3C00L);
                addConstant("KUnused4", 0xC000L);
            }
        });
    }

    private kq() {
    }
}
