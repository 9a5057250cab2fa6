/*
 * Defines the user roles as the int constants 0 to 3 instead of a Java enum, and at class load
 * registers all four with the shared Enum registry under name strings, so code using that registry
 * can map names to these values and back.
 */
package com.belvovio.parser.internal.mapi;

/**
 * Represents the role of a user.
 * 
 */
public final class UserRole extends com.belvovio.parser.internal.mapi.system.Enum {
    /**
     * No role.
     * 
     */
    public static final int None = 0;

    /**
     * The reader role.
     * 
     */
    public static final int Reader = 1;

    /**
     * The contributor role.
     * 
     */
    public static final int Contributor = 2;

    /**
     * The owner role.
     * 
     */
    public static final int Owner = 3;

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(UserRole.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), Long.valueOf(UserRole.None));
                addConstant(StringDecoder.decode(new byte[]{}), Long.valueOf(UserRole.Reader));
                addConstant(StringDecoder.decode(new byte[]{}), Long.valueOf(UserRole.Contributor));
                addConstant(StringDecoder.decode(new byte[]{}), Long.valueOf(UserRole.Owner));
            }
        });
    }

    /**
     * The private constructor keeps the class from being instantiated; only its constants are
     * meant to be used.
     */
    private UserRole() {
    }
}
