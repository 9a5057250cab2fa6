/*
 * Defines the contact gender codes as plain int constants and registers them, once at class load,
 * with the shared enum registry so each registered name maps to the numeric values 0, 1 and 2.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiContactGender extends Enum {
    /**
     * Unspecified.
     */
    public static final int Unspecified = 0;

    /**
     * Female.
     */
    public static final int Female = 1;

    /**
     * Male.
     */
    public static final int Male = 2;

    static {
        // The registered values must stay equal to the public int fields above, since both
        // describe the same codes.
        register(new SimpleEnum(MapiContactGender.class, Integer.class) {
            {
                addConstant(ByteStringDecoder.decode(new byte[] {}), 0L);
                addConstant(ByteStringDecoder.decode(new byte[] {}), 1L);
                addConstant(ByteStringDecoder.decode(new byte[] {}), 2L);
            }
        });
    }

    /**
     * The private constructor keeps the class from being instantiated; callers use only its static
     * constants.
     */
    private MapiContactGender() {
    }
}
