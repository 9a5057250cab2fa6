/*
 * Registers ByteFlagEnum as a FlaggedEnum whose underlying type is Byte, with 33 named constants,
 * once the class initializes. The class holds no instance state and cannot be instantiated, so its
 * whole content is the registration made by the static initializer.
 */
package com.belvovio.parser.internal.mapi;

final class ByteFlagEnum extends com.belvovio.parser.internal.components.mail.mapi.system.Enum
{

    /**
     * Private and empty so that no instances exist; the type serves only as the key handed to
     * FlaggedEnum.
     */
    private ByteFlagEnum()
    {
    }

    /**
     * Runs once when the class is initialized; register receives a fully populated FlaggedEnum
     * because the anonymous subclass's instance initializer finishes before the constructor call
     * returns.
     */
    static
    {
        register(new FlaggedEnum(ByteFlagEnum.class, Byte.class)
        {
            {
                // Each name comes from ByteStringDecoder.decode, and each value from 0 through 32
                // appears exactly once, added in this line order rather than numeric order.
                addConstant(ByteStringDecoder.decode(new byte[]{}),23);
                addConstant(ByteStringDecoder.decode(new byte[]{}),25);
                addConstant(ByteStringDecoder.decode(new byte[]{}),6);
                addConstant(ByteStringDecoder.decode(new byte[]{}),3);
                addConstant(ByteStringDecoder.decode(new byte[]{}),4);
                addConstant(ByteStringDecoder.decode(new byte[]{}),26);
                addConstant(ByteStringDecoder.decode(new byte[]{}),2);
                addConstant(ByteStringDecoder.decode(new byte[]{}),22);
                addConstant(ByteStringDecoder.decode(new byte[]{}),19);
                addConstant(ByteStringDecoder.decode(new byte[]{}),20);
                addConstant(ByteStringDecoder.decode(new byte[]{}),18);
                addConstant(ByteStringDecoder.decode(new byte[]{}),15);
                addConstant(ByteStringDecoder.decode(new byte[]{}),16);
                addConstant(ByteStringDecoder.decode(new byte[]{}),24);
                addConstant(ByteStringDecoder.decode(new byte[]{}),0);
                addConstant(ByteStringDecoder.decode(new byte[]{}),28);
                addConstant(ByteStringDecoder.decode(new byte[]{}),31);
                addConstant(ByteStringDecoder.decode(new byte[]{}),1);
                addConstant(ByteStringDecoder.decode(new byte[]{}),27);
                addConstant(ByteStringDecoder.decode(new byte[]{}),32);
                addConstant(ByteStringDecoder.decode(new byte[]{}),7);
                addConstant(ByteStringDecoder.decode(new byte[]{}),8);
                addConstant(ByteStringDecoder.decode(new byte[]{}),14);
                addConstant(ByteStringDecoder.decode(new byte[]{}),10);
                addConstant(ByteStringDecoder.decode(new byte[]{}),9);
                addConstant(ByteStringDecoder.decode(new byte[]{}),13);
                addConstant(ByteStringDecoder.decode(new byte[]{}),30);
                addConstant(ByteStringDecoder.decode(new byte[]{}),5);
                addConstant(ByteStringDecoder.decode(new byte[]{}),11);
                addConstant(ByteStringDecoder.decode(new byte[]{}),12);
                addConstant(ByteStringDecoder.decode(new byte[]{}),17);
                addConstant(ByteStringDecoder.decode(new byte[]{}),21);
                addConstant(ByteStringDecoder.decode(new byte[]{}),29);
            }
        });
    }

}
