/*
 * Registers an integer-backed enumeration with six constants valued 0 through 5, whose names come
 * from decoded string constants.
 */
package com.belvovio.parser.internal.mapi;

/**
 * Enumeration with six integer-valued constants.
 */
final class ItemKind2 extends com.belvovio.parser.internal.mapi.system.Enum {
    static {
        register(new SimpleEnum(ItemKind2.class, Integer.class) {
            {
                addConstant(ByteStringDecoder.decode(new byte[]{}), 0L);
                addConstant(ByteStringDecoder.decode(new byte[]{}), 1L);
                addConstant(ByteStringDecoder.decode(new byte[]{}), 2L);
                addConstant(ByteStringDecoder.decode(new byte[]{}), 3L);
                addConstant(ByteStringDecoder.decode(new byte[]{}), 4L);
                addConstant(ByteStringDecoder.decode(new byte[]{}), 5L);
            }
        });
    }

    /**
     * Private, so the type is used only through its registered constants.
     */
    private ItemKind2() {
    }
}
