/*
 * Compares, tests for equality and hashes strings for the given culture. When both strings contain
 * only ASCII characters, the comparison uses an ordinal comparer, chosen by case sensitivity.
 * Otherwise it uses the culture's LineFilter with an option flag of 1 for case-insensitive and 0
 * for case-sensitive. Equality means a comparison result of zero, while hashing always goes
 * through the LineFilter sort key, even for ASCII input. The Object overloads cast to String and
 * forward, so any other argument type throws ClassCastException.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.shared.lang.runtime.internal.globalization.LineFilter;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

final class AsciiStringComparer extends CultureComparer
{
	private boolean ignoreCase;

	private LineFilter innerComparer;

	/**
	 * A CharsetEncoder keeps internal state, so this single shared encoder is only used inside a
	 * block synchronized on it.
	 */
	private static CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();

	public AsciiStringComparer(CultureInfo2 culture, boolean ignoreCase)
	{
		this.innerComparer = culture.getLineFilter();
		this.ignoreCase = ignoreCase;
	}

	@Override
	public int compareStrings(String x, String y)
	{
		if (isAscii(x) && isAscii(y))
			return ignoreCase ? ordinalIgnoreCaseComparer.compareStrings(x, y) : ordinalComparer.compareStrings(x, y);

		long option = ignoreCase ? 0x00000001L : 0x00000000L;
		return innerComparer.compare6(x, y, option);
	}

	public static boolean isAscii(String x)
	{
		boolean retVal;
		// thread-safe ascii check
		synchronized (asciiEncoder) {
			// Clears state left by an earlier call before canEncode runs on the whole string.
			asciiEncoder.reset();
			retVal = asciiEncoder.canEncode(x);
		}

		return retVal;
	}

	@Override
	public boolean equalsStrings(String x, String y)
	{
		return compareStrings(x, y) == 0;
	}

	@Override
	public int hashOfString(String s) {
		if (s == null)
			throw new ArgumentNullException2("s");

		// Uses the same option flag values as compareStrings.
		long option = ignoreCase ? 1L : 0L;
		return innerComparer.getSortKey(s, option).hashCode();

	}

	@Override
	public int compare(Object x, Object y)
	{
		return compareStrings((String)(x), (String)(y));
	}

	@Override
	public int getHashCode(Object obj)
	{
		return hashOfString((String)(obj));
	}

	@Override
	public boolean areEqual(Object obj1, Object obj2)
	{
		return equalsStrings((String)(obj1), (String)(obj2));
	}
}
