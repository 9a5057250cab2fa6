/*
 * Defines three attribute bits (mandatory, readable, writable) as powers of two so they combine
 * with bitwise OR, and registers them as a flagged enum when the class loads.
 */
package com.belvovio.parser.internal.mapi;

public final class MapiPropertyFlags extends com.belvovio.parser.internal.mapi.system.Enum {
    public static final int PROPATTR_MANDATORY = 1;
    public static final int PROPATTR_READABLE = 2;
    public static final int PROPATTR_WRITABLE = 4;

    static {
        // Registers the values 1, 2 and 4 to match the constants above; for example, readable plus
        // writable is 6.
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.FlaggedEnum(MapiPropertyFlags.class, Integer.class) {
            {
                this.addConstant(StringDecoder.decode(new byte[]{}), 1L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 2L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4L);
            }
        });
    }

    private MapiPropertyFlags() {
    }
}
