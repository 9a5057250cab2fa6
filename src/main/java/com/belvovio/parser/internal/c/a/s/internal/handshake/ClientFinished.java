/*
 * Computes and sends the client's Finished verification data from the handshake log and the master
 * secret. It uses an SSL3 keyed hash or the TLS pseudo-random function, depending on the protocol.
 */
package com.belvovio.parser.internal.c.a.s.internal.handshake;

import com.belvovio.parser.internal.c.a.s.internal.algorithms.HandshakeHash;
import com.belvovio.parser.internal.c.a.s.internal.crypto.HashFunction;
import com.belvovio.parser.internal.drawing5.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.c.a.s.internal.tls.CipherSuite;
import com.belvovio.parser.internal.c.a.s.internal.tls.HandshakeContext;
import com.belvovio.parser.internal.c.a.s.internal.tls.SslHandshakeHash;

public class ClientFinished extends HandshakeMessage {
    // Sender marker "CLNT"
    private static byte[] clientLabel = {67, 76, 78, 84};

    public ClientFinished(HandshakeContext context) {
        super(context, (byte) 20);
    }

    @Override
    public void flush() {
        super.flush();
        sendMessage();
    }

    @Override
    protected void processAsSsl3() {
        HashFunction hash = new SslHandshakeHash(getContext().getMasterSecret());
        byte[] handshakeData = getContext().getHandshakeLog().toByteArray();
        // The log goes in before the sender label, and an empty final block closes the hash before
        // getHash is read.
        hash.transformBlock(handshakeData, 0, handshakeData.length, handshakeData, 0);
        hash.transformBlock(clientLabel, 0, clientLabel.length, clientLabel, 0);
        hash.transformFinalBlock(CipherSuite.EMPTY, 0, 0);
        writeBytes(hash.getHash());
    }

    @Override
    protected void processAsTls1() {
        HashFunction hash = new HandshakeHash();
        byte[] handshakeData = getContext().getHandshakeLog().toByteArray();
        // The log digest is expanded into 12 bytes by the write-side cipher suite's PRF under the
        // label "client finished".
        byte[] digest = hash.computeHash(handshakeData, 0, handshakeData.length);
        writeBytes(getContext().getWriteParameters().getCipherSuite().prf(getContext().getMasterSecret(), "client finished", digest, 12));
    }
}
