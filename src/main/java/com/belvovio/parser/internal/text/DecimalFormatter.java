/*
 * Static numeric helpers for ratios, rounding, tolerance and percentage checks, hex formatting and
 * conversion to twentieths. The only shared state is the three public static tuning fields.
 */
package com.belvovio.parser.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.lang.Context;
import com.belvovio.parser.internal.c.a.p.internal.lang.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.lang.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.StringExtensions;

public class DecimalFormatter extends ObjectBase {
	/**
	 * Default epsilon used by isApproximatelyEqual when the caller passes null.
	 */
	public static double tolerance = 0.01;
	public static double threshold = 0.75;
	/**
	 * Computed once at class initialization, so assigning a new threshold later leaves this value
	 * unchanged.
	 */
	public static double inverseThreshold = 1.0 / threshold;

	public DecimalFormatter(Context context) {
	}

	public DecimalFormatter() {
		construct(this);
	}

	protected static void construct(DecimalFormatter decimalFormatter) {
	}

	public static double scaleRatio(int valueA, int valueB) {
		// Equal inputs return 0 instead of dividing by zero. Otherwise the larger value is divided
		// by the gap, so 10 and 8 give 10 / 2 = 5.0.
		if (valueA == valueB)
			return 0.0;
		return (double) DecimalFormatter.max(valueA, valueB)
				/ DecimalFormatter.abs(valueA - valueB);
	}

	public static double roundTo(double value, Object decimals) {
		int d = 2;
		if (!Convert2.areEqual(decimals, (java.lang.Object) null))
			d = Convert2.toInt(decimals);
		// With decimals null the default of 2 applies: 3.14159 becomes 314 / 100 = 3.14.
		return (int) Math.round(value * Math.pow(10, (double) d)) / Math.pow(10, (double) d);
	}

	public static boolean isWithinPercent(double valueA, double valueB, double percent) {
		// The gap is measured against the larger value and the bound is inclusive: 95 and 100 at 5
		// percent give 5 / 100 = 0.05, which passes.
		return ((Math.max(valueA, valueB) - Math.min(valueA, valueB)) / Math.max(valueA, valueB)) <= percent / 100.0;
	}

	public static double average(double valueA, double valueB) {
		return (valueA + valueB) / 2.0;
	}

	public static String toHex(int number, Object digits) {
		String digitStr = "0123456789ABCDEF";
		String result = "";
		do {
			result = StringExtensions.substring(digitStr, number & 15, 1) + result;
			// The shift treats the number as unsigned, so a negative number still yields all eight
			// nibbles.
			number = (int) ((((number) & 0xFFFFFFFFl) >> 4) & 0x0FFFFFFF);
		} while (number > 0);
		if (!Convert2.areEqual(digits, (java.lang.Object) null)) {
			while (result.length() < Convert2.toInt(digits)) {
				result = "0" + result;
			}
		}

		// An eight-character result loses its first two characters unless digits is 8. For
		// example, -1 gives FFFFFFFF and then FFFFFF.
		if (result.length() == 8) {
			if (!Convert2.areEqual(digits, 8)) {
				result = StringExtensions.substring(result, 2, null);
			}
		}

		return result;
	}

	public static int abs(int value) {
		return (value < 0) ? -value : value;
	}

	/**
	 * Check if two numbers are approximately equal with default or specified maximal
	 * difference tolerance.
	 */
	public static boolean isApproximatelyEqual(double valueA, double valueB, Object epsilon) {
		if (Convert2.areEqual(epsilon, (java.lang.Object) null))
			epsilon = tolerance;
		return Math.abs(valueA - valueB) <= Convert2.toDouble(epsilon);
	}

	public static int max(int num1, int num2) {
		return num1 > num2 ? num1 : num2;
	}

	public static int min(int num1, int num2) {
		return num1 < num2 ? num1 : num2;
	}

	public static int toTwentieths(double value) {
		// Negative inputs clamp to 0; 1.5 gives 30.
		return (int) Math.round(Math.max(0.0, value * 20));
	}

}
