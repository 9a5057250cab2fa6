package com.belvovio.parser.internal.c.a.s.internal.opentype;

/** 
 Null object position adjuster.
*/
public class NullHandler implements PositionAdjuster
{
	/** 
	 Initiates a new instance of {@link NullHandler} class with the specified information.
	 
	 @param pairAdjustment The origin table to fetch information from.
	 @param parent The table which is a parent context.
	 @param coverageIndex Index of a coverage table for this context.
	 @param coverage The coverage table.
	*/
	public NullHandler(GlyphOffsetTable pairAdjustment, LookupTable parent, int coverageIndex, CoverageTable2 coverage)
	{
	}

	/** 
	 Apply adjustment to glyph position; never adjusts anything.
	 
	 @param run The text run to adjust.
	 @param chars The result of parse.
	*/
	@Override
	public final boolean apply(TextRun run, int[] chars)
	{
		// Always returns false; the constructor arguments are ignored and nothing is stored.
		return false;
	}
}
