package com.belvovio.parser.internal.crypto.internal.algorithms;

/**
 * Wrapper implementation to 128-bit hash.
 *  <p>
 * This is the base class from which all implementations of the 128 hash
 * algorithm must derive.
 */
public abstract class HashAlgorithm128 extends HashAlgorithm {
	protected HashAlgorithm128() {
		// Sets the hash size to 128 bits. createDefault builds its instance through
		// AlgorithmFactory from the class name.
		this.hashSizeValue = 128;
	}

	public static HashAlgorithm128 createDefault() {
		return create(DefaultHashAlgorithm128.class.getName());
	}

	public static HashAlgorithm128 create(String hashName) {
		return (HashAlgorithm128) AlgorithmFactory.create(hashName);
	}
}
