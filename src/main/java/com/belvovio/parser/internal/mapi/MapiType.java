/*
 * Declares the integer type codes named by the PT_ constants and registers a matching
 * name-to-value table with the Enum base class. Single-valued codes stay below 0x1000, and each
 * multi-valued code sets 0x1000 on top of one of them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * Holds only static data. The int fields are compile-time constants, so Java inlines them at their
 * use sites, and reading one does not by itself run the static block below.
 */
public final class MapiType extends Enum {
    /**
     * Zero stands for no type and is registered below as 0L.
     */
    public static final int None = 0;
    public static final int PT_SHORT = 0x2;
    public static final int PT_LONG = 0x3;
    public static final int PT_FLOAT = 0x4;
    public static final int PT_DOUBLE = 0x5;
    public static final int PT_CURRENCY = 0x6;
    public static final int PT_APPTIME = 0x7;
    public static final int PT_ERROR = 0xA;
    public static final int PT_BOOLEAN = 0xB;
    public static final int PT_OBJECT = 0xD;
    public static final int PT_LONGLONG = 0x14;
    public static final int PT_UNICODE = 0x1F;
    public static final int PT_STRING8 = 0x1E;
    public static final int PT_SYSTIME = 0x40;
    public static final int PT_CLSID = 0x48;
    public static final int PT_BINARY = 0x102;
    /**
     * Every PT_MV_ code equals 0x1000 plus the single-valued code with the same suffix, e.g.
     * PT_MV_BINARY 0x1102 = 0x1000 + 0x102.
     */
    public static final int PT_MV_SHORT = 0x1002;
    public static final int PT_MV_LONG = 0x1003;
    public static final int PT_MV_FLOAT = 0x1004;
    public static final int PT_MV_DOUBLE = 0x1005;
    public static final int PT_MV_CURRENCY = 0x1006;
    public static final int PT_MV_APPTIME = 0x1007;
    public static final int PT_MV_LONGLONG = 0x1014;
    public static final int PT_MV_UNICODE = 0x101F;
    public static final int PT_MV_STRING8 = 0x101E;
    public static final int PT_MV_SYSTIME = 0x1040;
    public static final int PT_MV_CLSID = 0x1048;
    public static final int PT_MV_BINARY = 0x1102;

    static {
        // The SimpleEnum is bound to MapiType.class with Integer.class as its value type, and its
        // instance initializer adds one constant per field above.
        Enum.register(new Enum.SimpleEnum(MapiType.class, Integer.class) {
            {
                // Each entry pairs a name from StringDecoder.decode with a field's value as a
                // decimal long, e.g. 0x14 becomes 20L. A new code needs both a field and an entry
                // here.
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
                addConstant(StringDecoder.decode(new byte[]{}), 3L);
                addConstant(StringDecoder.decode(new byte[]{}), 4L);
                addConstant(StringDecoder.decode(new byte[]{}), 5L);
                addConstant(StringDecoder.decode(new byte[]{}), 6L);
                addConstant(StringDecoder.decode(new byte[]{}), 7L);
                addConstant(StringDecoder.decode(new byte[]{}), 10L);
                addConstant(StringDecoder.decode(new byte[]{}), 11L);
                addConstant(StringDecoder.decode(new byte[]{}), 13L);
                addConstant(StringDecoder.decode(new byte[]{}), 20L);
                // 31L before 30L follows the field order, PT_UNICODE then PT_STRING8, rather than
                // numeric order.
                addConstant(StringDecoder.decode(new byte[]{}), 31L);
                addConstant(StringDecoder.decode(new byte[]{}), 30L);
                addConstant(StringDecoder.decode(new byte[]{}), 64L);
                addConstant(StringDecoder.decode(new byte[]{}), 72L);
                addConstant(StringDecoder.decode(new byte[]{}), 258L);
                addConstant(StringDecoder.decode(new byte[]{}), 4098L);
                addConstant(StringDecoder.decode(new byte[]{}), 4099L);
                addConstant(StringDecoder.decode(new byte[]{}), 4100L);
                addConstant(StringDecoder.decode(new byte[]{}), 4101L);
                addConstant(StringDecoder.decode(new byte[]{}), 4102L);
                addConstant(StringDecoder.decode(new byte[]{}), 4103L);
                addConstant(StringDecoder.decode(new byte[]{}), 4116L);
                addConstant(StringDecoder.decode(new byte[]{}), 4127L);
                addConstant(StringDecoder.decode(new byte[]{}), 4126L);
                addConstant(StringDecoder.decode(new byte[]{}), 4160L);
                addConstant(StringDecoder.decode(new byte[]{}), 4168L);
                addConstant(StringDecoder.decode(new byte[]{}), 4354L);
            }
        });
    }
}
