package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 51932, Japanese (EUC):
 * encoded and decoded by the JDK charset EUC-JP.
 */
public class CP51932 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 51932.
	 */
	public CP51932()
	{
		super(51932);
	}
}
