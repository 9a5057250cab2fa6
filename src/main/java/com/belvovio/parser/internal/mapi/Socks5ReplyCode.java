/*
 * Registers the byte-backed enum of SOCKS5 reply codes with the shared Enum registry when the
 * class loads. It holds -1, the unset status value that Socks5ConnectCommand starts with, and 0
 * through 8, the values the SOCKS5 reply's status byte can take, where 0 means the request
 * succeeded.
 */
package com.belvovio.parser.internal.mapi;

final class Socks5ReplyCode // byte
        extends com.belvovio.parser.internal.mapi.system.Enum {

    /**
     * Private so the class is never instantiated; its values exist only through the registration
     * below.
     */
    private Socks5ReplyCode() {
        super();
    }

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(Socks5ReplyCode.class, Byte.class) {
            {
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) -1).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x0).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x1).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x2).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x3).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x4).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}),
                        Byte.valueOf((byte) 0x5).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x6).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x7).longValue());
                addConstant(ByteStringDecoder.decode(new byte[]{}), Byte.valueOf((byte) 0x8).longValue());
            }
        });
    }
}
