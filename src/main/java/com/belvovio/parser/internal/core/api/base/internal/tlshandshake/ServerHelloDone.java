package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;

/**
 * Implements the ServerHelloDone handshake message.
 */
public class ServerHelloDone extends HandshakeMessage {
    /**
     * Creates a new instance of the ServerHelloDone message.
     *
     * @param context The context used when processing the message.
     */
    public ServerHelloDone(TlsContext context, byte[] hello) {
        // 14 is the ServerHelloDone type; the message has no body, so both process methods do
        // nothing.
        super(context, (byte) 14, hello);
    }

    @Override
    protected void processAsSsl3() {
    }

    @Override
    protected void processAsTls1() {
    }
}
