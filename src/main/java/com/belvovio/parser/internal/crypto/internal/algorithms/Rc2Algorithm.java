/*
 * Block cipher that requires its effective key size to equal its key size, builds
 * BlockCipherTransform objects for encryption and decryption, and generates IVs and keys sized
 * from the block and key sizes in bits.
 */
package com.belvovio.parser.internal.crypto.internal.algorithms;

import com.belvovio.parser.internal.core.platform.base.internal.digest.KeyBuilder;
import com.belvovio.parser.internal.core.platform.base.internal.digest.ResourceStrings;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FormatException2;

/**
 * Block cipher algorithm whose effective key size must equal its key size.
 */
public final class Rc2Algorithm extends BlockCipherAlgorithm {
	/**
	 * Only stored and returned here.
	 */
	private boolean legacyMode;

	@Override
	public int getEffectiveKeySize() {
		return super.getEffectiveKeySize();
	}

	@Override
	public void setEffectiveKeySize(int value) {
		// The check is against keySizeValue, so the key size must be set first; the base
		// setKeySize already sets both sizes. With a key size of 128, setEffectiveKeySize(40)
		// throws.
		if (value != this.keySizeValue) {
			throw new FormatException2(ResourceStrings.getString("Effective key size must match key size for compatibility"));
		}

		super.setEffectiveKeySize(value);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] rgbKey, byte[] rgbIV) {
		return new BlockCipherTransform(this, false, rgbKey, rgbIV);
	}

	@Override
	public CryptoTransform createEncryptor(byte[] rgbKey, byte[] rgbIV) {
		return new BlockCipherTransform(this, true, rgbKey, rgbIV);
	}

	@Override
	public void generateIv() {
		// Bits become bytes: the default block size of 64 gives an 8-byte IV.
		this.ivValue = KeyBuilder.iv(this.blockSizeValue >> 3);
	}

	@Override
	public void generateKey() {
		// The default key size of 128 bits gives a 16-byte key.
		this.keyValue = KeyBuilder.key(this.keySizeValue >> 3);
	}

	public boolean getLegacyMode() {
		return legacyMode;
	}

	public void setLegacyMode(boolean legacyMode) {
		this.legacyMode = legacyMode;
	}
}
