package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

/**
 Matches current input to specified glyph coverage
 */
class CoverageContextMatcher implements SequenceMatcher
{
	private CoverageTable coverage;
	private LookupTable lookupContext;

	/**
	 Constructs instance
	 @param coverage Coverage table
	 @param lookupContext Parent lookup
	 */
	CoverageContextMatcher(CoverageTable coverage, LookupTable lookupContext)
	{
		this.coverage = coverage;
		this.lookupContext = lookupContext;
	}

	/**
	 Perform input matching and modify current pointer accordingly
	 @param resource Current font and content we're processing
	 @param part Pointer to current input, points to next element to expect after matching on success
	 @return Match result
	 */
	@Override
	public boolean apply(PdfResource resource, int[] part)
	{
		// Does we have such rule?
		if (!coverage.getGlyphs().containsGlyph(resource.getGlyphInfo(part[0]).getGlyphId()))
			return false;
		// Do we need to match anything for current element?
		if (TypeHelper.bitAndInt(coverage.getFlags(), 0x8) == 0)
			return false;
		WidthCalculator.applyRecord(coverage.getLookup(), resource.getGlyphInfo(part[0]).getPlacement(), resource);
		++part[0];

		return true;
	}
}
