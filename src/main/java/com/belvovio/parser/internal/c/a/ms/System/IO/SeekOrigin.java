package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Where a seek offset is measured from, as System.IO.SeekOrigin.
 */
public final class SeekOrigin extends Enum
{
	/**
	 * These are the cases MemoryStream.seek switches on; any other value throws.
	 */
	public static final int Begin = 0;
	public static final int Current = 1;
	public static final int End = 2;

	private SeekOrigin()
	{
	}
}
