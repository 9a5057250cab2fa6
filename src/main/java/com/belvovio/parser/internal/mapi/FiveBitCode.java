/*
 * Registers an enum type named by this class, with Integer as its underlying type and 21 constants
 * whose values run from 0 to 19 and then jump to 31. Values 20 to 30 get no constant here.
 */
package com.belvovio.parser.internal.mapi;

/**
 * Enumeration of codes 0 to 19 and 31.
 */
final class FiveBitCode extends com.belvovio.parser.internal.mapi.system.Enum
{

    /**
     * Runs once, when the class is first initialized, so the registration is in place before the
     * class is used.
     */
    static
    {
        // The double brace makes an anonymous subclass whose instance initializer adds every
        // constant before the finished object is passed to register.
        register(new SimpleEnum(FiveBitCode.class, Integer.class)
        {{
            // Each constant takes its name from the decoded byte array and its value as a long.
            addConstant(ByteStringDecoder.decode(new byte[]{}), 0L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 1L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 2L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 3L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 4L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 5L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 6L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 7L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 8L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 9L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 10L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 11L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 12L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 13L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 14L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 15L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 16L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 17L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 18L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 19L);
            addConstant(ByteStringDecoder.decode(new byte[]{}), 31L);
        }});
    }

    /**
     * The class holds no instance state, so the private constructor keeps it from being created;
     * only its static registration matters.
     */
    private FiveBitCode()
    {
    }

}
