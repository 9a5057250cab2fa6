package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

/**
 * US-ASCII, code page 20127, as System.Text.ASCIIEncoding: anything past 0x7F becomes "?".
 */
public class ASCIIEncoding extends InternalEncoding
{
	public ASCIIEncoding()
	{
		// Only the code page number reaches InternalEncoding; this class adds nothing of its own.
		super(20127);
	}
}
