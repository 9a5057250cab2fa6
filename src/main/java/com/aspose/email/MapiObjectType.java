/*
 * Defines the MAPI object type codes as int constants from 0 to 12. When the class loads, the
 * static block pairs each of the thirteen values with a decoded name through j.register. The
 * private constructor means the class only holds constants.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class MapiObjectType extends j
{
    // Registers the constant names so the values can be looked up by name.
    static
    {
        // The registration is keyed by this class with Integer.class, the boxed form of the int
        // fields below, while each value is passed as a long literal.
        j.register(new j.e(MapiObjectType.class, Integer.class) {
            {
                // These thirteen calls carry the same values, in the same order, as the thirteen
                // fields below; adding or renumbering a field needs a matching call here.
                addConstant(StringDecoder.decode(new byte[] {}), 4L);
                addConstant(StringDecoder.decode(new byte[] {}), 2L);
                addConstant(StringDecoder.decode(new byte[] {}), 7L);
                addConstant(StringDecoder.decode(new byte[] {}), 8L);
                addConstant(StringDecoder.decode(new byte[] {}), 3L);
                addConstant(StringDecoder.decode(new byte[] {}), 12L);
                addConstant(StringDecoder.decode(new byte[] {}), 6L);
                addConstant(StringDecoder.decode(new byte[] {}), 5L);
                addConstant(StringDecoder.decode(new byte[] {}), 9L);
                addConstant(StringDecoder.decode(new byte[] {}), 11L);
                addConstant(StringDecoder.decode(new byte[] {}), 10L);
                addConstant(StringDecoder.decode(new byte[] {}), 1L);
                addConstant(StringDecoder.decode(new byte[] {}), 0L);
            }
        });
    }
    
    private MapiObjectType() {
        super();
    }
    
    /**
     * As static final ints these are compile-time constants copied into calling code, so changing
     * a value requires recompiling its users.
     */
    public static final int MAPI_ABCONT = 4;
    public static final int MAPI_ADDRBOOK = 2;
    public static final int MAPI_ATTACH = 7;
    public static final int MAPI_DISTLIST = 8;
    public static final int MAPI_FOLDER = 3;
    public static final int MAPI_FORMINFO = 12;
    public static final int MAPI_MAILUSER = 6;
    public static final int MAPI_MESSAGE = 5;
    public static final int MAPI_PROFSECT = 9;
    public static final int MAPI_SESSION = 11;
    public static final int MAPI_STATUS = 10;
    public static final int MAPI_STORE = 1;
    public static final int None = 0;
}
