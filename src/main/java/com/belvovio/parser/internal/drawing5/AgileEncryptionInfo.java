/*
 * Decrypts password-protected content described by an XML encryption element. The constructor
 * reads the key-encryptor attributes, derives an iterated password hash, decrypts and hashes the
 * verifier input and encrypts that hash, then unwraps the data key. These steps must run in that
 * order because each reads fields the one before it set. verifyPassword compares the encrypted
 * verifier hash with the stored value, and decryptStream uses the unwrapped key to decrypt a
 * stream segment by segment. Every hash goes through createHasher, and every cipher is built by
 * createAlgorithm from a KeyParams holding salt, sizes, algorithm name and chaining mode.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.crypto.AesCipherFactory;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.no.CipherContext;
import com.belvovio.parser.internal.c.a.s.internal.no.CipherFactory;
import com.belvovio.parser.internal.c.a.s.internal.no.CipherTransform;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;

class AgileEncryptionInfo {
    /**
     * Fixed blocks, each hashed after the password hash in createKeyCipher to give a separate key:
     * this one for the verifier input, the next for the verifier value and the third for the
     * wrapped data key.
     */
    private static final byte[] verifierInputBlock = {(byte) -2, (byte) -89, (byte) -46, (byte) 118, (byte) 59, (byte) 75, (byte) -98, (byte) 121};
    private static final byte[] verifierValueBlock = {(byte) -41, (byte) -86, (byte) 15, (byte) 109, (byte) 48, (byte) 97, (byte) 52, (byte) 78};
    private static final byte[] keyValueBlock = {(byte) 20, (byte) 110, (byte) 11, (byte) -25, (byte) -85, (byte) -84, (byte) -48, (byte) -42};
    private final XmlElement encryptionDataNode;
    /**
     * Parameters of the password key encryptor; besides building the key-encryptor ciphers, its
     * hash algorithm is the one createHasher uses for every digest in this class.
     */
    private final KeyParams passwordEncryptionNode = new KeyParams();
    private final byte[] passwordBytes;
    /**
     * Set by deriveHash and consumed by createKeyCipher, so it must exist before any key-encryptor
     * cipher is built.
     */
    private byte[] hashedPassword;
    private byte[] encryptedVerifierInput;
    private byte[] encryptedVerifierHash;
    private byte[] encryptedKey;
    /**
     * Unwrapped data key set by decryptKeyValue; createCipher uses it as the cipher key for every
     * stream segment.
     */
    private byte[] decryptedKey;
    private int spinCount;
    /**
     * Set by deriveVerifier and compared with encryptedVerifierHash in verifyPassword.
     */
    private byte[] verifierHashOutput;
    /**
     * Index 0 is "ChainingModeCFB" and 1 is "ChainingModeCBC"; createAlgorithm picks the padding
     * mode from this index and throws for any other name.
     */
    private static final NameTable chainingModes = new NameTable("ChainingModeCFB", "ChainingModeCBC");

    /**
     * A null element is rejected at once; the four calls that follow fill the fields in dependency
     * order, so a missing element or a failed transform aborts construction.
     */
    public AgileEncryptionInfo(String password, XmlElement encryptionDataNode, byte[] passwordBytes) {
        if (encryptionDataNode == null) {
            throw new ArgumentNullException("encryptionDataNode");
        }
        this.encryptionDataNode = encryptionDataNode;
        this.passwordEncryptionNode.setPassword(password);
        this.passwordBytes = passwordBytes;
        readKeyEncryptor();
        deriveHash();
        deriveVerifier();
        decryptKeyValue();
    }

    /**
     * Identical references, including both null, count as a match; one null or a length difference
     * fails. Otherwise the bytes are compared one by one and the first difference returns false.
     */
    public final boolean verifyPassword() {
        if (this.verifierHashOutput == this.encryptedVerifierHash) {
            return true;
        }
        if (this.verifierHashOutput == null || this.encryptedVerifierHash == null) {
            return false;
        }
        if (this.verifierHashOutput.length != this.encryptedVerifierHash.length) {
            return false;
        }
        byte[] left = this.verifierHashOutput;
        byte[] right = this.encryptedVerifierHash;
        for (int i = 0; i < left.length; i++) {
            if ((left[i] & 255) != (right[i] & 255)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first segment is read at offset 0, and each later call starts at the running total of
     * bytes read. The loop ends when that total reaches the source length or a read returns 0.
     * Each segment is written to the new stream, which is returned.
     */
    public final MemoryStream2 decryptStream(MemoryStream2 data) {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        byte[] buffer = new byte[4096];
        int bytesRead;
        for (int totalBytesRead = decryptBlock(data, memoryStream2, buffer, 0L); totalBytesRead < data.getLength(); totalBytesRead += bytesRead) {
            bytesRead = decryptBlock(data, memoryStream2, buffer, totalBytesRead);
            if (bytesRead == 0) {
                break;
            }
        }
        return memoryStream2;
    }

    /**
     * The segment index comes from the offset, e.g. offset 8192 with a 4096-byte buffer gives
     * index 2. The source is positioned at index × buffer length plus the leading offset. A fresh
     * cipher is built for every segment from the index, so each segment decrypts independently.
     * Only bytesRead bytes are transformed and written, so a short last segment is handled.
     */
    private int decryptBlock(MemoryStream2 sourceStream, MemoryStream2 targetStream, byte[] buffer, long streamTargetOffset) {
        long blockIndex = streamTargetOffset / buffer.length;
        sourceStream.setPosition(addSeedOffset(blockIndex * buffer.length));
        int bytesRead = sourceStream.read(buffer, 0, buffer.length);
        // The index is cast to int and its bytes feed the IV derivation in createCipher.
        CipherTransform transform = createCipher(readKeyData(), BitConverter2.GetBytes((int) blockIndex), false);
        try {
            transformChecked(transform, buffer, 0, bytesRead);
            targetStream.write(buffer, 0, bytesRead);
        } finally {
            if (transform != null) {
                transform.dispose();
            }
        }
        return bytesRead;
    }

    /**
     * Rebuilt from the "keyData" element on every call, so each segment re-reads and
     * base64-decodes the salt; sizes fall back to 128 bits when the attributes don't parse.
     */
    private KeyParams readKeyData() {
        KeyParams descriptor = new KeyParams();
        XmlElement keyDataNode = this.encryptionDataNode.get_Item("keyData");
        descriptor.setSalt(EnumValueConverter.fromBase64(keyDataNode.getAttributes().getNamedItem("saltValue").getValue()));
        descriptor.setCipherAlgorithm(keyDataNode.getAttributes().getNamedItem("cipherAlgorithm").getValue());
        descriptor.setChainingMode(keyDataNode.getAttributes().getNamedItem("cipherChaining").getValue());
        descriptor.setPassword(keyDataNode.getAttributes().getNamedItem("cipherChaining").getValue());
        descriptor.setKeySize(readKeyBits(keyDataNode));
        descriptor.setBlockSize(readBlockSize(keyDataNode));
        return descriptor;
    }

    /**
     * Every segment position is shifted by the same ObjectCasts.sizeOf(11) bytes, so segment 0
     * starts after that leading region.
     */
    private long addSeedOffset(long offset) {
        return offset + ObjectCasts.sizeOf(11);
    }

    /**
     * Throws InvalidOperationException when keyEncryptors or keyEncryptor is absent. The three
     * base64 values read at the end are the inputs of deriveVerifier and decryptKeyValue.
     */
    private void readKeyEncryptor() {
        XmlElement keyEncryptorsNode = this.encryptionDataNode.get_Item("keyEncryptors");
        if (keyEncryptorsNode == null) {
            throw new InvalidOperationException();
        }
        XmlElement keyEncryptorNode = keyEncryptorsNode.get_Item("keyEncryptor");
        if (keyEncryptorNode == null) {
            throw new InvalidOperationException();
        }
        XmlElement encryptedKeyNode = keyEncryptorNode.get_Item("p:encryptedKey");
        readSpinCount(encryptedKeyNode);
        this.passwordEncryptionNode.setKeySize(readKeyBits(encryptedKeyNode));
        this.passwordEncryptionNode.setBlockSize(readBlockSize(encryptedKeyNode));
        this.passwordEncryptionNode.setSalt(EnumValueConverter.fromBase64(encryptedKeyNode.getAttributes().getNamedItem("saltValue").getValue()));
        this.passwordEncryptionNode.setCipherAlgorithm(encryptedKeyNode.getAttributes().getNamedItem("cipherAlgorithm").getValue());
        this.passwordEncryptionNode.setChainingMode(encryptedKeyNode.getAttributes().getNamedItem("cipherChaining").getValue());
        this.encryptedVerifierInput = EnumValueConverter.fromBase64(encryptedKeyNode.getAttributes().getNamedItem("encryptedVerifierHashInput").getValue());
        this.encryptedVerifierHash = EnumValueConverter.fromBase64(encryptedKeyNode.getAttributes().getNamedItem("encryptedVerifierHashValue").getValue());
        this.encryptedKey = EnumValueConverter.fromBase64(encryptedKeyNode.getAttributes().getNamedItem("encryptedKeyValue").getValue());
    }

    /**
     * Falls back to 100000 rounds when the attribute does not parse as an int.
     */
    private void readSpinCount(XmlElement encryptedKeyNode) {
        int[] outputValue = new int[]{0};
        boolean resultBoolean = Int32.tryParse(encryptedKeyNode.getAttributes().getNamedItem("spinCount").getValue(), outputValue);
        int spinCount = outputValue[0];
        if (resultBoolean) {
            this.spinCount = spinCount;
        } else {
            this.spinCount = 100000;
        }
    }

    /**
     * Returns the parsed bit count, or 128 when parsing fails.
     */
    private int readKeyBits(XmlElement encryptionNode) {
        int[] outputValue = new int[]{0};
        boolean resultBoolean = Int32.tryParse(encryptionNode.getAttributes().getNamedItem("keyBits").getValue(), outputValue);
        int keyBits = outputValue[0];
        if (resultBoolean) {
            return keyBits;
        }
        return 128;
    }

    /**
     * The attribute is in bytes and is returned in bits, e.g. 16 becomes 128; the 128 fallback is
     * already in bits.
     */
    private int readBlockSize(XmlElement encryptionNode) {
        int[] outputValue = new int[]{0};
        boolean resultBoolean = Int32.tryParse(encryptionNode.getAttributes().getNamedItem("blockSize").getValue(), outputValue);
        int keyBytes = outputValue[0];
        if (resultBoolean) {
            return keyBytes * 8;
        }
        return 128;
    }

    /**
     * The salt is passed to init and the password bytes to update to form the first digest. Each
     * of spinCount rounds then passes the round counter's bytes to init and the previous digest to
     * update. With a spin count of 0 the first digest is kept as is.
     */
    private void deriveHash() {
        CipherContext hash = createHasher();
        try {
            hash.init(this.passwordEncryptionNode.getSalt(), 0, this.passwordEncryptionNode.getSalt().length, null, 0);
            hash.update(this.passwordBytes, 0, this.passwordBytes.length);
            byte[] h = hash.doFinal();
            for (int i = 0; i < this.spinCount; i++) {
                byte[] iterator = BitConverter2.GetBytes(i);
                // Reset before each round so the previous round's state does not leak into the
                // next digest.
                hash.reset();
                hash.init(iterator, 0, iterator.length, null, 0);
                hash.update(h, 0, h.length);
                h = hash.doFinal();
            }
            this.hashedPassword = h;
        } finally {
            if (hash != null) {
                hash.dispose();
            }
        }
    }

    /**
     * Works on a clone so the encrypted input read from XML stays unchanged. The decrypted input
     * is hashed, the digest is placed in a buffer rounded up to the cipher block size, and that
     * buffer is encrypted with the verifier-value key.
     */
    private void deriveVerifier() {
        byte[] decryptedVerifierInput = (byte[]) this.encryptedVerifierInput.clone();
        CipherTransform transform = createKeyCipher(verifierInputBlock, false);
        try {
            transformChecked(transform, decryptedVerifierInput, 0, decryptedVerifierInput.length);
        } finally {
            if (transform != null) {
                transform.dispose();
            }
        }
        CipherContext hash = createHasher();
        byte[] result;
        try {
            // The digest size is taken as getBlockSize() / 8. For example, a 20-byte digest with a
            // 16-byte block gives a 32-byte result whose last 12 bytes stay zero.
            int hashSize = hash.getBlockSize() / 8;
            result = new byte[roundUp(hashSize, this.passwordEncryptionNode.getBlockSize() / 8)];
            hash.update(decryptedVerifierInput, 0, decryptedVerifierInput.length);
            BlockCopy.blockCopy(ArrayHelper2.asArray(hash.doFinal()), 0, ArrayHelper2.asArray(result), 0, hashSize);
        } finally {
            if (hash != null) {
                hash.dispose();
            }
        }
        CipherTransform transform2 = createKeyCipher(verifierValueBlock, true);
        try {
            transformChecked(transform2, result, 0, result.length);
        } finally {
            if (transform2 != null) {
                transform2.dispose();
            }
        }
        this.verifierHashOutput = result;
    }

    /**
     * Cloned so encryptedKey keeps the wrapped value while the decrypted copy becomes the stream
     * key.
     */
    private void decryptKeyValue() {
        byte[] decryptedKey = (byte[]) this.encryptedKey.clone();
        CipherTransform transform = createKeyCipher(keyValueBlock, false);
        try {
            transformChecked(transform, decryptedKey, 0, decryptedKey.length);
        } finally {
            if (transform != null) {
                transform.dispose();
            }
        }
        this.decryptedKey = decryptedKey;
    }

    /**
     * The key is a digest of hashedPassword and the given block, fitted to keySize/8 bytes; the IV
     * is the key-encryptor salt fitted to blockSize/8. The factory is disposed once the transform
     * exists, and the returned transform belongs to the caller, which disposes it.
     */
    private CipherTransform createKeyCipher(byte[] bs, boolean encrypt) {
        CipherContext passwordHash = createHasher();
        try {
            passwordHash.init(this.hashedPassword, 0, this.hashedPassword.length, null, 0);
            passwordHash.update(bs, 0, bs.length);
            // Truncated or padded with 54, e.g. a 20-byte digest for a 256-bit key keeps 20 bytes
            // and fills bytes 20 to 31 with 54.
            byte[] keyMaterial = padTo(passwordHash.doFinal(), this.passwordEncryptionNode.getKeySize() / 8, (byte) 54);
            byte[] aesIV = padTo(this.passwordEncryptionNode.getSalt(), this.passwordEncryptionNode.getBlockSize() / 8, (byte) 54);
            CipherFactory algorithm = createAlgorithm(this.passwordEncryptionNode);
            CipherTransform cryptoTransform;
            try {
                if (encrypt) {
                    cryptoTransform = algorithm.createEncryptor(keyMaterial, aesIV);
                } else {
                    cryptoTransform = algorithm.createDecryptor(keyMaterial, aesIV);
                }
                return cryptoTransform;
            } finally {
                if (algorithm != null) {
                    algorithm.dispose();
                }
            }
        } finally {
            if (passwordHash != null) {
                passwordHash.dispose();
            }
        }
    }

    /**
     * The IV is a digest of the keyData salt and the segment index bytes, fitted to the keyData
     * block size; the key is always decryptedKey, so decryptKeyValue must have run.
     */
    private CipherTransform createCipher(KeyParams keyParams, byte[] blockKey, boolean encrypt) {
        CipherContext hash = createHasher();
        hash.init(keyParams.getSalt(), 0, keyParams.getSalt().length, null, 0);
        hash.update(blockKey, 0, blockKey.length);
        byte[] hashData = padTo(hash.doFinal(), keyParams.getBlockSize() / 8, (byte) 54);
        CipherFactory algorithm = createAlgorithm(keyParams);
        if (encrypt) {
            return algorithm.createEncryptor(this.decryptedKey, hashData);
        }
        return algorithm.createDecryptor(this.decryptedKey, hashData);
    }

    /**
     * Copies min(value.length, size) bytes. Padding starts at value.length, so a longer value is
     * simply truncated, e.g. value {a,b,c} with size 5 gives a,b,c,pad,pad.
     */
    private static byte[] padTo(byte[] value, int size, byte padValue) {
        byte[] result = new byte[size];
        BlockCopy.blockCopy(ArrayHelper2.asArray(value), 0, ArrayHelper2.asArray(result), 0, MathHelper.min(value.length, result.length));
        for (int i = value.length; i < result.length; i++) {
            result[i] = padValue;
        }
        return result;
    }

    /**
     * Transforms in place. A zero length is skipped; otherwise the transform must report exactly
     * length bytes, or InvalidOperationException is thrown.
     */
    private static void transformChecked(CipherTransform transform, byte[] bs, int offset, int length) {
        if (length != 0 && length != transform.transform(bs, offset, length, bs, offset)) {
            throw new InvalidOperationException();
        }
    }

    /**
     * For example, (20,16) gives 35/16 = 2, then 2 × 16 = 32, while (32,16) stays 32; a multiple
     * of 0 returns 0.
     */
    private static int roundUp(int value, int multiple) {
        if (multiple == 0) {
            return multiple;
        }
        return ((value + multiple) - 1) / multiple * multiple;
    }

    private CipherContext createHash(String algorithmName) {
        return CipherContext.getInstance(algorithmName);
    }

    private CipherContext createHasher() {
        return createHash(this.passwordEncryptionNode.getHashAlgorithm());
    }

    /**
     * A name lookup is tried first, with "AES" in any case as a fallback. Sizes, the cipher mode
     * and the padding chosen by chaining mode are then applied. An unknown chaining mode throws
     * InvalidOperationException, and no algorithm at all throws NullReferenceException.
     */
    private CipherFactory createAlgorithm(KeyParams keyParams) {
        CipherFactory cryptoServiceProvider = getAlgorithmByName(keyParams.getCipherAlgorithm());
        if (cryptoServiceProvider == null && StringHelper.equals(StringHelper.toUpper(keyParams.getCipherAlgorithm()), "AES")) {
            cryptoServiceProvider = new AesCipherFactory();
        }
        if (cryptoServiceProvider != null) {
            cryptoServiceProvider.setBlockSize(keyParams.getBlockSize());
            cryptoServiceProvider.setKeySize(keyParams.getKeySize());
            cryptoServiceProvider.setCipherMode(1);
            switch (chainingModes.getIndex(keyParams.getChainingMode())) {
                case 0:
                    cryptoServiceProvider.setPaddingMode(4);
                    break;
                case 1:
                    cryptoServiceProvider.setPaddingMode(1);
                    break;
                default:
                    throw new InvalidOperationException();
            }
            return cryptoServiceProvider;
        }
        throw new NullReferenceException("Algorithm couldn't be empty.");
    }

    private static CipherFactory getAlgorithmByName(String algorithmName) {
        return CipherFactory.fromName(algorithmName);
    }
}
