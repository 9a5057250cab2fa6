/*
 * Defines three font-style constants, NORMAL (0), ITALIC (1) and OBLIQUE (2), as EnumValue
 * instances with matching int codes; the class is registered with EnumValue only after all three
 * constants exist.
 */
package com.belvovio.parser.internal.c.a.n.internal.css;

import com.belvovio.parser.internal.core.ported.net.internal.types.EnumValue;

// Specifies a font style.
public final class FontStyle2 extends EnumValue<FontStyle2>
{
	/**
	 * Specifies normal value.
	 */
	public final static int NORMAL_VALUE = 0;
	public final static FontStyle2 NORMAL = new FontStyle2(NORMAL_VALUE);

	public final static int ITALIC_VALUE = 1;
	public final static FontStyle2 ITALIC = new FontStyle2(ITALIC_VALUE);

	public final static int OBLIQUE_VALUE = 2;
	public final static FontStyle2 OBLIQUE = new FontStyle2(OBLIQUE_VALUE);

    static
    {
    	register(FontStyle2.class);
    }

	protected FontStyle2()
	{
	}
	
	protected FontStyle2(int value)
	{
		super(value);
	}
}
