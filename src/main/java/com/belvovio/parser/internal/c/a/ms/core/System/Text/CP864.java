package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 864, Arabic (864):
 * encoded and decoded by the JDK charset IBM864.
 */
public class CP864 extends InternalEncoding
{
	/**
	 * Code page 864 is fixed here, and callers cannot pass another.
	 */
	public CP864()
	{
		super(864);
	}
}
