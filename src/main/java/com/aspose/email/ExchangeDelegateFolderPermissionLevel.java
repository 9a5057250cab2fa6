package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 The predefined permission level.
 */
public final class ExchangeDelegateFolderPermissionLevel extends j {
    private ExchangeDelegateFolderPermissionLevel() {
    }

    /**
     There is no permission value was received from server.
     */
    public final static int NotSpecified = -1 ;

    /**
     No Access
     */
    public final static int None = 0 ;

    /**
     Permission to only read the existing items.
     */
    public final static int Reviewer = 1 ;

    /**
     Author
     */
    public final static int Author = 2 ;

    /**
     Editor
     */
    public final static int Editor = 3 ;

    /**
     The user has custom permissions
     */
    public final static int Custom = 4 ;

    static {
        register(new e(ExchangeDelegateFolderPermissionLevel.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateFolderPermissionLevel.NotSpecified);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateFolderPermissionLevel.None);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateFolderPermissionLevel.Reviewer);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateFolderPermissionLevel.Author);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateFolderPermissionLevel.Editor);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeDelegateFolderPermissionLevel.Custom);
            }
        });
    }
}
