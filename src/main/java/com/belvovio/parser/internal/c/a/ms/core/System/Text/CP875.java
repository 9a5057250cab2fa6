package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 875, IBM EBCDIC (Greek Modern):
 * encoded and decoded by the JDK charset x-IBM875.
 */
public class CP875 extends InternalEncoding
{
	/**
	 * 875 is EBCDIC too, and it is passed as a plain number like the rest.
	 */
	public CP875()
	{
		super(875);
	}
}
