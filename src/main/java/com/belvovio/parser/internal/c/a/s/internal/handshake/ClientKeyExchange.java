/*
 * Creates a premaster secret, encrypts it for the server and writes it, then derives the master
 * secret and session keys from that premaster.
 */
package com.belvovio.parser.internal.c.a.s.internal.handshake;

import com.belvovio.parser.internal.c.a.s.internal.algorithms.RsaEngine;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.crypto.AsymmetricCipher;
import com.belvovio.parser.internal.c.a.s.internal.crypto.PkcsEncryptor;
import com.belvovio.parser.internal.drawing5.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.c.a.s.internal.tls.HandshakeContext;

public class ClientKeyExchange extends HandshakeMessage {
    public ClientKeyExchange(HandshakeContext context) {
        super(context, (byte) 16);
    }

    @Override
    protected void processAsSsl3() {
        writeEncryptedPremaster(false);
    }

    @Override
    protected void processAsTls1() {
        writeEncryptedPremaster(true);
    }

    public void writeEncryptedPremaster(boolean sendLength) {
        byte[] premaster = getContext().getSecurityParameters().getCipherSuite().createPremasterSecret();
        Object unusedValue = null;
        AsymmetricCipher cipher;
        // When the server settings report a key exchange, a fresh RSA engine is initialised with
        // the server key's parameters. Otherwise the certificate key from the server settings acts
        // as the cipher.
        if (getContext().getServerSettings().hasServerKeyExchange()) {
            cipher = new RsaEngine();
            cipher.init(getContext().getServerSettings().getServerKey().getParameters());
        } else {
            cipher = getContext().getServerSettings().getCertificateKey();
        }
        byte[] encrypted = new PkcsEncryptor(cipher).encrypt(premaster);
        // Only the TLS path prefixes the ciphertext with a 16-bit length; SSL3 writes it bare.
        if (sendLength) {
            writeShort(ObjectCasts.toInt16(Integer.valueOf(encrypted.length), 9));
        }
        writeBytes(encrypted);
        // Keys are derived only after the encrypted premaster has been written, and the cipher is
        // reset last.
        getContext().getSecurityParameters().getCipherSuite().computeMasterSecret(premaster);
        getContext().getSecurityParameters().getCipherSuite().computeKeys();
        cipher.reset();
    }
}
