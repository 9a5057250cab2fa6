/*
 * Encrypts or decrypts a single padded block with a stored key and initialization vector, using a
 * block transform from the configured parameters. transformStream first hashes the key and then
 * the content with a digest from the factory, and feeds the hash into transformBlock, so the
 * cipher input is always a digest rather than the raw content. Each call creates its own digest
 * and block transform and disposes of it in a finally block, so no cipher state is carried between
 * calls. The key and vector pass through Buffers.wrap(...).deepClone() both when stored and when
 * returned by the getters.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.crypto.BlockTransform;
import com.belvovio.parser.internal.shaded.core.document.internal.crypto.CipherResult;
import com.belvovio.parser.internal.shaded.core.document.internal.crypto.DigestAlgorithm;
import com.belvovio.parser.internal.shaded.core.document.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;

class BlockCipherTransform implements CipherTransform
{
	private final CipherFactory cipherFactory;

	private final ByteOrderBits blockParams;

	private final byte[] initVector;

	private final byte[] key;

	public BlockCipherTransform(CipherFactory cipherFactory, ByteOrderBits blockParams, byte[] key, byte[] initVector)
	{
		this.cipherFactory = cipherFactory;
		this.blockParams = blockParams;
		this.initVector = ElementCaster.cast(Buffers.wrap(initVector).deepClone(), byte[].class);
		this.key = ElementCaster.cast(Buffers.wrap(key).deepClone(), byte[].class);
	}

	public byte[] getKey()
	{
		return ElementCaster.cast(Buffers.wrap(this.key).deepClone(), byte[].class);
	}

	public byte[] getInitVector()
	{
		return ElementCaster.cast(Buffers.wrap(this.initVector).deepClone(), byte[].class);
	}

	@Override
	public int getBlockSize()
	{
		// Converts the configured size from bits to bytes, so 128 bits gives 16; integer division
		// drops any remainder.
		return this.blockParams.getBlockSizeBits() / 8;
	}

	@Override
	public int getFeedbackSize()
	{
		return this.blockParams.getFeedbackSize();
	}
	
	// Digests the key followed by the content, then transforms the digest.
	@Override
	public CipherResult transformStream(byte[] content, boolean encrypt)
	{
		DigestAlgorithm digest = cipherFactory.createDigest();
		try
		{	
			// The key must go in before the content, because the hash covers the bytes in the
			// order they are fed; a null output buffer means this step only updates the digest.
			digest.transformBlock(key, 0, key.length, null, 0);
			digest.transformFinalBlock(content, 0, content.length);
			// The finished hash becomes the block that is padded and transformed, so the result
			// depends only on the key, the content and the vector.
			return transformBlock(digest.getHash(), encrypt);
		}
		finally
		{
			if (digest != null)
				digest.dispose();
		}
	}

	@Override
	public CipherResult transformBlock(byte[] blockBytes, boolean encrypt)
	{
		// Pads the input to the block size from getBlockSize before it reaches the transform.
		byte[] block = BinaryIo.padToLength(blockBytes, getBlockSize());

		BlockTransform x = blockParams.createTransform();
		try
		{
			// The same stored vector is used on every call, and no chaining state is kept from one
			// call to the next.
			return encrypt ? x.encrypt(initVector, block) : x.decrypt(initVector, block);
		}
		finally
		{
			if (x != null)
				x.dispose();
		}
	}

}
