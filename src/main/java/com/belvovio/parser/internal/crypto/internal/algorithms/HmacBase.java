package com.belvovio.parser.internal.crypto.internal.algorithms;

import com.belvovio.parser.internal.core.platform.base.internal.digest.HashBlockBuffer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
 * Wrapper implementation for keyed hash algorithm for data authentication using
 * a hash value.
 */
public abstract class HmacBase extends KeyedHashAlgorithm {
    private String hashName;
    private HashAlgorithm hashAlgorithm;
    private HashBlockBuffer hmacState;
    /**
     * The block size is counted in bytes. The inner buffer is created with blockSize>>3, for
     * example 64 becomes 8.
     */
    private int blockSize = 64;
    private boolean closed = false;

    protected HmacBase() {
    }

    /**
     * Size of Block.
     * 
     * @return Block size in bytes
     */
    protected int getBlockSize() {
        return blockSize;
    }

    /**
     * Set Block Size
     * 
     * @param blockSize Block size to set
     */
    protected void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    /**
     * Name of hash algorithm for HMAC.
     * 
     * @return Hash Name
     */
    public String getHashName() {
        return hashName;
    }

    /**
     * Sets the hash name and creates the matching hash algorithm.
     * 
     * @param hashName Hash Name
     */
    public void setHashName(String hashName) {
        this.hashName = hashName;
        // The key must be set after the hash, because a long key is hashed with this algorithm.
        this.hashAlgorithm = HashAlgorithm.create(this.hashName);
    }

    @Override
    public byte[] getKey() {
        // Returns a copy so callers cannot change the key that is kept.
        return super.getKey().clone();
    }

    /**
     * Sets the key; a key longer than the block size is hashed first.
     * 
     * @param rgbKey The key
     */
    @Override
    public void setKey(byte[] rgbKey) {
        // Keys longer than the block are replaced by their hash. A null key throws when it is
        // cloned.
        if (rgbKey != null && rgbKey.length > this.getBlockSize()) {
            super.setKey(hashAlgorithm.computeHash(rgbKey));
        } else {
            super.setKey(rgbKey.clone());
        }
    }

    HashBlockBuffer getInnerState() {
        // Created once, lazily. A later change to the block size has no effect on it.
        if (hmacState == null) {
            hmacState = new HashBlockBuffer(hashAlgorithm, this.getBlockSize() >> 3);
        }

        return hmacState;
    }

    /**
     * Copies the key XORed with the pad and fills the rest of the block with the pad. This needs
     * the key to be no longer than the block.
     */
    private byte[] xorPad(byte key[], byte pad) {
        byte[] iCipherBlock = new byte[getBlockSize()];
        for (int i = 0; i < key.length; ++i) {
            iCipherBlock[i] = (byte) (key[i] & 0xff ^ pad & 0xff);
        }

        for (int i = key.length; i < getBlockSize(); ++i) {
            iCipherBlock[i] = pad;
        }

        return iCipherBlock;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.closed) {
            super.dispose(disposing);
        }
    }

    @Override
    protected void hashCore(byte[] array, int ib, int cb) {
        if (this.closed) {
            throw new ObjectDisposedException2("HMACSHA1");
        }
        // The first hashCore call after a finish or a reset first loads the inner pad.
        if (state == 0) {
            this.initialize();
            state = 1;
        }

        getInnerState().update(array, ib, cb);
    }

    @Override
    protected byte[] hashFinal() {
        if (this.closed) {
            throw new ObjectDisposedException2("HMAC");
        }

        state = 0;
        getInnerState().finish();

        // Reads the inner hash, which is then hashed after the outer pad (0x5c) to give the HMAC.
        byte[] hash = hashAlgorithm.getHash();
        byte[] oKey = xorPad(this.getKey(), (byte) 0x5c);

        hashAlgorithm.initialize();
        hashAlgorithm.transformBlock(oKey, 0, oKey.length, oKey, 0);
        hashAlgorithm.transformFinalBlock(hash, 0, hash.length);

        byte[] result = hashAlgorithm.getHash();

        hashAlgorithm.initialize();

        // Zeroes the temporary copies of key material.
        ArrayUtils.clear(oKey, 0, oKey.length);
        ArrayUtils.clear(hash, 0, hash.length);

        return result;
    }

    @Override
    public void initialize() {
        if (this.closed) {
            throw new ObjectDisposedException2("HMAC");
        }

        state = 0;
        getInnerState().reset();

        // The inner pad is 0x36 XOR the key and is fed first.
        byte[] pad = xorPad(this.getKey(), (byte) 0x36);

        hashAlgorithm.initialize();
        getInnerState().update(pad);

        ArrayUtils.clear(pad, 0, pad.length);
    }

    /**
     * Creates an instance of the default implementation of a Message
     * Authentication Code (MAC) using Keyed-Hash Message Authentication Code
     * (HMAC).
     * 
     * @return An instance of MAC using HMAC.
     */
    public static HmacBase createDefault() {
        return create(DefaultHmac.class.getName());
    }

    /**
     * Creates an instance of the specified implementation of a Message
     * Authentication Code (MAC) using Keyed-Hash Message Authentication Code
     * (HMAC).
     * 
     * @param macName
     *            The MAC implementation to use.
     * @return An instance of MAC using HMAC.
     */
    public static HmacBase create(String macName) {
        return (HmacBase) AlgorithmFactory.create(macName);
    }
}
