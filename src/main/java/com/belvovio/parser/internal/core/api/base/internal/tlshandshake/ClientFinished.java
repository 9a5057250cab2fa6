/*
 * Builds the client Finished message (type 20) from the accumulated handshake messages. The SSL3
 * path feeds those bytes and a four-byte label into a KeyedCipher keyed by the master secret and
 * writes the hash. The TLS path hashes them with CryptoEngine and writes 12 bytes from the write
 * cipher's prf under the label "client finished".
 */
package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.crypto.internal.algorithms.BlockCipher;
import com.belvovio.parser.internal.c.a.b.internal.digest.CryptoEngine;
import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.KeyedCipher;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ZeroBytes;

/**
 * Implements the client's Finished handshake message.
 */
public class ClientFinished extends HandshakeMessage {
    /**
     * Four ASCII bytes mixed in after the handshake bytes on the SSL3 path; ServerFinished uses
     * its own label.
     */
    private static byte[] finishedLabel = new byte[]{(byte) 'C', (byte) 'L', (byte) 'N', (byte) 'T'};

    /**
     * Creates a new instance of the ClientFinished message.
     *
     * @param context The context used when processing the message.
     */
    public ClientFinished(TlsContext context) {
        super(context, (byte) 20);
    }

    /**
     * Updates the state of the protocol from a message record originating from this endpoint.
     */
    @Override
    public void update() {
        super.update();
        reset();
    }

    @Override
    protected void processAsSsl3() {
        BlockCipher xofAlgo = new KeyedCipher(getContext().getMasterSecret());
        byte[] hash = getContext().getHandshakeMessages().toArray();

        xofAlgo.transformBlock(hash, 0, hash.length, hash, 0);
        xofAlgo.transformBlock(finishedLabel, 0, finishedLabel.length, finishedLabel, 0);
        // An empty final block completes the computation so that getHash can be read.
        xofAlgo.transformFinalBlock(ZeroBytes.EMPTY, 0, 0);

        hash = xofAlgo.getHash();

        write(hash);
    }

    @Override
    protected void processAsTls1() {
        BlockCipher prf = new CryptoEngine();
        byte[] seed = getContext().getHandshakeMessages().toArray();
        byte[] summary = prf.computeHash(seed, 0, seed.length);

        // 12 is the number of output bytes requested from prf.
        byte[] pseudo = getContext().getWriteParameters().getCipher().prf(getContext().getMasterSecret(), "client finished", summary, 12);

        write(pseudo);
    }
}
