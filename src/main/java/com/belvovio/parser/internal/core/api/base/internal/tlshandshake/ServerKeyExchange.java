/*
 * Reads the server key exchange message (type 12): two parameter blocks and a signature, each
 * preceded by a 16-bit length. verifySignature hashes RandomCs followed by the raw parameter bytes
 * and checks the signature against the server certificate key. update stores a copy of the
 * parameters and the signature in the server settings.
 */
package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.crypto.internal.algorithms.DsaParameters;
import com.belvovio.parser.internal.c.a.b.internal.digest.CryptoEngine;
import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.BufferedDataStream;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ReaderException;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;

public class ServerKeyExchange extends HandshakeMessage {

    private DsaParameters _keyParams = new DsaParameters();
    private byte[] _signature;

    public ServerKeyExchange(TlsContext context, byte[] cert) {
        super(context, (byte) 12, cert);
        // Relies on _keyParams and _signature having been filled by processAsTls1.
        verifySignature();
    }

    @Override
    public void update() {
        super.update();

        getContext().getServerSettings().setUpdateCertificateKey(true);
        getContext().getServerSettings().setKeyParameters(_keyParams.copy());
        getContext().getServerSettings().setSignedParams(_signature);
    }

    @Override
    protected void processAsSsl3() {
        processAsTls1();
    }

    @Override
    protected void processAsTls1() {
        _keyParams = new DsaParameters();

        _keyParams.seed = readBytes((int) readInt16());
        _keyParams.pgenCounter = readBytes((int) readInt16());

        _signature = readBytes((int) readInt16());
    }

    private void verifySignature() {
        CryptoEngine dss = new CryptoEngine();
        // Both blocks plus their two 2-byte length prefixes; blocks of 64 and 20 bytes give 88.
        int keyLen = _keyParams.seed.length + _keyParams.pgenCounter.length + 4;

        BufferedDataStream bds = new BufferedDataStream();
        byte[] random = getContext().getRandomCs();
        bds.write(random);
        // Takes that many bytes from the start of the body, which is everything before the
        // signature's length field.
        bds.write(toArray(), 0, keyLen);

        dss.computeHash(bds.toArray());
        bds.reset();

        if (!dss.verifySignature(getContext().getServerSettings().getCertificateKey(), _signature)) {
            // Code 50 when the signature does not match.
            throw new ReaderException((byte) 50, "Data was not signed with the server certificate.");
        }
    }
}
