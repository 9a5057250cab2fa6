package com.belvovio.parser.internal.crypto.internal.algorithms;

/**
 * Wrapper implementation to 256-bit hash.
 * <p>
 * This is the base class from which all implementations of the 256 hash algorithm must derive.
 */
public abstract class HashAlgorithm256 extends HashAlgorithm {
	protected HashAlgorithm256() {
		this.hashSizeValue = 256;
	}

	/**
	 * Creates the default.
	 *
	 * @return A new instance.
	 */
	public static HashAlgorithm256 createDefault() {
		// The default 256-bit hash is created by the class name ByteImageRaster through
		// AlgorithmFactory.
		return create(ByteImageRaster.class.getName());
	}

	/**
	 * Creates the specified hash name.
	 *
	 * @param hashName Hash name.
	 * @return A new instance. 
	 */
	public static HashAlgorithm256 create(String hashName) {
		// The named class must extend HashAlgorithm256, or the cast throws.
		return (HashAlgorithm256)AlgorithmFactory.create(hashName);
	}
}
