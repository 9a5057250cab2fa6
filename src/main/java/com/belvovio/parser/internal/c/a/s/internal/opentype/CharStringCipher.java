package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;

class CharStringCipher
{

	private int key;

	/**
	 * Key types other than 0 or 1 leave the key at 0.
	 */
	public CharStringCipher(int keyType)
	{
		switch (keyType)
		{
			case 0:
				key = 0xD971;
				break;
			case 1:
				key = 0x10EC;
				break;
		}
	}

	public final byte encrypt(byte plain)
	{
		// Each step XORs with the key's high byte, then feeds the cipher byte back into the key:
		// key = ((cipher + key) * 52845 + 22719) mod 65536. The order of calls therefore matters,
		// and one instance serves only one stream.
		byte keyByte = (byte) (key >> 8);
		byte cipher = (byte) (ObjectExtensions.toInt32(Byte.valueOf(plain), 6) ^ ObjectExtensions.toInt32(Byte.valueOf(keyByte), 6));
		key = ((ObjectExtensions.toInt32(Byte.valueOf(cipher), 6) + key) * 52845 + 22719) & 0xFFFF;
		return cipher;
	}

	public final byte decrypt(byte cipher)
	{
		byte keyByte = (byte) (key >> 8);
		byte plain = (byte) (ObjectExtensions.toInt32(Byte.valueOf(cipher), 6) ^ ObjectExtensions.toInt32(Byte.valueOf(keyByte), 6));
		// Decryption updates the key from the cipher byte, the same value encrypt uses,
		// so the two stay in step.
		key = ((ObjectExtensions.toInt32(Byte.valueOf(cipher), 6) + key) * 52845 + 22719) & 0xFFFF;
		return plain;
	}

}
