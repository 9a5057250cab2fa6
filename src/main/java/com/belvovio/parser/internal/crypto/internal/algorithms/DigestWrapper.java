/*
 * Adapts a DigestEngine to the hash-algorithm hooks: hashCore marks state 1 and feeds bytes,
 * hashFinal resets state to 0 and returns the engine's final value, and initialize resets the
 * engine.
 */
package com.belvovio.parser.internal.crypto.internal.algorithms;

/**
 * Hash algorithm that delegates its work to a {@link DigestEngine}.
 */
public class DigestWrapper extends DigestAlgorithm {
    private DigestEngine digest = new DigestEngine();
	
	@Override
	protected void hashCore(byte[] data, int offset, int length) {
		this.state = 1;
		this.digest.update(data, offset, length);
	}

	@Override
	protected byte[] hashFinal() {
		this.state = 0;
		return this.digest.doFinal();
	}

	@Override
	public void initialize() {
		this.digest.reset();
	}
}
