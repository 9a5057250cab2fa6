/*
 * Reports whether a number's magnitude, taken from its low 32 bits, is a power of two; zero also
 * passes.
 */
package com.belvovio.parser.internal.c.a.b.internal.nnf;

import com.belvovio.parser.internal.barcode.core.MathUtil;

public class PowerOfTwo {

	public static boolean isPowerOfTwo(long number) {
		int value = MathUtil.abs((int) number);
		while (value > 1 && value % 2 == 0) {
			value >>= 1;
		}
		return value <= 1;
	}
}
