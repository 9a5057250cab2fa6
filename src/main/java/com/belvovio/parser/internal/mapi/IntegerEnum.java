/*
 * Registers an integer-backed enumeration with twenty-one constants whose values run from 0 to 20.
 * Registration runs once, in the static initializer when the class is loaded: an anonymous
 * SimpleEnum subclass adds each constant in its instance initializer and is handed to register.
 * The private constructor means the type only serves as a key for this registration and is never
 * instantiated.
 */
package com.belvovio.parser.internal.mapi;

final class IntegerEnum extends com.belvovio.parser.internal.mapi.system.Enum {

    static {
        // Integer.class is the backing type, so each long value below, from 0L up to 20L, is held
        // as an int-sized constant.
        register(new SimpleEnum(IntegerEnum.class, Integer.class) {

            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
                addConstant(StringDecoder.decode(new byte[]{}), 3L);
                addConstant(StringDecoder.decode(new byte[]{}), 4L);
                addConstant(StringDecoder.decode(new byte[]{}), 5L);
                addConstant(StringDecoder.decode(new byte[]{}), 6L);
                addConstant(StringDecoder.decode(new byte[]{}), 7L);
                addConstant(StringDecoder.decode(new byte[]{}), 8L);
                addConstant(StringDecoder.decode(new byte[]{}), 9L);
                addConstant(StringDecoder.decode(new byte[]{}), 10L);
                addConstant(StringDecoder.decode(new byte[]{}), 11L);
                addConstant(StringDecoder.decode(new byte[]{}), 12L);
                addConstant(StringDecoder.decode(new byte[]{}), 13L);
                addConstant(StringDecoder.decode(new byte[]{}), 14L);
                addConstant(StringDecoder.decode(new byte[]{}), 15L);
                addConstant(StringDecoder.decode(new byte[]{}), 16L);
                addConstant(StringDecoder.decode(new byte[]{}), 17L);
                addConstant(StringDecoder.decode(new byte[]{}), 18L);
                addConstant(StringDecoder.decode(new byte[]{}), 19L);
                addConstant(StringDecoder.decode(new byte[]{}), 20L);
            }
        });
    }

    /**
     * Private, so nothing outside the class can create an instance.
     */
    private IntegerEnum() {
        super();
    }
}
