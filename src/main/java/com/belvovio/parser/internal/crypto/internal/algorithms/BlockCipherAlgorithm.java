package com.belvovio.parser.internal.crypto.internal.algorithms;

/**
 * Defines the wrapper object to use as the base class for symmetric algorithm
 * implementations.
 */
public abstract class BlockCipherAlgorithm extends SymmetricAlgorithm {
	protected int effectiveKeySize;

	/**
     * Creates an instance of the default implementation of a symmetric
     * algorithm.
     * 
     * @return A new instance of a symmetric algorithm.
     */
    public static BlockCipherAlgorithm createDefault() {
        return create(Rc2Algorithm.class.getName());
    }

    /**
     * Creates an instance of the specified implementation of a symmetric
     * algorithm.
     *
     * @param algName The name of the symmetric algorithm implementation to use.
     * @return A new instance of the specified symmetric algorithm.
     */
    public static BlockCipherAlgorithm create(String algName) {
        return (BlockCipherAlgorithm)AlgorithmFactory.create(algName);
    }
    
    /**
     * Gets the size, in bits, of the secret key used by the symmetric
     * algorithm.
     *
     * @return The size, in bits of the secret key used by the symmetric
     * algorithm.
     */
    @Override
    public int getKeySize() {
        return super.getKeySize();
    }

    /**
     * Sets the size, in bits, of the secret key used by the symmetric
     * algorithm; the effective key size is set to the same value.
     *
     * @param value The size, in bits, of the secret key used by
     *            the symmetric algorithm.
     */
    @Override
    public void setKeySize(int value) {
        super.setKeySize(value);
        // Changing the key size also overwrites any effective key size set before, so set the
        // effective size after the key size.
        this.effectiveKeySize = value;
    }

    public int getEffectiveKeySize() {
		// A zero effective key size means none was set, and the key size is reported instead.
		if (this.effectiveKeySize == 0) {
			// Fallback: using key size value
			return this.keySizeValue;
		}
		return this.effectiveKeySize;
	}

    public void setEffectiveKeySize(int value) {
		this.effectiveKeySize = value;
	}	

    /**
     * Prevents a default instance of the BlockCipherAlgorithm class
     * from being created.
     */
    protected BlockCipherAlgorithm() {
        // Defaults are a 128-bit key and a 64-bit block, with 8 as the feedback size.
        this.keySizeValue = 128;
        this.blockSizeValue = 64;
        this.feedbackSizeValue = 8;
        // Legal key sizes run from 40 to 128 bits in steps of 8 bits.
        this.legalKeySizes = new DecodeContext[] {
                new DecodeContext(40, 128, 8)};
        // Only a 64-bit block size is legal, so the step is 0.
        this.legalBlockSizes = new DecodeContext[] {
                new DecodeContext(64, 64, 0)};
    }
}
