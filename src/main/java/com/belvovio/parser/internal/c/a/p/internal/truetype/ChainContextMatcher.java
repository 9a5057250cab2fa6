package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

/**
 Matches current input to specified ruleset
 */
class ChainContextMatcher implements SequenceMatcher
{
	private LookupTable lookupContext;
	private ChainRuleSet classes;

	/**
	 Constructs instance
	 @param ruleSet Chain rules
	 @param lookupContext Parent lookup
	 */
	ChainContextMatcher(ChainRuleSet ruleSet, LookupTable lookupContext)
	{
		this.classes = ruleSet;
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
		// Comparing the lookup type to 6 decides whether the mark-backtracking path is taken
		// instead of the plain one.
		if (lookupContext.getLookupType() == 6)
			return applyWithContext(resource, part);

		int classValue = classes.getInputClassDef().getClassValue(resource.getGlyphInfo(part[0]).getGlyphId());
		if (classValue == -1)
			return false;
		// Walks back over glyphs that WidthCalculator.matches reports for fixed flags 8; reaching
		// index 0 before a stop point means no preceding glyph, so the match fails.
		int backtrackIndex = part[0];
		do
		{
			if (backtrackIndex == 0)
				return false;
			--backtrackIndex;
		}
		while (WidthCalculator.matches(resource.getGlyphInfo(backtrackIndex).getGlyphId(),
				resource.getFont().getContext().getGdefTable(), lookupContext, new LookupFlags(8)));
		// Both the input class and the backtrack class must be defined, meaning not -1, before a
		// rule is applied.
		int backtrackValue = classes.getBacktrackClassDef()
				.getClassValue(resource.getGlyphInfo(backtrackIndex).getGlyphId());
		if (backtrackValue == -1)
			return false;

		// Else apply rule to current position
		return applyRule(resource, classValue, backtrackValue, part, backtrackIndex);
	}

	/**
	 Apply rule to actual input
	 @param resource Reader and graphics state to access resources
	 @param inputIndex Index in class to apply rule to
	 @param backtrackIndex Index in backtracking class to fetch advance for backtracked glyph
	 @param part Current position
	 @param advanceIndex Index of backtracked glyph
	 @return True
	 */
	private boolean applyRule(PdfResource resource, int inputIndex, int backtrackIndex, int[] part, int advanceIndex)
	{
		ChainRule rule = classes.getRuleSets().get_Item(inputIndex);
		int tempX[] = { 0 };
		int tempY[] = { 0 };
		// The input sequence position and the lookahead sequence position are resolved separately;
		// the X placement is their difference minus the backtracked glyph's scaled advance.
		WidthCalculator.resolveRange(rule.getInputSequence(), resource, tempX, tempY);
		int originalPosX = tempX[0];
		int originalPosY = tempY[0];
		tempX[0] = 0;
		tempY[0] = 0;
		WidthCalculator.resolveRange(
			classes.getInputRules().get_Item(backtrackIndex).getSequence(rule.getLookaheadSequence()),
			resource, tempX, tempY);
		int backtrackedPositionX = tempX[0];
		int backtrackedPositionY = tempY[0];
		resource.getGlyphInfo(part[0]).getPlacement().setXPlacement(backtrackedPositionX - originalPosX -
			TypeHelper.roundScaled(
				(double)resource.getFont().getTableSet().getAdvance(resource.getGlyphInfo(advanceIndex).getGlyphId()),
				14));
		resource.getGlyphInfo(part[0]).getPlacement().setYPlacement(backtrackedPositionY - originalPosY);
		// Advances are cleared so the positioned glyph adds no width of its own; the cursor then
		// moves past it.
		resource.getGlyphInfo(part[0]).getPlacement().setXAdvance(0);
		resource.getGlyphInfo(part[0]).getPlacement().setYAdvance(0);
		++part[0];
		return true;
	}

	/**
	 Handle backtracking to a preceding mark glyph
	 @param resource Reader and graphics state for getting resources
	 @param part Current position
	 @return True: lookup can be applied
	 */
	private boolean applyWithContext(PdfResource resource, int[] part)
	{
		int classValue = classes.getInputClassDef().getClassValue(resource.getGlyphInfo(part[0]).getGlyphId());
		if (classValue == -1)
			return false;
		int backtrackIndex = part[0];
		do
		{
			if (backtrackIndex == 0)
				return false;
			--backtrackIndex;
		}
		// Unlike apply, skipping here uses the lookup's own flags.
		while (WidthCalculator.matches(resource.getGlyphInfo(backtrackIndex).getGlyphId(),
				resource.getFont().getContext().getGdefTable(), lookupContext, lookupContext.getFlags()));

		// The backtracked glyph must be a mark
		if (GdefTable.toGlyphClass(
			resource.getFont().getContext().getGdefTable().getGlyphClassDef()
				.getClassValue(resource.getGlyphInfo(backtrackIndex).getGlyphId())) != GdefTable.GlyphClassKind.MARK)
			return false;
		int backtrackValue = classes.getBacktrackClassDef()
				.getClassValue(resource.getGlyphInfo(backtrackIndex).getGlyphId());
		if (backtrackValue == -1)
			return false;

		// Else apply rule to current position
		return applyRule(resource, classValue, backtrackValue, part, backtrackIndex);
	}
}
