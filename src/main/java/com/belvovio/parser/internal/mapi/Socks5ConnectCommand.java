/*
 * Sends a SOCKS5 CONNECT request on an open stream and parses the reply into a status, a bound
 * host and a bound port. The target is encoded by what host parses as: an IPv4 literal as address
 * type 1, an IPv6 literal as type 4, and anything else as a length-prefixed name under type 3. The
 * reply is read once into a 1024-byte buffer, and the bound address is read from offset 4
 * according to the address type the server returns.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.net.IPAddress;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class Socks5ConnectCommand extends BaseCommand {
    public Socks5ConnectCommand(SocksProxy proxy, Stream stream, int port, String host) {
        this.proxy = proxy;
        this.stream = stream;
        this.port = port;
        this.host = host;
    }

    private final SocksProxy proxy;

    /**
     * Stays -1 until a reply is parsed, matching the first constant registered by Socks5ReplyCode.
     */
    private byte status = (byte) -1;

    public final byte getStatus() {
        return status;
    }

    private final Stream stream;

    private int port;

    private String host;

    private int boundPort;

    private String boundHost;

    @Override
    protected void executeCore() {
        ArrayList l = new ArrayList();
        l.addItem(TypeHelper.box((byte) 5)); // VERSION.
        l.addItem(TypeHelper.box((byte) 1)); // CMD_CONNECT.
        l.addItem(TypeHelper.box((byte) 0)); // RSV.

        // Starts as a domain name so that a failed parse, or an address family other than 2 or 23,
        // falls through to sending the host text.
        int addressType = 3; // Domain name
        IPAddress ip = null;
        IPAddress[] tmp = new IPAddress[]{ip};
        boolean isNumberIP = IPAddress.tryParse(host, tmp);
        ip = tmp[0];
        if (isNumberIP) {
            switch (ip.getAddressFamily()) {
                case 2: // IPv4
                    addressType = 1;
                    break;
                case 23: // IPv6
                    addressType = 4;
                    break;
            }
        }

        l.addItem(TypeHelper.box((byte) addressType));

        switch (addressType) {
            case 1: // IPv4
            case 4: { // IPv6
                // Reached only after a successful parse, so ip is non-null here.
                l.addRange(Array.boxing(ip.getAddressBytes()));
                break;
            }
            case 3: {
                String host = this.host;
                if (host == null) {
                    host = StringHelper2.EMPTY;
                }
                byte[] bytes = NativeImage.getInstance().getBytes(host);
                // The name's length goes out as one byte before the name; a host encoding to 11
                // bytes is sent as 3, 11, then those 11 bytes.
                l.addItem(TypeHelper.box((byte) bytes.length));
                l.addRange(Array.boxing(bytes));
                break;
            }
        }

        // The port follows the address with its bytes swapped from getBytesUInt16's order, as in
        // Socks4ConnectCommand.
        byte[] num = com.belvovio.parser.internal.mapi.system.BitConverter.getBytesUInt16(port);
        l.addItem(TypeHelper.box(num[1]));
        l.addItem(TypeHelper.box(num[0]));

        byte[] data = TypeHelper.convert(l.toArray(TypeHelper.typeOf(byte.class)), byte[].class);
        stream.write(data, 0, data.length);
        byte[] buffer = new byte[1024];

        int size = stream.read(buffer, 0, buffer.length);

        int offset = 0;

        // The reply starts with the version, the status, a reserved byte and the address type, so
        // the address itself begins at offset 4.
        status = buffer[offset + 1];
        byte replyAddressType = buffer[offset + 3];
        offset = 4;
        switch (replyAddressType) {
            case 1: { // IPv4
                byte[] addr = new byte[4];
                Array.copy(Array.boxing(buffer), offset, Array.boxing(addr), 0, addr.length);
                boundHost = new IPAddress(addr).toString();
                break;
            }
            case 4: { // IPv6
                byte[] addr = new byte[16];
                Array.copy(Array.boxing(buffer), offset, Array.boxing(addr), 0, addr.length);
                boundHost = new IPAddress(addr).toString();
                break;
            }
            case 3: {  // Domain name
                // The length byte is masked to 0..255 and capped at the bytes actually received.
                // With size 10 and offset 5, a declared length of 20 becomes 5, which keeps
                // getString inside the data that was read.
                int len = buffer[offset++] & 0xFF;
                if (len > size - offset) {
                    len = size - offset;
                }

                boundHost = NativeImage.getInstance().getString(buffer, offset, len);
                break;
            }
        }
        // The port is taken from the two bytes at the current offset, swapped back into
        // getBytesUInt16 order. An unrecognised address type leaves boundHost unchanged.
        boundPort = com.belvovio.parser.internal.mapi.system.BitConverter.toUInt16(new byte[]{buffer[offset + 1], buffer[offset]}, 0);
    }


}
