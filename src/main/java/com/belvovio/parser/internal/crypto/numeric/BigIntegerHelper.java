/*
 * Static helpers over java.math.BigInteger that convert between unsigned big-endian byte arrays,
 * primitives and strings, and wrap arithmetic and comparisons so callers use one API. The two
 * random helpers share one SecureRandom that is built on first use.
 */
package com.belvovio.parser.internal.crypto.numeric;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class BigIntegerHelper {
	public static final int DEFAULT_ROUNDS = 100;

	private static volatile Random random;

	/**
	 * Created lazily on the first call and then reused by randomBits and randomPrime.
	 */
	private static Random getRandom() {
		if (random == null) {
			random = new SecureRandom();
		}
		return random;
	}

	public static BigInteger fromBytes(byte[] bytes) {
		// The signum of +1 reads the array as an unsigned big-endian magnitude, so {0x80} gives
		// 128 rather than -128.
		return new BigInteger(+1, bytes);
	}

	public static byte[] toBytes(BigInteger value) {
		byte[] bytes = value.toByteArray();

		// toByteArray adds a zero sign byte only when a positive value's top bit is set, e.g. 128
		// becomes {0x00, 0x80} and is returned as {0x80}; a negative value never starts with zero
		// and keeps its two's-complement form.
		if (bytes[0] != 0) {
			return bytes;
		}

		// Drop the leading sign byte
		int length = bytes.length;
		// For zero, toByteArray gives {0}, so the result is an empty array.
		byte[] trimmed = new byte[length - 1];
		System.arraycopy(bytes, 1, trimmed, 0, length - 1);
		return trimmed;
	}

	public static BigInteger fromInt(int value) {
		return BigInteger.valueOf(value);
	}

	public static BigInteger fromString(String value) {
		return new BigInteger(value);
	}

	public static BigInteger add(BigInteger value, int other) {
		return value.add(BigInteger.valueOf(other));
	}

	public static BigInteger add(BigInteger value, BigInteger other) {
		return value.add(other);
	}

	public static BigInteger subtract(BigInteger value, int other) {
		return value.subtract(BigInteger.valueOf(other));
	}

	public static BigInteger subtract(BigInteger value, BigInteger other) {
		return value.subtract(other);
	}

	public static BigInteger multiply(BigInteger value, long other) {
		return value.multiply(BigInteger.valueOf(other));
	}

	public static BigInteger multiply(BigInteger value, BigInteger other) {
		return value.multiply(other);
	}

	public static BigInteger divide(BigInteger value, long other) {
		return value.divide(BigInteger.valueOf(other));
	}

	public static BigInteger divide(BigInteger value, BigInteger other) {
		return value.divide(other);
	}

	public static int modToInt(BigInteger value, long modulus) {
		// BigInteger.mod returns a value in [0, modulus) even for negative input, e.g. -7 mod 3
		// gives 2, and throws ArithmeticException when modulus is not positive.
		return intValue(value.mod(BigInteger.valueOf(modulus)));
	}

	public static BigInteger mod(BigInteger value, BigInteger modulus) {
		return value.mod(modulus);
	}

	public static int intValue(BigInteger value) {
		// Keeps only the low 32 bits, so 2^32 + 5 yields 5.
		return value.intValue();
	}

	public static long longValue(BigInteger value) {
		return value.longValue();
	}

	public static BigInteger fromLong(long value) {
		return BigInteger.valueOf(value);
	}

	public static boolean greaterThan(BigInteger value, int other) {
		return value.compareTo(BigInteger.valueOf(other)) > 0;
	}

	public static boolean greaterThan(BigInteger value, long other) {
		return value.compareTo(BigInteger.valueOf(other)) > 0;
	}

	public static boolean greaterThan(BigInteger value, BigInteger other) {
		return value.compareTo(other) > 0;
	}

	public static boolean greaterThanOrEqual(BigInteger value, BigInteger other) {
		return value.compareTo(other) >= 0;
	}

	public static boolean lessThan(BigInteger value, BigInteger other) {
		return value.compareTo(other) < 0;
	}

	public static boolean lessThanOrEqual(BigInteger value, BigInteger other) {
		return value.compareTo(other) <= 0;
	}

	public static boolean isEqual(BigInteger value, BigInteger other) {
		return value.equals(other);
	}

	public static boolean isEqual(BigInteger value, int other) {
		return value.equals(BigInteger.valueOf(other));
	}

	public static BigInteger randomBits(int bitLength) {
		// Uniformly chosen from 0 to 2^bitLength - 1.
		return new BigInteger(bitLength, getRandom());
	}

	public static BigInteger randomPrime(int bitLength) {
		return BigInteger.probablePrime(bitLength, getRandom());
	}
}
