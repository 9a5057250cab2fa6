/*
 * Registers the byte-backed enum of SOCKS4 reply codes with the shared Enum registry when the
 * class loads: -1, which matches the unset status in Socks4ConnectCommand, and 90 to 93, the
 * reply-code range SOCKS4 defines.
 */
package com.belvovio.parser.internal.mapi;

final class Socks4ReplyCode // byte
        extends com.belvovio.parser.internal.mapi.system.Enum {

    /**
     * Private so the class is never instantiated; its values exist only through the registration
     * below.
     */
    private Socks4ReplyCode() {
        super();
    }

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(Socks4ReplyCode.class, Byte.class) {
            {
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) -1).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 90).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 91).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 92).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 93).longValue());
            }
        });
    }
}
