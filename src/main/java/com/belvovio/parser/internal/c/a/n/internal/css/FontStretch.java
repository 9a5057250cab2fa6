/*
 * Defines nine font-stretch constants as EnumValue instances, running from ULTRA_CONDENSED (0)
 * through NORMAL (4) to ULTRA_EXPANDED (8). Each constant has a public int code next to it, which
 * code can use where a constant expression is required, such as switch labels.
 */
package com.belvovio.parser.internal.c.a.n.internal.css;

import com.belvovio.parser.internal.core.ported.net.internal.types.EnumValue;

//Specifies a font stretch.
public final class FontStretch extends EnumValue<FontStretch>
{
	public final static int ULTRA_CONDENSED_VALUE = 0;
	public final static FontStretch ULTRA_CONDENSED = new FontStretch(FontStretch.ULTRA_CONDENSED_VALUE);

	public final static int EXTRA_CONDENSED_VALUE = 1;
	public final static FontStretch EXTRA_CONDENSED = new FontStretch(FontStretch.EXTRA_CONDENSED_VALUE);

	public final static int CONDENSED_VALUE = 2;
	public final static FontStretch CONDENSED = new FontStretch(FontStretch.CONDENSED_VALUE);

	public final static int SEMI_CONDENSED_VALUE = 3;
	public final static FontStretch SEMI_CONDENSED = new FontStretch(FontStretch.SEMI_CONDENSED_VALUE);

	public final static int NORMAL_VALUE = 4;
	public final static FontStretch NORMAL = new FontStretch(FontStretch.NORMAL_VALUE);

	public final static int SEMI_EXPANDED_VALUE = 5;
	public final static FontStretch SEMI_EXPANDED = new FontStretch(FontStretch.SEMI_EXPANDED_VALUE);

	public final static int EXPANDED_VALUE = 6;
	public final static FontStretch EXPANDED = new FontStretch(FontStretch.EXPANDED_VALUE);

	public final static int EXTRA_EXPANDED_VALUE = 7;
	public final static FontStretch EXTRA_EXPANDED = new FontStretch(FontStretch.EXTRA_EXPANDED_VALUE);

	public final static int ULTRA_EXPANDED_VALUE = 8;
	public final static FontStretch ULTRA_EXPANDED = new FontStretch(FontStretch.ULTRA_EXPANDED_VALUE);

	static
	{
		// Static initializers run in textual order, so all nine constants already exist when the
		// class is registered with EnumValue.
		register(FontStretch.class);
	}

	protected FontStretch()
	{
	}
    
	/**
	 * Hands the int code to EnumValue, which stores it as this constant's value.
	 */
	protected FontStretch(int value)
	{
		super(value);
	}
}
