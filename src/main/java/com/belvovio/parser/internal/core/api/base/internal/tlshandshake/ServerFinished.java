/*
 * Checks the server Finished message (type 20) by recomputing the expected value and comparing it
 * with the bytes received. SSL3 runs a KeyedCipher over the handshake messages and a four-byte
 * label, and TLS hashes the handshake messages and asks the current cipher's prf for 12 bytes
 * under "server finished". A mismatch throws ReaderException, and update then sets the handshake
 * state to 2.
 */
package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.crypto.internal.algorithms.BlockCipher;
import com.belvovio.parser.internal.c.a.b.internal.digest.CryptoEngine;
import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.KeyedCipher;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ReaderException;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ZeroBytes;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Implements the server's Finished handshake message.
 */
public class ServerFinished extends HandshakeMessage {
    /**
     * Label mixed in after the handshake bytes on the SSL3 path, distinct from the one in
     * ClientFinished.
     */
    private static byte[] finishedLabel = new byte[]{(byte) 'S', (byte) 'R', (byte) 'V', (byte) 'R'};

    /**
     * Creates a new instance of the ServerFinished message.
     *
     * @param context The context used when processing the message.
     */
    public ServerFinished(TlsContext context, byte[] seed) {
        super(context, (byte) 20, seed);
    }

    @Override
    public void update() {
        super.update();
        getContext().setHandshakeState(2);
    }

    @Override
    protected void processAsSsl3() {
        BlockCipher xofAlgo = new KeyedCipher(getContext().getMasterSecret());
        byte[] hash = getContext().getHandshakeMessages().toArray();

        xofAlgo.transformBlock(hash, 0, hash.length, hash, 0);
        xofAlgo.transformBlock(finishedLabel, 0, finishedLabel.length, finishedLabel, 0);
        xofAlgo.transformFinalBlock(ZeroBytes.EMPTY, 0, 0);

        hash = xofAlgo.getHash();

        // The whole message body is read, its size taken from getLength.
        byte[] seed = readBytes(TypeUtils.toInt32(getLength(), 11));

        if (!compare(hash, seed)) {
            // The SSL3 path throws with code 71, while the TLS path below throws without an
            // explicit code.
            throw new ReaderException((byte) 71,
                    "Invalid ServerFinished message received.");
        }
    }

    @Override
    protected void processAsTls1() {
        byte[] seed = readBytes(TypeUtils.toInt32(getLength(), 11));
        BlockCipher prf = new CryptoEngine();

        byte[] data = getContext().getHandshakeMessages().toArray();
        byte[] summary = prf.computeHash(data, 0, data.length);

        // Takes the cipher from getCurrentParameters, whereas ClientFinished takes it from
        // getWriteParameters.
        byte[] pseudo = getContext().getCurrentParameters().getCipher().prf(getContext().getMasterSecret(), "server finished", summary, 12);

        if (!compare(pseudo, seed)) {
            throw new ReaderException("Invalid ServerFinished message received.");
        }
    }
}
