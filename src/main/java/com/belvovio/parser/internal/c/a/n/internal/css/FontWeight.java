package com.belvovio.parser.internal.c.a.n.internal.css;

import com.belvovio.parser.internal.core.ported.net.internal.types.EnumValue;

// Specifies a font weight which can be absolute or relative to parent weight.
public final class FontWeight extends EnumValue<FontWeight>
{
	/**
	 * Specifies normal font weight.
	 * Equivalent of 400 font weight.
	 */
	public final static int NORMAL_VALUE = 0;
	public final static FontWeight NORMAL = new FontWeight(FontWeight.NORMAL_VALUE);

	/**
	 * Specifies bold font weight.
	 * Equivalent of 700 font weight.
	 */
	public final static int BOLD_VALUE = 1;
	public final static FontWeight BOLD = new FontWeight(FontWeight.BOLD_VALUE);

	/**
	 * Specifies weight heavier than inherited.
	 */
	public final static int BOLDER_VALUE = 2;
	public final static FontWeight BOLDER = new FontWeight(FontWeight.BOLDER_VALUE);

	/**
	 * Specifies weight lighter than inherited.
	 */
	public final static int LIGHTER_VALUE = 3;
	public final static FontWeight LIGHTER = new FontWeight(FontWeight.LIGHTER_VALUE);

    static
    {
    	register(FontWeight.class);
    }


	protected FontWeight()
	{
	}
	
	protected FontWeight(int value)
	{
		super(value);
	}
}
