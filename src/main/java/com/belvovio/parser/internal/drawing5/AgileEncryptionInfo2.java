/*
 * Derives an AES key from a password and uses it to check a password against an encryption header,
 * to decrypt or encrypt a stream in 16-byte blocks, and to write a matching header. One
 * constructor parses an existing header out of a byte array. The other starts from a password, a
 * key length and a GUID salt. Both run the 50,000-round iterated hash and keep the result in
 * verifierHash. Each public operation first calls deriveKey on that hash, which rebuilds secretKey
 * and the encryptor and decryptor that encryptBlock and decryptBlock use. After dispose, the
 * operations throw ObjectDisposedException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.CryptoTransform;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class AgileEncryptionInfo2 implements IDisposable {
    private byte[] secretKey;
    private byte[] salt;
    /**
     * Holds the 20-byte result of iterateHash; both constructors replace this zero-filled
     * placeholder, and deriveKey reads it.
     */
    private byte[] verifierHash = new byte[20];
    /**
     * Set from the trailing bytes by the parsing constructor and decrypted in place by
     * verifyPassword; buildEncryptionHeader replaces it with a 32-byte encrypted hash.
     */
    private byte[] encryptedVerifierHash;
    private byte[] encryptedVerifier;
    private byte[] passwordBytes;
    private com.belvovio.parser.internal.c.a.s.internal.cryptography.HashAlgorithm sha1;
    private com.belvovio.parser.internal.c.a.s.internal.cryptography.CipherFactory aes;
    private com.belvovio.parser.internal.c.a.s.internal.cryptography.CipherTransform encryptor;
    private com.belvovio.parser.internal.c.a.s.internal.cryptography.CipherTransform decryptor;
    private boolean disposed;

    /**
     * The parsing constructor replaces this with the value read at array offset 32, and
     * buildEncryptionHeader writes its low byte.
     */
    private long headerSize = 24;
    /**
     * The parsing constructor overwrites this with the hash algorithm identifier read at array
     * offset 24.
     */
    private long flags = 32772;
    // Encryption algorithm identifier
    private long keyAlgId = 26126;  // AES 128

    /**
     * Parses a layout of a 4-byte size at offset 8, a header block of that many bytes holding the
     * algorithm identifiers, a 4-byte salt size, the salt, an encrypted verifier of the same size,
     * 4 skipped bytes and an encrypted verifier hash filling the rest.
     */
    public AgileEncryptionInfo2(byte[] reader, String password) {
        int offset = 8;
        int paramSize = BitConverter2.ToInt32Value(reader, offset);
        // paramSize must lie between 34 and the array length minus 16, e.g. 34 to 84 for a
        // 100-byte array, so the fixed fields at 20 to 35 and the whole block stay inside the
        // array.
        if (paramSize < 34 || paramSize > reader.length - offset - 8)
            throw new InvalidDataException("Encryption header size is invalid.");
        long algID = BitConverter2.ToUInt32(reader, offset + 12); // algID
        long algIDHash = BitConverter2.ToUInt32(reader, offset + 16); // algIDHash
        BitConverter2.ToUInt32(reader, offset + 20);
        long providerType = BitConverter2.ToUInt32(reader, offset + 24);
        AsciiEncoding.getInstance().getString(reader, offset + 36, paramSize - 34);

        // Moves past the size field and the header block to the salt size field, at 12 plus
        // paramSize.
        offset += paramSize + 4;

        int hashSize = BitConverter2.ToInt32Value(reader, offset);
        offset += 4;
        // Salt and encrypted verifier each take hashSize bytes, so twice hashSize must fit before
        // the final 4-byte field; with 40 bytes left after the size field, hashSize may be at most
        // 18.
        if (hashSize < 0 || hashSize > (reader.length - offset - 4) / 2)
            throw new InvalidDataException("Encryption salt size is invalid.");

        byte[] salt = new byte[hashSize];
        byte[] encIV = new byte[hashSize];
        System.arraycopy(reader, offset, salt, 0, hashSize);
        offset += hashSize;
        System.arraycopy(reader, offset, encIV, 0, hashSize);
        offset += hashSize;

        // Skips the 4-byte field before the encrypted verifier hash, which then takes every
        // remaining byte.
        offset += 4;
        byte[] encHash = new byte[reader.length - offset];
        System.arraycopy(reader, offset, encHash, 0, encHash.length);
        offset += hashSize;
        // These Unicode-encoded bytes feed iterateHash here and again in buildEncryptionHeader.
        passwordBytes = AsciiEncoding.getUnicode().getBytes(password);

        if (passwordBytes.length < 1 || passwordBytes == null)
            throw new InvalidPasswordException("The password could not be null or empty ");

        // Accepts only the three identifiers that deriveKey maps to 16, 24 or 32 key bytes; any
        // other value throws.
        switch ((int)algID) {
            case 26126:
            case 26127:
            case 26128:
                keyAlgId = algID;
                headerSize = providerType;
                flags = algIDHash;

                // хеш и ключ шифрования
                encryptedVerifier = encIV;
                encryptedVerifierHash = encHash;

                this.salt = salt;
                sha1 = new CryptoTransform();
                verifierHash = iterateHash(passwordBytes, this.salt);
                break;
            default:
                throw new PptxReadException("Do not support such  keyAlgId ");
        }

    }

    /**
     * Prepares a new header from a password and a key length in bits; only 128, 192 and 256 are
     * accepted.
     */
    public AgileEncryptionInfo2(String password, int klen) {
        passwordBytes = AsciiEncoding.getUnicode().getBytes(password);
        switch (klen) {
            case 128:
                keyAlgId = 26126;
                break;
            case 192:
                keyAlgId = 26127;
                break;
            case 256:
                keyAlgId = 26128;
                break;
            default:
                throw new PptxReadException("Do not support such  key length ");
        }

        if (passwordBytes.length < 1 || passwordBytes == null)
            throw new InvalidPasswordException("The password could not be null or empty ");

        // A new GUID's 16 bytes serve as the salt, matching the salt size of 16 that
        // buildEncryptionHeader writes.
        salt = Guid.newGuid().toByteArray();

        sha1 = new CryptoTransform();
        verifierHash = iterateHash(passwordBytes, salt);
    }

    /**
     * Hashes the 20-byte input followed by four zero bytes, XORs that digest into a 64-byte block
     * of 0x36 and another of 0x5c, hashes each block, and takes the first 16, 24 or 32 bytes of
     * the two digests joined; then replaces the cipher, encryptor and decryptor with ones for that
     * key.
     */
    private void deriveKey(byte[] hash) {
        byte[] tempBuf = new byte[4];
        byte[] derivedBuf = new byte[20];

        byte[] hashTemp = new byte[24];
        System.arraycopy(hash, 0, hashTemp, 0, hash.length);

        CryptoTransform hmac = new CryptoTransform();
        try {
            byte[] HM = hmac.computeHash(hashTemp);
            final byte[] hmm = new byte[64];
            for (int i = 0; i < 64; i++)
                hmm[i] = 0x36;
            for (int i = 0; i < 20; i++)
                hmm[i] = (byte)(hmm[i] ^ HM[i]);


            final byte[] hmp = new byte[64];
            for (int i = 0; i < 64; i++)
                hmp[i] = 0x5c;
            for (int i = 0; i < 20; i++)
                hmp[i] = (byte)(hmp[i] ^ HM[i]);


            // Forty bytes cover the largest key of 32 bytes.
            byte[] hmp2 = new byte[40];
            System.arraycopy(hmac.computeHash(hmm), 0, hmp2, 0, 20);
            System.arraycopy(hmac.computeHash(hmp), 0, hmp2, 20, 20);

            int size = 0;
            switch ((int)keyAlgId) {
                case 26126:
                    size = 16;
                    break;
                case 26127:
                    size = 24;
                    break;
                case 26128:
                    size = 32;
                    break;
            }
            // Catches a keyAlgId outside the three supported identifiers, which leaves size at
            // zero.
            if (size == 0)
                throw new InvalidDataException("Key length id value is invalid.");

            secretKey = new byte[size];
            System.arraycopy(hmp2, 0, secretKey, 0, secretKey.length);

            aes = new com.belvovio.parser.internal.c.a.s.internal.aes.AesCipher();
            aes.setKeySize(size * 8); // KeySize -> in bits
            aes.setMode(2);
            aes.setPadding(1);

            // Both transforms use a null IV and serve every encryptBlock and decryptBlock call
            // until the next deriveKey.
            encryptor = aes.createEncryptor(secretKey, null);
            decryptor = aes.createDecryptor(secretKey, null);

        } finally {
            if (hmac != null)
                hmac.dispose();
        }


    }

    /**
     * Decrypts the 16-byte verifier and hashes it, decrypts the stored verifier hash in place, and
     * compares the first 14 bytes of both; any mismatch returns false.
     */
    public final boolean verifyPassword() {
        if (disposed)
            throw new ObjectDisposedException(null);

        deriveKey(verifierHash);

        byte[] buffer = new byte[16];
        decryptBlock(encryptedVerifier, buffer);
        byte[] temp = sha1.computeHash(buffer);
        decryptBlock(encryptedVerifierHash, encryptedVerifierHash);

        for (int i = 0; i < 14; i++)
            if ((encryptedVerifierHash[i] & 0xff) != ((temp[i] & 0xff)))
                return false;

        return true;
    }

    /**
     * Hashes salt followed by password, then 50,000 times hashes a 24-byte buffer of four counter
     * bytes from BitConverter2.GetBytes3 followed by the previous 20-byte digest; round 0 uses
     * counter 0 and the first digest, and round 49,999 yields the result.
     */
    private byte[] iterateHash(byte[] pwd, byte[] salt) {
        if (disposed)
            throw new ObjectDisposedException(null);

        byte[] tempBuf = new byte[20];
        byte[] saltPwd = new byte[salt.length + pwd.length];

        System.arraycopy(salt, 0, saltPwd, 0, salt.length);
        System.arraycopy(pwd, 0, saltPwd, salt.length, pwd.length);

        byte[] iterHash = sha1.computeHash(saltPwd);

        byte[] iterationBuf = new byte[24];
        byte[] iIn = new byte[4];

        long i = 0;
        while ((i & 0xffffffffL) < 50000) {
            iIn = BitConverter2.GetBytes3(i);
            System.arraycopy(iIn, 0, iterationBuf, 0, 4);
            System.arraycopy(iterHash, 0, iterationBuf, 4, 20);
            iterHash = sha1.computeHash(iterationBuf);

            i++;
        }

        return iterHash;
    }

    /**
     * Reads the plaintext length from the first 8 bytes as an unsigned 64-bit value, decrypts from
     * offset 8 in 16-byte blocks and trims the output; e.g. a declared size of 20 with 32
     * decrypted bytes leaves a 20-byte stream positioned at 0.
     */
    public final MemoryStream2 decryptStream(MemoryStream2 encrypted) {
        if (this.disposed)
            throw new ObjectDisposedException(null);

        deriveKey(verifierHash);
        MemoryStream2 decrypted;
        final StreamReader2 thisReader = new StreamReader2(encrypted);

        byte[] chunk = new byte[8];
        encrypted.read(chunk, 0, 8);
        long decryptedSize = BitConverter2.ToUInt64(chunk, 0);

        // Capacity is the stream length rounded up to a multiple of 16, e.g. 40 becomes 48.
        decrypted = new MemoryStream2((int)((encrypted.getLength() + 15L) / 16L) * 16);
        final StreamWriter2 writer = new StreamWriter2(decrypted);

        byte[] readed = new byte[16];
        // Block reads go through the reader, so the position past the size prefix is set on its
        // base stream.
        thisReader.getBaseStream().seek(8, 0);

        for (int i = 0; i < (((encrypted.getLength() + 15L) / 16L)); i++) {
            thisReader.read(readed, 0, 16);
            // Decrypts in place before writing, so one 16-byte array serves every round.
            decryptBlock(readed, readed);
            writer.write(readed);

        }
        thisReader.close();

        decrypted.seek(0, 0);

        if (decrypted.getLength() > decryptedSize)
            decrypted.setLength(decryptedSize);

        return decrypted;
    }

    /**
     * Writes a fixed version block, the algorithm block, headerSize, the provider name, salt size
     * and salt, the encrypted verifier, the verifier hash size and the 32-byte encrypted verifier
     * hash, and returns the stream positioned at 0.
     */
    public final MemoryStream2 buildEncryptionHeader() {
        if (this.disposed)
            throw new ObjectDisposedException(null);

        final MemoryStream2 writer = new MemoryStream2(248);
        final StreamWriter2 outWriter = new StreamWriter2(writer);
        // EncryptionVersionInfo
        byte buffer16[] = new byte[16];
        buffer16[0] = 0x03;
        buffer16[2] = 0x02;
        buffer16[4] = 0x24;
        buffer16[8] = (byte)0xa4;
        buffer16[12] = 0x24;
        outWriter.write(buffer16);

        //EncryptionHeader
        buffer16 = new byte[16];
        // Stores the low two bytes of keyAlgId, low byte first.
        buffer16[4] = (byte)((keyAlgId & 0xff) & 0xffffffffL);
        buffer16[5] = (byte)((((keyAlgId & 0xff00) & 0xffffffffL) >> 8) & 0xffffffffL);
        buffer16[8] = 0x04;
        buffer16[9] = (byte)0x80;
        // Steps of 64 bits per identifier: 26126 gives 128, 26127 gives 192, 26128 gives 256;
        // stored low byte first in bytes 12 and 13.
        int keyBits = (int)(keyAlgId - 26126) * 64 + 128;
        buffer16[12] = (byte)(keyBits & 0xff);
        buffer16[13] = (byte)((keyBits >> 8) & 0xff);
        outWriter.write(buffer16);


        buffer16 = new byte[16];
        // Only the low byte of headerSize is set; the other 11 written bytes are zero.
        buffer16[0] = (byte)((headerSize & 0xff) & 0xffffffffL);
        outWriter.write(buffer16, 0, 12);

        // Сам HeaderDataBlock
        buffer16 = new byte[16];
        String csp = "Microsoft Enhanced RSA and AES Cryptographic Provider (Prototype)";
        // Appends a NUL so the encoded name ends with a zero character.
        csp += '\0';
        outWriter.write(AsciiEncoding.getUnicode().getBytes(csp));

        iterateHash(passwordBytes, salt);

        byte[] buffer20 = new byte[]{0x00, (byte)0x11, (byte)0x11, (byte)0x22, (byte)0x22, 0x32, 0x33, 0x43,
                0x44, 0x54, 0x55, 0x45, 0x24, 0x3c, 0x44, 04};
        byte[] buffer4 = {0, 0, 0, 0};
        // The salt size field is fixed at 16, so salt must be 16 bytes for the header to agree
        // with the bytes that follow.
        buffer4[0] = (byte)16;     // salt size
        outWriter.write(buffer4, 0, 4);
        outWriter.write(salt);

        // Sized 32 so the 20-byte digest plus 12 zero bytes fills exactly two cipher blocks.
        encryptedVerifierHash = new byte[32];
        // The digest is taken from the plaintext verifier before encryptBlock overwrites buffer20
        // in place.
        byte[] sverifier = sha1.computeHash(buffer20);
        System.arraycopy(sverifier, 0, encryptedVerifierHash, 0, 20);

        // Must precede the first encryptBlock, which uses the encryptor created here.
        deriveKey(verifierHash);
        encryptBlock(buffer20, buffer20);
        outWriter.write(buffer20);

        // verifier hash size
        buffer4 = new byte[4];
        buffer4[0] = (byte)20;
        outWriter.write(buffer4, 0, 4);

        byte[] last = new byte[16];

        // Encrypts the hash as two separate 16-byte blocks through the scratch array, copying each
        // result back to its half.
        System.arraycopy(encryptedVerifierHash, 0, last, 0, 16);
        encryptBlock(last, last);
        System.arraycopy(last, 0, encryptedVerifierHash, 0, 16);

        System.arraycopy(encryptedVerifierHash, 16, last, 0, 16);
        encryptBlock(last, last);
        System.arraycopy(last, 0, encryptedVerifierHash, 16, 16);

        outWriter.write(encryptedVerifierHash);
        // Конец
        outWriter.seek(0, 0);
        return writer;
    }

    /**
     * Writes an 8-byte length prefix, then the input in encrypted 16-byte blocks; e.g. 20 input
     * bytes give 2 blocks and a 40-byte result positioned at 0.
     */
    public final MemoryStream2 encryptStream(SeekableStream decrypted) {
        if (disposed)
            throw new ObjectDisposedException(null);

        deriveKey(verifierHash);
        final StreamReader2 thisReader = new StreamReader2(decrypted);
        MemoryStream2 buffer = new MemoryStream2((((int)(decrypted.getLength() / 16L) * 16) + 8));
        final StreamWriter2 writer = new StreamWriter2(buffer);

        byte[] bufSize = new byte[8];
        // Only the low four bytes of the length are filled, low byte first; bytes 4 to 7 stay
        // zero.
        bufSize[0] = (byte)((decrypted.getLength() & 0xff) & 0xffffffffL);
        bufSize[1] = (byte)((((decrypted.getLength() & 0xff00)) & 0xffffffff) >> 8);
        bufSize[2] = (byte)((((decrypted.getLength() & 0xff0000)) & 0xffffffff) >> 16);
        bufSize[3] = (byte)((((decrypted.getLength() & 0xff000000)) & 0xffffffff) >> 24);

        writer.write(bufSize);

        for (int i = 0; i < ((decrypted.getLength() + 15L) / 16L); i++) {
            // A fresh zeroed array each round means a short final read leaves zeros after the
            // data, e.g. 4 data bytes and 12 zeros in the second block of a 20-byte input.
            byte[] readed = new byte[16];
            thisReader.read(readed, 0, 16);
            encryptBlock(readed, readed);
            writer.write(readed);
        }

        buffer.seek(0, 0);
        return buffer;
    }

    @Override
    public final void dispose() {
        releaseResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Returns at once on a repeat call. With disposing true it disposes the cipher, both
     * transforms and the hash object, which the constructors and deriveKey create.
     */
    protected void releaseResources(boolean disposing) {
        if (disposed)
            return;

        if (disposing) {
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(aes, IDisposable.class).dispose();
            encryptor.dispose();
            decryptor.dispose();
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(sha1, IDisposable.class).dispose();
        }

        disposed = true;
    }


    /**
     * Writes src through an encrypting crypto stream over a memory stream built on dest, so the
     * output goes into dest; callers pass the same array for both.
     */
    private void encryptBlock(byte[] src, byte[] dest) {
        final MemoryStream2 inputStream = new MemoryStream2(dest);
        try {
            final com.belvovio.parser.internal.c.a.s.internal.cryptography.CryptoStream cryptoStream = new com.belvovio.parser.internal.c.a.s.internal.cryptography.CryptoStream(inputStream, encryptor, 1);
            try {
                cryptoStream.write(src, 0, src.length);
            } finally {
                if (cryptoStream != null)
                    cryptoStream.dispose();
            }
        } finally {
            if (inputStream != null)
                inputStream.dispose();
        }
    }

    /**
     * Reads encrypted.length decrypted bytes into buffer16, which must be at least that long;
     * verifyPassword passes the same array as source and target.
     */
    private void decryptBlock(byte[] encrypted, byte[] buffer16) {
        final MemoryStream2 decrypted = new MemoryStream2(encrypted);
        try {
            final com.belvovio.parser.internal.c.a.s.internal.cryptography.CryptoStream cryptoStream = new com.belvovio.parser.internal.c.a.s.internal.cryptography.CryptoStream(decrypted, decryptor, 0);
            try {
                cryptoStream.read(buffer16, 0, encrypted.length);
            } finally {
                if (cryptoStream != null)
                    cryptoStream.dispose();
            }
        } finally {
            if (decrypted != null)
                decrypted.dispose();
        }
    }
}
