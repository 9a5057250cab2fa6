/*
 * Holds the salt and encrypted password verifier of an encryption header, read and written in the
 * order salt size, salt, verifier, verifier hash size, verifier hash.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class EncryptionHeader {
    int saltSize;
    byte[] salt;
    byte[] encryptedVerifier;
    int verifierHashSize;
    byte[] encryptedVerifierHash;

    EncryptionHeader() {
    }

    EncryptionHeader(com.belvovio.parser.internal.chart.render.internal.DataWriter reader, boolean sha512) throws Exception {
        this.saltSize = reader.readInt32();
        // Any salt size other than 16 stops reading before the salt bytes are consumed.
        if (this.saltSize != 16) {
            throw new IllegalStateException("Unexpected salt size.");
        } else {
            this.salt = reader.readBytes(this.saltSize);
            this.encryptedVerifier = reader.readBytes(16);
            this.verifierHashSize = reader.readInt32();
            // The hash length comes from the flag, 32 bytes when sha512 is set and 20 otherwise,
            // not from the size just read.
            this.encryptedVerifierHash = reader.readBytes(sha512 ? 32 : 20);
        }
    }

    final void write(InputReader output) throws Exception {
        output.writeInt32(16);
        output.writeBytes(this.salt);
        output.writeBytes(this.encryptedVerifier);
        output.writeInt32(20);
        output.writeBytes(this.encryptedVerifierHash);
    }
}
