/*
 * Lists the font charsets in declaration order, returns a fresh copy of that order, and converts
 * an exact constant name back into its constant.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

//
//	Font charsets.
//
public enum FontCharset
{
	Symbol,

	//
	//	ISO10646-UCS2 charset.
	//
	Unicode_BMP_UCS2,

	ShiftJIS,

	PRC,

	Big5,

	Wansung,

	Johab,

	Reserved1,

	Reserved2,

	Reserved3,

	Unicode_UCS4;

	public static FontCharset[] getCharsets()
	{
		return values().clone();
	}
	
	public static FontCharset parse(String name)
	{
		// The match is exact and case-sensitive, so "symbol" fails where "Symbol" works;
		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for null.
		return Enum.valueOf(FontCharset.class, name);
	}

}
