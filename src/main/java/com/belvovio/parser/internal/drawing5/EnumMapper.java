/*
 * Static int-to-int mappings: eleven return their argument unchanged, and three each remap one
 * value (0 to 4, 4 to 0, or 0 to 1) and pass every other value through.
 */
package com.belvovio.parser.internal.drawing5;

class EnumMapper {
	public static int identityInt(int i) {
		return i;
	}

	public static int echoInt(int i) {
		return i;
	}

	/**
	 * Example: 0 becomes 4 and 4 stays 4, so running fourToZero on the result maps both inputs to
	 * 0.
	 */
	public static int zeroToFour(int i) {
		return i == 0 ? 4 : i;
	}

	public static int fourToZero(int i) {
		return i == 4 ? 0 : i;
	}

	public static int zeroToOne(int i) {
		return i == 0 ? 1 : i;
	}

	public static int passInt(int i) {
		return i;
	}

	public static int keepInt(int i) {
		return i;
	}

	public static int copyInt(int i) {
		return i;
	}

	public static int sameInt(int i) {
		return i;
	}

	public static int rawInt(int i) {
		return i;
	}

	public static int directInt(int i) {
		return i;
	}

	public static int noopInt(int i) {
		return i;
	}

	public static int plainInt(int i) {
		return i;
	}

	public static int wholeInt(int i) {
		return i;
	}
}
