/*
 * Registers an enumeration with four constants, valued 0 through 3, in the shared Enum registry
 * when the class is loaded; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.mapi;

final class MessageStreamKind extends com.belvovio.parser.internal.mapi.system.Enum
{
    static
    {
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(MessageStreamKind.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[] {}), 0L);
                addConstant(StringDecoder.decode(new byte[] {}), 1L);
                addConstant(StringDecoder.decode(new byte[] {}), 2L);
                addConstant(StringDecoder.decode(new byte[] {}), 3L);
            }
        });
    }

    private MessageStreamKind()
    {
    }
}
