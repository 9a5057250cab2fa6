package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 866, Cyrillic (DOS):
 * encoded and decoded by the JDK charset IBM866.
 */
public class CP866 extends InternalEncoding
{
	/**
	 * 866 is passed directly, and nothing else is set up here.
	 */
	public CP866()
	{
		super(866);
	}
}
