/*
 * Pairs a CipherSession with a random key sized from the cipher's block size, and passes that key
 * to the session for each string encrypt or decrypt. decryptString may replace the key through a
 * holder array, and isKeyCleared and hasKey report whether it has become null. configureEncryption
 * installs fresh key-encryptor and encryption-info objects, copies the current key into the new
 * info, and then resets the session on them.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.security.RandomBytesGenerator;

class EncryptionContext
{
    private final CipherSession cipher;
    private byte[] key;
    
    public EncryptionContext(final StringUtils stringUtils, final EncryptionInfo encryptionInfo) {
        this.cipher = new CipherSession(stringUtils.getKeyEncryptor(), encryptionInfo);
        // The block size is divided by 8 to get a byte count, so a block size of 128 yields a
        // 16-byte key filled with random bytes.
        RandomBytesGenerator.getInstance().nextBytes(this.key = new byte[stringUtils.getCipher().getBlockSize() / 8]);
    }
    
    public boolean isKeyCleared() {
        return this.key == null;
    }
    
    public boolean hasKey() {
        return !this.isKeyCleared();
    }
    
    public byte[] getKeyBytes() {
        return this.key;
    }
    
    public CipherSession getCipher() {
        return this.cipher;
    }
    
    public void encryptString(final String s) {
        this.cipher.encrypt(s, this.key);
    }
    
    public boolean decryptString(final String s) {
        // decrypt receives the key through a holder and may write a different value back, so the
        // field is refreshed from the holder afterwards. A null written there is what makes
        // isKeyCleared return true.
        final byte[][] keyHolder = { this.key };
        final boolean decrypted = this.cipher.decrypt(s, keyHolder);
        this.key = keyHolder[0];
        return decrypted;
    }
    
    void configureEncryption(final StringUtils stringUtils, final EncryptionInfoWriter encryptionInfoWriter) {
        // The new encryptor and info are installed and given the key before reset, so the session
        // is rebuilt on those objects rather than the ones it was created with.
        stringUtils.setKeyEncryptor(new KeyEncryptor());
        encryptionInfoWriter.setEncryptionInfo(new EncryptionInfo());
        encryptionInfoWriter.getEncryptionInfo().setKey(this.key);
        this.cipher.reset(stringUtils.getKeyEncryptor(), encryptionInfoWriter.getEncryptionInfo());
    }
}
