/*
 * Holds per-level tuning values for a deflate compressor in a fixed table of ten shared instances,
 * levels 0 through 9. forLevel returns the shared object itself, so a change to its public fields
 * is seen by every later caller asking for that level.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression3;

public class DeflateSetting {
	public int goodLength;
	public int maxLazy;
	public int niceLength;
	public int maxChain;
	public int function;

	private DeflateSetting(
		int goodLength,
		int maxLazy,
		int niceLength,
		int maxChain,
		int func )
	{
		this.goodLength = goodLength;
		this.maxLazy = maxLazy;
		this.niceLength = niceLength;
		this.maxChain = maxChain;
		this.function = func;
	}

	// settings indexed by compression level
	private static final DeflateSetting[] TABLE = new DeflateSetting[]
	{
		new DeflateSetting( 0, 0, 0, 0, 0 ),
		new DeflateSetting( 4, 4, 8, 4, 1 ),
		new DeflateSetting( 4, 5, 16, 8, 1 ),
		new DeflateSetting( 4, 6, 32, 32, 1 ),
		new DeflateSetting( 4, 4, 16, 16, 2 ),
		new DeflateSetting( 8, 16, 32, 32, 2 ),
		new DeflateSetting( 8, 16, 128, 128, 2 ),
		new DeflateSetting( 8, 32, 128, 256, 2 ),
		new DeflateSetting( 32, 128, 258, 1024, 2 ),
		new DeflateSetting( 32, 258, 258, 4096, 2 )
	};

	/**
	 * Only levels 0 to 9 are valid; any other value makes the array access throw an index
	 * exception.
	 */
	public static DeflateSetting forLevel(int level)
	{
		return TABLE[level];
	}
}
