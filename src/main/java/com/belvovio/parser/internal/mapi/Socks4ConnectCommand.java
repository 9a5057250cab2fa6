package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.net.IPAddress;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class Socks4ConnectCommand extends BaseCommand {
    public Socks4ConnectCommand(SocksProxy proxy, Stream stream, int port, String host) {
        this.proxy = proxy;
        this.stream = stream;
        this.port = port;
        this.host = host;
    }

    private final SocksProxy proxy;
    private final Stream stream;
    private final int port;
    private final String host;

    /**
     * -1 marks that no reply has been read yet; it is also the first constant Socks4ReplyCode
     * registers.
     */
    private byte status = (byte) -1;

    public final void setReplyPort(int value) {
        this.replyPort = value;
    }

    private int replyPort;

    public final void setBoundHost(String value) {
        this.boundHost = value;
    }

    private String boundHost;

    public final byte getStatus() {
        return status;
    }

    public final void setStatus(byte value) {
        status = value;
    }

    @Override
    protected void executeCore() {
        ArrayList l = new ArrayList();
        l.addItem(TypeHelper.box((byte) 4)); // VERSION

        l.addItem(TypeHelper.box((byte) 1)); // CONNECT

        // The port's two bytes are written in the reverse of the order getBytesUInt16 returns
        // them, so the request carries the port in the order the SOCKS header expects.
        byte[] num = com.belvovio.parser.internal.mapi.system.BitConverter.getBytesUInt16(port);
        l.addItem(TypeHelper.box(num[1]));
        l.addItem(TypeHelper.box(num[0]));

        IPAddress[] tmp = new IPAddress[]{null};
        boolean isNumberIP = IPAddress.tryParse(host, tmp);
        IPAddress ip = tmp[0];
        // A failed parse discards whatever tryParse left in tmp, so only a real literal takes the
        // IPv4 branch.
        if (!isNumberIP) {
            ip = null;
        }

        if (ip != null && ip.getAddressFamily() == 2) { //IPv4
            l.addRange(Array.boxing(ip.getAddressBytes()));
            String username = proxy.getUsername();
            if (username == null) {
                username = StringHelper2.EMPTY;
            }
            l.addRange(Array.boxing(NativeImage.getInstance().getBytes(username)));
            l.addItem(TypeHelper.box((byte) 0));
        } else {
            // Example: host "example.org" yields 4, 1, two port bytes, 0, 0, 0, 1, the username
            // bytes, 0, the host bytes, 0.
            l.addRange(Array.boxing(new byte[]{0, 0, 0, 1}));
            String username = proxy.getUsername();
            if (username == null) {
                username = StringHelper2.EMPTY;
            }
            l.addRange(Array.boxing(NativeImage.getInstance().getBytes(username)));
            l.addItem(TypeHelper.box((byte) 0));
            String host = this.host;
            if (host == null) {
                host = StringHelper2.EMPTY;
            }
            l.addRange(Array.boxing(NativeImage.getInstance().getBytes(host)));
            l.addItem(TypeHelper.box((byte) 0));
        }

        byte[] data = TypeHelper.convert(l.toArray(TypeHelper.typeOf(byte.class)), byte[].class);
        stream.write(data, 0, data.length);
        byte[] buffer = new byte[1024];
        // The count returned by read is not checked, and the status and reply fields come from
        // fixed positions, so they rely on the reply's first eight bytes arriving in this single
        // read.
        stream.read(buffer, 0, buffer.length);
        setStatus(buffer[1]);
        if (ip != null && ip.getAddressFamily() == 2) { //IPv4
            setReplyPort(0);
            setBoundHost(null);
        } else {
            // Reply bytes 2 and 3 are swapped back the same way the request port was, then bytes 4
            // to 7 are passed as ints to the format pattern to build the bound host.
            setReplyPort(com.belvovio.parser.internal.mapi.system.BitConverter.toUInt16(new byte[]{buffer[3], buffer[2]}, 0));
            setBoundHost(StringHelper2.format(ByteStringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.box((int) buffer[4]), TypeHelper.box((int) buffer[5]), TypeHelper.box((int) buffer[6]), TypeHelper.box((int) buffer[7])}));
        }
    }
}
