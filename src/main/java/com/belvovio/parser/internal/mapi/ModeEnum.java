/*
 * Registers an integer-backed enumeration with five constants valued 0 to 4, done once in the
 * static initializer.
 */
package com.belvovio.parser.internal.mapi;

final class ModeEnum extends com.belvovio.parser.internal.mapi.system.Enum {

    static {
        register(new SimpleEnum(ModeEnum.class, Integer.class) {

            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
                addConstant(StringDecoder.decode(new byte[]{}), 3L);
                addConstant(StringDecoder.decode(new byte[]{}), 4L);
            }
        });
    }

    private ModeEnum() {
        super();
    }

}
