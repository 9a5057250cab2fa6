/*
 * Static argument guards: requireNonNull throws ArgumentNullException carrying the given field
 * name and otherwise returns its argument unchanged, and lengthOf counts a null array as length 0.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

class ArgumentChecks
{
	static <T> T requireNonNull(T obj, String fieldName)
	{
		if (obj == null)
		{
			throw new ArgumentNullException(fieldName);
		}
		return obj;
	}

	public static int lengthOf(byte[] value)
	{
		return value == null ? 0 : value.length;
	}
}
