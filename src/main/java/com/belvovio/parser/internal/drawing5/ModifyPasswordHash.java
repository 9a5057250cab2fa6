/*
 * Stores and checks a salted, iterated password hash kept in an EncryptionHeader. setPassword
 * draws a 16-byte random salt and hashes the salt followed by the UTF-16LE password. It then
 * rehashes the result together with each loop counter for 100000 rounds, and records the salt,
 * hash, spin count and algorithm fields in the header. verifyPassword repeats the same chain from
 * a header's stored salt, spin count and algorithm id, and compares the encoded result with the
 * stored hash. The header is the only instance state; it can also be set directly, and
 * checkPassword fails unless one is present.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

class ModifyPasswordHash 
{
	/**
	 * Maps the header's algorithm id to the name passed to CipherContext.create; verifyPassword
	 * rejects any id missing here, so 8, 10 and 11 fail just like any other unlisted value.
	 */
	private static final Dictionary<Long, String> hashAlgorithmNames = new Dictionary<Long, String>();

	/** Largest spin count permitted by ECMA-376 for password hashing. */
	private static final long MAX_SPIN_COUNT = 10000000L;

	/** Initializes ModifyPasswordHash class. */
	static
	{
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(1), "MD2");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(2), "MD4");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(3), "MD5");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(4), "SHA1");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(5), "MAC");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(6), "RIPEMD");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(7), "RIPEMD160");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(9), "HMAC");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(12), "SHA256");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(13), "SHA384");
		ModifyPasswordHash.hashAlgorithmNames.addItem(Long.valueOf(14), "SHA512");
	}

	/**
	 * Null means no password is set; setPassword replaces it, while clearPassword and
	 * setEncryptionInfo(null) drop it.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionHeader encryptionInfo;

	public final boolean hasEncryptionInfo()
	{
		return this.encryptionInfo != null;
	}

	public final void setPassword(String password)
	{
		// Written into the header so verifyPassword reads back the same count; it must stay at or
		// below MAX_SPIN_COUNT, or the stored header would fail verifyPassword's own range check.
		final long spinCount = 100000L;
		byte[] salt = new byte[16];
		(new com.belvovio.parser.internal.drawing5.internal.crypto.SaltGenerator()).generate(salt);
		// The password is encoded as UTF-16LE, the same way verifyPassword encodes it. Both methods
		// must use the same encoding, or a stored hash will never match.
		byte[] passwordBytes = password.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		// Salt comes first: a 16-byte salt and the password "ab" (4 bytes in UTF-16LE) give a
		// 20-byte buffer with the password starting at offset 16.
		byte[] saltAndPassword = new byte[salt.length + passwordBytes.length];

		com.belvovio.parser.internal.drawing5.ms.System.BlockCopy.blockCopy(com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(salt), 0,
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(saltAndPassword), 0, salt.length);
		com.belvovio.parser.internal.drawing5.ms.System.BlockCopy.blockCopy(
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(passwordBytes),
				0, com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(saltAndPassword), salt.length, passwordBytes.length);

		byte[] hash;
		com.belvovio.parser.internal.drawing5.internal.crypto.CryptoTransform algorithm = new com.belvovio.parser.internal.drawing5.internal.crypto.CryptoTransform();

		try
		{
			hash = algorithm.transform(saltAndPassword);
			byte[] iterator = new byte[4];

			// Only the low 32 bits of the count are used; each round feeds the previous hash plus
			// the counter's bytes back into the transform.
			for (int i = 0; i < (spinCount & 0xffffffffL); i++)
			{
				// concatBytes puts its second argument first, so each round's input is the
				// previous hash followed by the counter bytes, not the other way round.
				hash = algorithm.transform(concatBytes(com.belvovio.parser.internal.drawing5.ms.System.BitConverter2.GetBytes(i), hash));
			}
		}
		finally
		{
			if (algorithm != null)
			{
				algorithm.dispose();
			}
		}

		this.encryptionInfo = new com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionHeader();
		this.encryptionInfo.setProviderType(2);
		this.encryptionInfo.setAlgorithmClass(1);
		this.encryptionInfo.setAlgorithmType(1);
		// Id 4 maps to SHA1 in hashAlgorithmNames, and verifyPassword uses this id to pick its
		// hash, so the transform used above must produce the same hash for the stored value to
		// verify.
		this.encryptionInfo.setAlgorithmSid(4L);
		this.encryptionInfo.setSpinCount(spinCount);
		this.encryptionInfo.setSaltData(com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.encodeBytes(salt));
		this.encryptionInfo.setHashData(com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.encodeBytes(hash));
	}

	/**
	 * Clears this instance.
	 */
	public final void clearPassword()
	{
		this.encryptionInfo = null;
	}

	public final boolean checkPassword(String password)
	{
		// Short-circuits to false for a null or empty password or when no header is set, so unlike
		// verifyPassword it never throws on those inputs, and an empty password is never accepted.
		return !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(password) && this.encryptionInfo != null &&
				verifyPassword(password, this.encryptionInfo);
	}

	/**
	 * Returns bs2 followed by bs1, the reverse of the parameter order; with a 4-byte bs1 and a
	 * 20-byte bs2, bs2 fills offsets 0-19 and bs1 fills 20-23.
	 */
	private static byte[] concatBytes(byte[] bs1, byte[] bs2)
	{
		byte[] result = new byte[bs1.length + bs2.length];
		com.belvovio.parser.internal.drawing5.ms.System.BlockCopy.blockCopy(
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(bs2), 0,
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(result), 0, bs2.length);
		com.belvovio.parser.internal.drawing5.ms.System.BlockCopy.blockCopy(
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(bs1), 0,
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(result), bs2.length,
				bs1.length);
		return result;
	}

	/**
	 * Sets {@link EncryptionHeader} with info about encryption
	 *
	 * @param value
	 *            {@link EncryptionHeader}
	 */
	public final void setEncryptionInfo(com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionHeader value)
	{
		this.encryptionInfo = value;
	}

	/**
	 * Checks whether a password is correct or not.
	 *
	 * @param password
	 *            A string containing the password to verify.
	 * @param data
	 *            {@link EncryptionHeader}
	 * @return The true if a password is correct.
	 * @throws ArgumentNullException
	 *             password is null.
	 * @throws ArgumentNullException
	 *             data is null.
	 * @throws PptxException
	 *             An unknown cryptographic algorithm class is encountered for
	 *             the password to modify.
	 * @throws PptxException
	 *             An unknown cryptographic algorithm type is encountered for
	 *             the password to modify.
	 * @throws PptxException
	 *             An unknown cryptographic hashing algorithm is encountered for
	 *             the password to modify.
	 */
	public static boolean verifyPassword(String password, com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionHeader data)
	{
		// Checks run in a fixed order: null arguments, then algorithm class, type and id, all
		// before any decoding or hashing takes place.
		if (password == null)
		{
			throw new ArgumentNullException("password");
		}

		if (data == null)
		{
			throw new ArgumentNullException("data");
		}

		if (data.getAlgorithmClass() != 1)
		{
			throw new PptxException("An unknown cryptographic algorithm class is encountered for the password to modify.");
		}

		if (data.getAlgorithmType() != 1)
		{
			throw new PptxException("An unknown cryptographic algorithm type is encountered for the password to modify.");
		}

		if (!ModifyPasswordHash.hashAlgorithmNames.containsKey(Long.valueOf(data.getAlgorithmSid())))
		{
			throw new PptxException("An unknown cryptographic hashing algorithm is encountered for the password to modify.");
		}

		// The salt comes from the header as stored, not newly generated, so the chain starts from
		// the same bytes setPassword used.
		byte[] salt = com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.decodeBytes(data.getSaltData());

		byte[] passwordBytes = password.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		byte[] saltAndPassword = new byte[salt.length + passwordBytes.length];

		com.belvovio.parser.internal.drawing5.ms.System.BlockCopy.blockCopy(
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(salt), 0,
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(saltAndPassword), 0, salt.length);
		com.belvovio.parser.internal.drawing5.ms.System.BlockCopy.blockCopy(
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(passwordBytes), 0,
				com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.wrapArray(saltAndPassword), salt.length,
				passwordBytes.length);

		long spinCount = data.getSpinCount();
		// Only the low 32 bits are compared, so a stored count of 0x100000005 is treated as 5; the
		// cap also keeps the int loop counter well below overflow.
		if ((spinCount & 0xffffffffL) > MAX_SPIN_COUNT)
		{
			throw new PptxException("The spin count of the password to modify is out of range.");
		}

		byte[] hash;
		// The id was checked above, so the lookup finds a name, but createHashAlgorithm can still
		// fail if no implementation exists for that name.
		com.belvovio.parser.internal.drawing5.internal.crypto.CipherContext algorithm = createHashAlgorithm(ModifyPasswordHash.hashAlgorithmNames.get_Item(Long.valueOf(data.getAlgorithmSid())));

		try
		{
			hash = algorithm.transform(saltAndPassword);
			int i;
			byte[] iterator = new byte[4];

			for (i = 0; i < (spinCount & 0xffffffffL); i++)
			{
				hash = algorithm.transform(concatBytes(com.belvovio.parser.internal.drawing5.ms.System.BitConverter2.GetBytes(i), hash));
			}
		}

		finally
		{
			if (algorithm != null)
			{
				algorithm.dispose();
			}
		}

		// Compares the encoded forms of the two hashes, so the header's hash data must be in the
		// same encoding that encodeBytes produces.
		return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter.encodeBytes(hash),
				data.getHashData());
	}

	/**
	 * Gets {@link EncryptionHeader} with info about encryption.
	 * 
	 * @return {@link EncryptionHeader} with info about encryption.
	 */
	public final com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionHeader getEncryptionInfo()
	{
		return this.encryptionInfo;
	}

	private static com.belvovio.parser.internal.drawing5.internal.crypto.CipherContext createHashAlgorithm(String name)
	{
		// Names come from hashAlgorithmNames, so they are not empty here; a null from
		// CipherContext.create for a listed name becomes a PptxException here rather than a null
		// dereference later.
		com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug.assertTrue(!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(name));
		com.belvovio.parser.internal.drawing5.internal.crypto.CipherContext algorithm = com.belvovio.parser.internal.drawing5.internal.crypto.CipherContext.create(name);
		if (algorithm == null)
		{
			throw new PptxException(
					com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("The {0} hashing algorithm is not supported for encrypting and decrypting passwords to modify.", new Object[] { name }));
		}

		return algorithm;
	}
}
