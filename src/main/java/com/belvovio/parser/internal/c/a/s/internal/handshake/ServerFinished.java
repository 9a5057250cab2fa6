/*
 * Checks the server's Finished message by recomputing the expected verification data from the
 * handshake log and the master secret. It throws TlsException when the received bytes differ.
 * flush then moves the context to state 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.handshake;

import com.belvovio.parser.internal.c.a.s.internal.algorithms.HandshakeHash;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.crypto.HashFunction;
import com.belvovio.parser.internal.drawing5.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.c.a.s.internal.tls.CipherSuite;
import com.belvovio.parser.internal.c.a.s.internal.tls.HandshakeContext;
import com.belvovio.parser.internal.c.a.s.internal.tls.SslHandshakeHash;
import com.belvovio.parser.internal.c.a.s.internal.tls.TlsException;

public class ServerFinished extends HandshakeMessage {
    // Sender marker "SRVR"
    private static byte[] serverLabel = {83, 82, 86, 82};

    public ServerFinished(HandshakeContext context, byte[] data) {
        super(context, (byte) 20, data);
    }

    @Override
    public void flush() {
        super.flush();
        getContext().setState(2);
    }

    @Override
    protected void processAsSsl3() {
        // The SSL3 value is a hash keyed with the master secret over the log followed by the
        // "SRVR" label, closed with an empty final block.
        HashFunction hash = new SslHandshakeHash(getContext().getMasterSecret());
        byte[] handshakeData = getContext().getHandshakeLog().toByteArray();
        hash.transformBlock(handshakeData, 0, handshakeData.length, handshakeData, 0);
        hash.transformBlock(serverLabel, 0, serverLabel.length, serverLabel, 0);
        hash.transformFinalBlock(CipherSuite.EMPTY, 0, 0);
        // The whole message body, getLength bytes long, is taken as the received value.
        byte[] received = readBytes(ObjectCasts.toInt32(Long.valueOf(getLength()), 11));
        if (!bytesEqual(hash.getHash(), received)) {
            // The SSL3 failure passes 71 to TlsException, while the TLS failure passes only the
            // message.
            throw new TlsException((byte) 71,
                    "Invalid ServerFinished message received.");
        }
    }

    @Override
    protected void processAsTls1() {
        // The TLS path expects the 12 bytes produced by the read-side cipher suite's PRF over the
        // log digest, with the label "server finished".
        byte[] received = readBytes(ObjectCasts.toInt32(Long.valueOf(getLength()), 11));
        HashFunction hash = new HandshakeHash();
        byte[] handshakeData = getContext().getHandshakeLog().toByteArray();
        byte[] digest = hash.computeHash(handshakeData, 0, handshakeData.length);
        if (!bytesEqual(getContext().getReadParameters().getCipherSuite().prf(getContext().getMasterSecret(), "server finished", digest, 12), received)) {
            throw new TlsException("Invalid ServerFinished message received.");
        }
    }
}
