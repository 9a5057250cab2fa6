/*
 * Holds an RSA public key as BigIntegers built from byte arrays with leading zero bytes stripped,
 * and raises an input to the exponent modulo the modulus.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.core.System.Security.Cryptography.BigIntegerUtil;

import java.math.BigInteger;

class RsaPublicKey {

	private final BigInteger modulus;
	private final BigInteger exponent;
		
	public RsaPublicKey(byte[] modulus, byte[] exponent) {
		this.modulus = BigIntegerUtil.create(removePadding(modulus));
		this.exponent = BigIntegerUtil.create(removePadding(exponent));
	}

	// strips leading zero bytes
	private static byte[] removePadding(byte[] arr) {
		// pad ends as the count of leading zeros: [0, 0, 5, 7] gives 2 and returns [5, 7]; an
		// all-zero array gives an empty array, and an array without leading zeros is returned
		// itself.
		int pad = -1;
		for (int i = 0; i < arr.length; i++, pad++)
		{
			if (arr[i] != 0)
				break;
		}
		pad++;
		byte[] ret = arr;
		if (pad > 0)
		{
			ret = new byte[arr.length - pad];
			System.arraycopy(arr, pad, ret, 0, ret.length);
		}
		return ret;
	}

	byte[] encrypt(int[] source) {				
		BigInteger bi = BigIntegerUtil.create(ArrayConverter.toByteArray(source));
		// Computes source^exponent mod modulus; BigInteger.toByteArray gives two's-complement
		// bytes, which can begin with an extra zero byte.
		return bi.modPow(exponent, modulus).toByteArray();
	}

	BigInteger getModulus() {
		return modulus;
	}	
}
