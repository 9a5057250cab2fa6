package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * Both arrays are indexed by a byte code 0 to 255.
 */
class GlyphEncoding
{


	/**
	 * 
	 * Creates empty tables for all 256 byte codes.
	 */
	public GlyphEncoding()
	{
		this.indexByCode = new int [256];
		this.codeByIndex = new int [256];
	}
	
	/**
	 * 
	 * Glyph index for each byte code.
	 */
	int[] indexByCode;
	
	/**
	 * 
	 * Character code for each byte code.
	 */
	int[] codeByIndex;

}
