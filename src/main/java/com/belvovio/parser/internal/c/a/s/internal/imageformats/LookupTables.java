package com.belvovio.parser.internal.c.a.s.internal.imageformats;

/**
* Lookup tables.
* 
*
*/
public final class LookupTables
{

	/** First lookup table. */
	public final static byte[] firstTable = new byte[]{ 53, 55, 53, 56, 48, 51, 58, 58, 97, 44, 23 };

	/** Second lookup table. */
	public final static byte[] secondTable = new byte[]{ 60, 40, 55, 49, 43, 33, 43, 55, 50 };
}
