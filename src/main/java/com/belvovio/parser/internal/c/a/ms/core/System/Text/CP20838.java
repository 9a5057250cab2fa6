package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20838, IBM EBCDIC (Thai):
 * encoded and decoded by the JDK charset IBM-Thai.
 */
public class CP20838 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20838.
	 */
	public CP20838()
	{
		super(20838);
	}
}
