/*
 * Declares integer constants 0 through 12 for object kinds, with None as 0. When the class
 * initialises, it passes a SimpleEnum typed on Integer to register. The private constructor means
 * the class is used only through its constants and that registration.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiObjectType extends Enum
{
    public static final int None = 0;
    public static final int MAPI_STORE = 1;
    public static final int MAPI_ADDRBOOK = 2;
    public static final int MAPI_FOLDER = 3;
    public static final int MAPI_ABCONT = 4;
    public static final int MAPI_MESSAGE = 5;
    public static final int MAPI_MAILUSER = 6;
    public static final int MAPI_ATTACH = 7;
    public static final int MAPI_DISTLIST = 8;
    public static final int MAPI_PROFSECT = 9;
    public static final int MAPI_STATUS = 10;
    public static final int MAPI_SESSION = 11;
    public static final int MAPI_FORMINFO = 12;
    
    private MapiObjectType()
    {
    }
    
    /**
     * Runs once at class initialisation. It adds one name-value pair for each of the thirteen
     * values 0 through 12, each value exactly once, in an order that differs from the field
     * declarations.
     */
    static
    {
        register(new SimpleEnum(MapiObjectType.class, Integer.class)
        {
            {
                this.addConstant(StringDecoder.decode(new byte[]{}), 4L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 2L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 7L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 8L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 3L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 12L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 6L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 5L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 9L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 11L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 10L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 1L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 0L);
            }
        });
    }
}
