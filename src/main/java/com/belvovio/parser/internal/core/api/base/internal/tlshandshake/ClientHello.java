/*
 * Writes the ClientHello message (type 1): protocol, a client random made of Unix time plus 28
 * random bytes, a session id looked up by target host, the supported cipher codes and one
 * compression method. On TLS it appends a server-name extension when NameValidator.tryParse
 * returns false for the host. update copies the random and protocol into the ServerContext and
 * then clears the local copy, so it has to follow processing.
 */
package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.c.a.b.internal.http.NameValidator;
import com.belvovio.parser.internal.core.api.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.BufferedDataStream;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.KeyUtils;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ServerContext;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Implements the ClientHello handshake message.
 */
public class ClientHello extends HandshakeMessage {
    /**
     * Held only between processing and update, and null afterwards.
     */
    private byte[] clientRandom;

    /**
     * Creates a new instance of the ClientHello message.
     *
     * @param context The context used when processing the message.
     */
    public ClientHello(TlsContext context) {
        super(context, (byte) 1);
    }

    @Override
    public void update() {
        ServerContext context = ((ServerContext) getContext());
        super.update();

        context.setClientRandom(clientRandom);
        context.setClientHelloProtocol(getContext().getProtocol());
        clientRandom = null;
    }

    @Override
    protected void processAsSsl3() {
        write(getContext().getProtocol());
        BufferedDataStream helloStream = new BufferedDataStream();

        helloStream.write(getContext().getUnixTime());
        helloStream.write(getContext().getSecureRandomBytes(28));

        // This client random is what ServerHello.update later joins with the server random.
        clientRandom = helloStream.toArray();
        helloStream.reset();

        write(clientRandom);

        // The id comes from KeyUtils keyed by host, which ServerHello fills when a server returns
        // a non-empty id, so a later hello to the same host can offer it.
        getContext().setSessionId(KeyUtils.fromHost(getContext().getClientSettings().getTargetHost()));

        if (getContext().getSessionId() != null) {
            // A length byte, then the id only when it is non-empty; a null id is sent as length
            // zero.
            write(TypeUtils.toByte(getContext().getSessionId().length, 9));
            if (getContext().getSessionId().length > 0) {
                write(getContext().getSessionId());
            }
        } else {
            write(TypeUtils.toByte(0, 9));
        }

        // Cipher suites, two bytes each.
        write(TypeUtils.toInt16(getContext().getSupportedCiphers().size() * 2, 9));
        // One code per cipher; ten suites give the length 20 written just before.
        for (int i = 0; i < getContext().getSupportedCiphers().size(); i++) {
            write(getContext().getSupportedCiphers().get(i).getCode());
        }

        // A compression-method list holding a single entry.
        write(TypeUtils.toByte(1, 9));
        write((byte) getContext().getCompressionMethod());
    }

    @Override
    protected void processAsTls1() {
        processAsSsl3();
        String serverName = getContext().getClientSettings().getTargetHost();

        NameValidator nameValidator[] = {null};
        // When the host parses, the method returns without adding the extension.
        boolean nameFine = NameValidator.tryParse(serverName, nameValidator);
        NameValidator checker = nameValidator[0];
        if (nameFine) {
            return;
        }

        // Server name extension carrying the target host
        byte[] servername = Encoding2.getUTF8().getBytes(serverName);
        BufferedDataStream nameStream = new BufferedDataStream();

        // Extension type 0, extension data length 5+n, list length 3+n, name type 0, name length
        // n; an 11-byte host gives 16, 14, 0, 11.
        nameStream.write(TypeUtils.toInt16(0, 9));
        nameStream.write(TypeUtils.toInt16(5 + servername.length, 9));
        nameStream.write(TypeUtils.toInt16(3 + servername.length, 9));
        nameStream.write(TypeUtils.toByte(0, 9));
        nameStream.write(TypeUtils.toInt16(servername.length, 9));
        nameStream.write(servername);

        // The extensions block is 9+n bytes, so 20 for an 11-byte host, written before the block.
        write(TypeUtils.toInt16(nameStream.getLength(), 11));
        write(nameStream.toArray());
    }
}
