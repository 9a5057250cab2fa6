package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

/**
 * ISO-8859-1, code page 28591: each byte is the char of the same number; a char past 0xFF
 * becomes "?".
 */
class Latin1Encoding extends InternalEncoding
{
	/**
	 * Package-private; only the code page number reaches InternalEncoding.
	 */
	Latin1Encoding()
	{
		super(28591);
	}
}
