/*
 * Performs the SOCKS5 greeting, the first exchange on the connection: it offers the authentication
 * methods that the proxy's bitmask allows and records which one the server picks. Bit 1 offers
 * method 0 (no authentication) and bit 2 offers method 2 (username/password), so a mask of 3 sends
 * 5, 2, 0, 2.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class Socks5MethodNegotiation extends BaseCommand {
    public Socks5MethodNegotiation(SocksProxy proxy, Stream stream) {
        this.proxy = proxy;
        this.stream = stream;
    }

    private final SocksProxy proxy;
    private final Stream stream;
    private byte selectedMethod = (byte) -1; // Unknown or none.

    public final byte getSelectedMethod() {
        return selectedMethod;
    }

    @Override
    protected void executeCore() {
        // Reset first so that if the write or read throws, the getter reports -1 instead of an
        // earlier result.
        selectedMethod = (byte) -1;
        ArrayList buildHello = new ArrayList();
        buildHello.addItem(TypeHelper.box((byte) 5)); // VERSION.

        // We can support both password auth and nauth auth, so set it up.
        ArrayList arr = new ArrayList();
        byte auth = proxy.getSupportedAuthenticationMethods();
        if ((auth & 1) == 1) {
            arr.addItem(TypeHelper.box((byte) 0x0)); // No auth.
        }
        if ((auth & 2) == 2) {
            arr.addItem(TypeHelper.box((byte) 0x2)); // Username password.
        }

        byte[] authMethods = TypeHelper.convert(arr.toArray(TypeHelper.typeOf(byte.class)), byte[].class);

        buildHello.addItem(TypeHelper.box((byte) authMethods.length)); // Number of mhotods.
        buildHello.addRange(Array.boxing(authMethods)); // ok lets throw real methods in.

        byte[] data = TypeHelper.convert(buildHello.toArray(TypeHelper.typeOf(byte.class)), byte[].class);
        stream.write(data, 0, data.length);

        byte[] buffer = new byte[2];
        stream.read(buffer, 0, buffer.length);

        // The reply is the version followed by the chosen method; a server refusal of every
        // method, 0xFF, reads as the same -1 as the unset value.
        selectedMethod = buffer[1];
    }
}
