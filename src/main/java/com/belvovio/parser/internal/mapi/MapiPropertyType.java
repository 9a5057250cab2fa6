/*
 * Integer codes for property data types, used to branch on a property's type. The string codes 30
 * and 31 (0x1E, 0x1F) also appear as the low 16 bits of tags in the container. Each multi-valued
 * type is its single-valued code with bit 0x1000 set. The static block registers every value with
 * the enum framework.
 */
package com.belvovio.parser.internal.mapi;

public final class MapiPropertyType extends com.belvovio.parser.internal.mapi.system.Enum {
    /**
     * None and PT_UNSPECIFIED share the value 0, so a switch case on 0 matches either name.
     */
    public static final int None = 0;
    public static final int PT_UNSPECIFIED = 0;
    public static final int PT_NULL = 1;
    public static final int PT_SHORT = 2;
    public static final int PT_LONG = 3;
    public static final int PT_FLOAT = 4;
    public static final int PT_DOUBLE = 5;
    public static final int PT_ERROR = 10;
    public static final int PT_BOOLEAN = 11;
    public static final int PT_OBJECT = 13;
    public static final int PT_LONGLONG = 20;
    /**
     * PT_STRING8 (0x1E) and PT_UNICODE (0x1F) are the pair the container swaps between when a
     * string tag is missing.
     */
    public static final int PT_STRING8 = 30;
    public static final int PT_UNICODE = 31;
    public static final int PT_SYSTIME = 64;
    public static final int PT_CLSID = 72;
    public static final int PT_SRESTRICTION = 253;
    public static final int PT_ACTIONS = 254;
    public static final int PT_SVREID = 251;
    /**
     * PT_BINARY is 0x102, which is why PT_MV_BINARY is 0x1102.
     */
    public static final int PT_BINARY = 258;
    /**
     * Flag bit that turns a base type into its multi-valued form; for example, PT_MV_LONG 0x1003
     * is 0x1000 | PT_LONG.
     */
    public static final int PT_MV_xxx = 0x1000;
    public static final int PT_MV_SHORT = 0x1002;
    public static final int PT_MV_LONG = 0x1003;
    public static final int PT_MV_FLOAT = 0x1004;
    public static final int PT_MV_DOUBLE = 0x1005;
    public static final int PT_MV_CURRENCY = 0x1006;
    public static final int PT_MV_APPTIME = 0x1007;
    public static final int PT_MV_LONGLONG = 0x1014;
    public static final int PT_MV_STRING8 = 0x101E;
    public static final int PT_MV_UNICODE = 0x101f;
    public static final int PT_MV_SYSTIME = 0x1040;
    public static final int PT_MV_CLSID = 0x1048;
    public static final int PT_MV_BINARY = 0x1102;
    public static final int PT_MV_BOOLEAN = 0x100B;

    static {
        // Registers the values in decimal, for example 4126 for PT_MV_STRING8 (0x101E). Adding a
        // constant means adding its value here too, so the registered set stays complete.
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(MapiPropertyType.class, Integer.class) {
            {
                this.addConstant(StringDecoder.decode(new byte[]{}), 0L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 2L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 3L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 10L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 11L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 13L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 20L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 30L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 31L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 64L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 72L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 253L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 254L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 258L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4096L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4126L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4127L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4354L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 5L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4100L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4101L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4102L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4103L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4116L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4168L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4098L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4160L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4107L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 251L);
                // Value 0 is registered a second time here, so the list has 33 entries, one for
                // each of the 33 constant fields.
                this.addConstant(StringDecoder.decode(new byte[]{}), 0L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 1L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4099L);
            }
        });
    }

    /**
     * Private constructor: the class only holds constants and their registration.
     */
    private MapiPropertyType() {
    }
}
