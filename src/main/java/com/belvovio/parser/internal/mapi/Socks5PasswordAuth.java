/*
 * Sends the SOCKS5 username/password sub-negotiation using the proxy's credentials and sets
 * authenticated from the server's two-byte reply. Each credential goes out as a one-byte length
 * followed by its encoded bytes, with null treated as empty. A username encoding to 3 bytes and a
 * password encoding to 2 gives 1, 3, the three bytes, 2, the two bytes.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class Socks5PasswordAuth extends BaseCommand {
    public Socks5PasswordAuth(SocksProxy proxy, Stream stream) {
        this.proxy = proxy;
        this.stream = stream;
    }

    private final SocksProxy proxy;
    private final Stream stream;
    private boolean authenticated;

    public final boolean getAuthenticated() {
        return authenticated;
    }

    @Override
    protected void executeCore() {
        // Cleared first so that a throw from the write or read leaves the result false.
        authenticated = false;
        ArrayList a = new ArrayList();
        a.addItem(TypeHelper.box((byte) 1)); // Sub-negotiation version.

        String username = proxy.getUsername();
        if (username == null) {
            username = StringHelper2.EMPTY;
        }
        byte[] byteUsername = NativeImage.getInstance().getBytes(username);
        a.addItem(TypeHelper.box((byte) byteUsername.length)); // Username length.
        a.addRange(Array.boxing(byteUsername)); // Username.


        String password = proxy.getPassword();
        if (password == null) {
            password = StringHelper2.EMPTY;
        }
        byte[] bytePassword = NativeImage.getInstance().getBytes(password);

        a.addItem(TypeHelper.box((byte) bytePassword.length)); // Password length.
        a.addRange(Array.boxing(bytePassword)); // Password.

        byte[] data = TypeHelper.convert(a.toArray(TypeHelper.typeOf(byte.class)), byte[].class);
        stream.write(data, 0, data.length);

        byte[] buffer = new byte[2];
        // Byte 0 of the reply is the sub-negotiation version and is not checked; only byte 1
        // decides the result.
        stream.read(buffer, 0, buffer.length);

        // Authentication was success if the server returns 0x0.
        authenticated = (int) (buffer[1] & 0xFF) == 0x0;
    }
}
