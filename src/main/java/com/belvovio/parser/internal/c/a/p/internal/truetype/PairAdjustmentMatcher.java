package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 Matches current input to specified ruleset
 */
class PairAdjustmentMatcher implements SequenceMatcher
{
	private PairAdjustmentSubtable coverage;
	private LookupTable lookupContext;

	/**
	 Constructs instance
	 @param coverage Coverage table
	 @param lookupContext Parent lookup
	 */
	PairAdjustmentMatcher(PairAdjustmentSubtable coverage, LookupTable lookupContext)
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
		if (coverage.getCoverage().getIndex(resource.getGlyphInfo(part[0]).getGlyphId()) == -1)
			return false;

		// Scans forward for the second glyph of the pair, skipping glyphs that match the lookup
		// flags; reaching the end of the input means no pair.
		int pairCharIndex = part[0];
		do
		{
			++pairCharIndex;
			if (pairCharIndex == resource.getLength())
				return false;
		}
		while (WidthCalculator.matches(resource.getGlyphInfo(pairCharIndex).getGlyphId(),
				resource.getFont().getContext().getGdefTable(), lookupContext, lookupContext.getFlags()));

		int classIndex = coverage.getClassDef1().getClassValue(resource.getGlyphInfo(part[0]).getGlyphId());

		// A covered first glyph without a class is treated as a malformed table and throws, while
		// a missing second class only fails the match.
		if (classIndex == -1)
			throw new InvalidTableException(StringHelper.format(StringHelper.concat(new String[] {
					"First glyph in pair with ID={0} presents in coverage but doesn't ",
					"presents in class definition table" }), new Object[] { resource.getGlyphInfo(part[0]).getGlyphId() }));

		int secondClassIndex = coverage.getClassDef2().getClassValue(resource.getGlyphInfo(pairCharIndex).getGlyphId());

		if (secondClassIndex == -1)
			return false;
		// Class indices beyond the record counts fail the match, keeping the record array access
		// in range.
		if ((classIndex >= coverage.getClass1Count()) || (secondClassIndex >= coverage.getClass2Count()))
			return false;
		// Else apply rule to current position
		return applyPair(resource, part, classIndex, secondClassIndex, pairCharIndex);
	}

	/**
	 Perform actual shifting
	 */
	private boolean applyPair(PdfResource resource, int[] part, int firstGlyphClassId, int secondGlyphClassId,
	                          int secondGlyphIndex)
	{
		boolean applied = false;
		PairValueRecord record = coverage.getClass1Records()[firstGlyphClassId].getClass2Records()[secondGlyphClassId];
		if (TypeHelper.bitAndInt(coverage.getValueFormat1(), 0x8) != 0)
		{
			WidthCalculator.applyRecord(record.getValue1(), resource.getGlyphInfo(part[0]).getPlacement(), resource);
			if (!applied)
				applied = true;
		}
		if (TypeHelper.bitAndInt(coverage.getValueFormat2(), 0x8) != 0)
		{
			// The second value record is applied to the second glyph's placement, and the
			// cursor then skips one past the second glyph.
			WidthCalculator.applyRecord(record.getValue2(), resource.getGlyphInfo(secondGlyphIndex).getPlacement(), resource);
			if (!applied)
				applied = true;
			secondGlyphIndex++;
		}
		// With no value formats set the cursor still moves to the second glyph, but false is
		// returned.
		part[0] = secondGlyphIndex;
		return applied;
	}
}
