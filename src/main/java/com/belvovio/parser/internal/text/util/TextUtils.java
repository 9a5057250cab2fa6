package com.belvovio.parser.internal.text.util;

import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

/**
 * The set of methods and extensions for work with strings. 
 */
public class TextUtils 
{	
	private static final char[] semicolonChars = new char[] { ';' };
	private static final char[] commaChars = new char[] { ',' };
	private static final char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	public static final byte[] EMPTY_BYTES = new byte[] {};
	
	/**
	 * Checks if the specified string is not <code>null</code> and not empty.
	 * 
	 * @param str
	 *            The specified string.
	 * @return true, if not <code>null</code> and not empty, otherwise false.
	 */
	public static boolean isNotEmpty(String str)
	{
		return str != null && str.length() > 0;
	}
	
	/**
	 * Checks if the specified actualString string contains other specified
	 * string.
	 * 
	 * @param actualString
	 *            Actual string.
	 * @param containingString
	 *            String to search for.
	 * @param ignoreCase
	 *            Whether the comparison ignores case.
	 * @return The check result.
	 */
	public static boolean containsOrdinal(String actualString, String containingString, boolean ignoreCase)
	{
		// Both strings are lowered in the invariant culture, so the match does not depend on the
		// current locale.
		if (ignoreCase)
		{
			actualString = StringHelper.toLowerInvariant(actualString);
			containingString = StringHelper.toLowerInvariant(containingString);
		}
		return StringHelper.indexOf(actualString, containingString) >= 0;
	}

	/**
	 * Checks if the specified actualString string contains other specified
	 * string.
	 * 
	 * @param actualString
	 *            Actual string.
	 * @param containingString
	 *            String to search for.
	 * @return The check result.
	 */
	public static boolean contains(String actualString, String containingString)
	{
		// This delegates to FontNameMatcher, so its rules for matching font names apply here.
		return FontNameMatcher.contains(actualString, containingString);
	}
}
