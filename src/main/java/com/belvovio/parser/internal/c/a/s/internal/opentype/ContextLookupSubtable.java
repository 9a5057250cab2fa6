/*
 * Applies a class-based chained context rule at one glyph of a text run. apply checks coverage and
 * uses findRule to pick the first rule whose input, backtrack and lookahead classes all match.
 * matchRule then runs the rule's nested lookups in record order. The position is held in a
 * one-element array so that nested lookups can advance it and the caller sees where matching
 * stopped.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class ContextLookupSubtable implements PositionAdjuster {
	private ContextSubtable subtable;
        private LookupTable filterSet;
        private CoverageTable2 scriptList;

	private int lookupListIndex;
	public ContextLookupSubtable(ContextSubtable subtable, LookupTable filterSet, int lookupListIndex, CoverageTable2 lookupProcessors) {
		this.subtable = subtable;
		this.filterSet = filterSet;
		scriptList = lookupProcessors;
		this.lookupListIndex = lookupListIndex;
	}

	@Override
	public final boolean apply(TextRun run, int[] startOffset) {
		// Glyphs outside the coverage are left untouched and reported as not applied.
		if (subtable.getCoverage().getCoverageIndex(run.getRun(startOffset[0]).getGlyph()) == -1) {
			return false;
		} else {
			// The glyph's class in the second class definition selects the rule set.
			int leftClass = subtable.getSecondCoverage().getClassValue(run.getRun(startOffset[0]).getGlyph());
			ChainContextSubtable rule = findRule(run, startOffset[0], leftClass);
			if (rule == null) {
				return false;
			}
			if (0 != 0) {
				return false;
			}
			return matchRule(run, startOffset, rule);
		}
	}

	protected final ChainContextSubtable findRule(TextRun run, int startOffset, int leftClass) {
		OffsetRecordTable ruleSet = subtable.getRule(leftClass);
		if (ruleSet == null) {
			return null;
		}
		// The first rule whose three sequences all match wins; backtrack is checked with the
		// direction flag false, and input and lookahead with true.
		for (ChainContextSubtable rule : ruleSet.getRecords()) {
			if (OpenTypeUtils.matchesSequenceByClass(run, startOffset, rule.getInputGlyphs(), subtable.getSecondCoverage(), true) &&
					OpenTypeUtils.matchesSequenceByClass(run, startOffset, rule.getBacktrackGlyphs(), subtable.getFirstCoverage(), false) &&
					OpenTypeUtils.matchesSequenceByClass(run, startOffset, rule.getLookaheadGlyphs(), subtable.getThirdCoverage(), true)) {
				return rule;
			}
		}
		return null;
	}

	private boolean matchRule(TextRun run, int[] startOffset, ChainContextSubtable rule) {
		int glyphsMatched = 0;
		// limit caps how far a nested lookup may advance: the start position plus the rule's input
		// count.
		int limit = startOffset[0] + rule.getInputCount();
		while (glyphsMatched < rule.getInputCount() && startOffset[0] < run.getRunCount()) {

			// Glyphs that pass the lookup filter are skipped, and reaching the end of the run
			// while skipping ends matching with success.
			while (OpenTypeUtils.passesLookupFilter(run.getRun(startOffset[0]).getGlyph(), run.getFont().getFont().getGlyphDefinitions(), filterSet)) {
				startOffset[0]++;

				if (startOffset[0] == run.getRunCount()) {
					return true;
				}
			}

			int prev = startOffset[0];
			// Records are indexed by glyphsMatched; if the nested lookup doesn't apply, the glyph
			// is stepped over and counts as one, and if it does, the distance it advanced is
			// counted.
			if (!scriptList.getProcessor(lookupListIndex, rule.getRecord(glyphsMatched).getLookupIndex() & 0xffff)
					.applyUntil(run, startOffset, limit)) {
				startOffset[0]++;
				glyphsMatched = glyphsMatched + 1;
			} else {

				glyphsMatched = glyphsMatched + startOffset[0] - prev;
			}
		}
		return true;
	}
}
