/*
 * Holds password protection data and checks candidate passwords by one of three paths. With
 * passwordText set, verify passes the hash, salt and spin count to KeyDerivation. Without it, a
 * 20-byte verifierHash is compared with a SHA-1 hash, and any other hash is read as a legacy value
 * from its first four bytes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.security.cryptography.HashAlgorithm;
import com.belvovio.parser.internal.chart.layout.system.core.BitConverter;
import com.belvovio.parser.internal.chart.layout.system.core.StringHelper;

class PasswordVerifier
{
	String passwordText;
	byte[] verifierHash;
	byte[] salt;
	int spinCount = 100000;

	boolean needsPassword()
	{
		// Only the low 16 bits of the int read from verifierHash decide whether a legacy hash is
		// present.
		return !StringHelper.isNullOrEmpty(passwordText) || (verifierHash != null && (BitConverter.toInt32(verifierHash, 0) & 0xFFFF) != 0);
	}

	int getLegacyHash()
	{
		// the legacy hash applies only when no password text is set
		if (passwordText == null && verifierHash != null)
			return BitConverter.toInt32(verifierHash, 0);

		return 0;
	}

	/**
	 * Switches to the legacy path by clearing text and salt.
	 */
	void setLegacyHash(int value)
	{
		verifierHash = BitConverter.getBytes(value);
		passwordText = null;
		salt = null;
	}

	/**
	 * Arrays are shared by reference, not copied.
	 */
	void copyFrom(PasswordVerifier other)
	{
		passwordText = other.passwordText;
		verifierHash = other.verifierHash;
		salt = other.salt;
		spinCount = other.spinCount;
	}

	boolean verify(String password)
	{
		if (passwordText == null)
		{
			int legacyHash = getLegacyHash();
			// With no stored hash the legacy value is 0, so an empty or null password verifies.
			if (password == null || "".equals(password))
				return (legacyHash == 0);
			else if (verifierHash != null && verifierHash.length == 20)
			{
				try
				{
					HashAlgorithm hashAlgorithm = new HashAlgorithm("SHA1");
					byte[] pwhash = hashAlgorithm.computeHash(Encoding.getUnicode().getBytes(password));
					for (int i = 0; i < pwhash.length; i++)
					{
						if (pwhash[i] != verifierHash[i])
							return false;
					}
					return true;
				}
				catch (Exception e)
				{
					return false;
				}
			}
			else
			{
				// Only the low 16 bits of the legacy value take part in the comparison.
				int pwhash = Crc16.compute(password);
				if (legacyHash == (pwhash & 0xFFFF))
					return true;
				return false;
			}
		}
		else
			return KeyDerivation.verify(password, passwordText, verifierHash, salt, spinCount);
	}
}
