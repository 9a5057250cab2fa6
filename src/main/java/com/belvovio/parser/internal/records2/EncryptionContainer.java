/*
 * Holds an encryption header: a version pair, a salt-size field, a persist offset, CryptoApiHeader
 * settings and an EncryptedPayload carrying the encrypted verifier. read and write handle these
 * parts in the same order. createPasswordHash turns a password into an EncryptionHandler, and
 * verifyPassword uses that handler to check the password against the stored verifier.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.InvalidPasswordException;
import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CryptoTransform;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class EncryptionContainer {
    public PointData version;
    public long persistOffset;

    public CryptoApiHeader cryptoSettings;

    public EncryptedPayload encryptedData;

    public final long getSaltSize() {
        // The salt-size field that write emits is taken from the settings' header flags value.
        return this.cryptoSettings.getHeaderFlags().getValue();
    }

    EncryptionContainer() {
        this.version = new PointData();
    }

    EncryptionContainer(String password) {
        this.version = new PointData();
        this.version.pointX = 0x02;
        this.version.pointY = 0x02;
        this.cryptoSettings = new CryptoApiHeader();
        // In a newly built container, the persist offset equals the total size of the new
        // CryptoApiHeader.
        this.persistOffset = this.cryptoSettings.getTotalSize();
        this.encryptedData = new EncryptedPayload(password, this.cryptoSettings.getKeySize());
    }

    final int getSize() {
        // The 12 covers the version's two 16-bit words plus the two 32-bit fields written before
        // the settings.
        return 12 + this.cryptoSettings.getByteSize() + this.encryptedData.getByteSize();
    }

    public final void write(StreamWriter2 writer) {
        this.version.write(writer);
        // Salt Size
        writer.writeInt32((int) this.getSaltSize());
        writer.writeInt32((int) this.persistOffset);

        // write crypto api header data
        this.cryptoSettings.write(writer);
        
        // write encrypyed data
        this.encryptedData.write(writer);
    }

    public static EncryptionContainer read(SeekableStream stm) {
        EncryptionContainer container = new EncryptionContainer();
        PointData.read(stm).copyTo(container.version);

        // Salt Size
        long saltSize = LittleEndianConverter.readInt32LE(stm) & 0xffffffffL;
        // The offset is kept unsigned and passed to CryptoApiHeader.read, so it has to be read
        // before the settings.
        container.persistOffset = LittleEndianConverter.readInt32LE(stm) & 0xffffffffL;

        // read crypto api header data
        container.cryptoSettings = CryptoApiHeader.read(stm, container.persistOffset);
        container.encryptedData = EncryptedPayload.read(stm, 20);

        return container;
    }

    public final EncryptionHandler createPasswordHash(String password) {
        // Passwords longer than 255 characters are rejected before any hashing starts.
        if (password.length() > 255) {
            throw new InvalidPasswordException("The password is too long.");
        }

        // Only the settings' default hash algorithm is accepted; any other one fails as a read
        // error.
        if (!this.cryptoSettings.hasDefaultAlgorithm()) {
            throw new PptReadException("Unsupported cryptographic hash algorytm.");
        }

        return new EncryptionHandler(password, this.encryptedData.salt, this.cryptoSettings.getKeySize());
    }

    public final boolean verifyPassword(EncryptionHandler handler) {
        HashCipher stream = handler.createStream(0L);

        // verifier followed by its hash
        byte[] combined = new byte[this.encryptedData.encryptedVerifier.length + this.encryptedData.encryptedVerifierHash.length];
        
        // Joining both parts into one buffer lets a single stream created at 0L decrypt them as
        // one continuous run.
        System.arraycopy(this.encryptedData.encryptedVerifier, 0, combined, 0, this.encryptedData.encryptedVerifier.length);
        System.arraycopy(this.encryptedData.encryptedVerifierHash, 0, combined, this.encryptedData.encryptedVerifier.length, this.encryptedData.encryptedVerifierHash.length);    

        byte[] decrypted = stream.transform(combined);

        byte[] encryptedResult = new byte[this.encryptedData.encryptedVerifier.length];
        // The first verifier-length bytes of the output are the decrypted verifier; the bytes
        // after them are its decrypted hash.
        System.arraycopy(decrypted, 0, encryptedResult, 0, encryptedResult.length);

        CryptoTransform encTransform = new CryptoTransform();
        try {
            // The transformed verifier is compared byte by byte with the decrypted hash, which
            // must be at least as long as the transform's output.
            byte[] encrypted = encTransform.transform(encryptedResult);

            // compare with the decrypted verifier hash
            for (int i = 0; i < encrypted.length; i++) {
                if ((encrypted[i] & 0xFF) != (decrypted[encryptedResult.length + i] & 0xFF)) {
                    return false;
                }
            }

            return true;
        } finally {
            // dispose runs whether the comparison returns early or throws.
            if (encTransform != null) {
                encTransform.dispose();
            }
        }
    }

}
