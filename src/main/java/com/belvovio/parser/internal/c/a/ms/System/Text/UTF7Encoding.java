package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

/**
 * UTF-7, code page 65000, as System.Text.UTF7Encoding. The JDK has no UTF-7 charset, so encoding
 * or decoding raises IllegalStateException (Encoding.toJava).
 */
public class UTF7Encoding extends InternalEncoding
{
	public UTF7Encoding()
	{
		// Only the code page is given here; every conversion goes through the base class.
		super(65000);
	}
}
