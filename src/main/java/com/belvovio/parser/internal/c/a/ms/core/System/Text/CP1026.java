package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1026, IBM EBCDIC (Turkish Latin-5):
 * encoded and decoded by the JDK charset IBM1026.
 */
public class CP1026 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1026.
	 */
	public CP1026()
	{
		super(1026);
	}
}
