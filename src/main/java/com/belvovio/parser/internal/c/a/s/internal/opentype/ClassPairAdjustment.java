/*
 * Applies a class-based pair positioning lookup to a glyph run. apply checks that the glyph at
 * i[0] is in the coverage table, then scans forward for the next glyph at which
 * OpenTypeUtils.passesLookupFilter returns false, and maps both glyphs to classes. It hands the
 * class pair to applyPair, which applies the stored value records to the two glyph positions and
 * moves the shared cursor i[0]. A covered first glyph with no class aborts with FontLoadException,
 * and every other miss returns false.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ClassPairAdjustment implements PositionAdjuster {
	private PairPosTable layoutTable;
	private LookupTable glyphFilter;

	ClassPairAdjustment(PairPosTable layoutTable, LookupTable glyphFilter) {
		this.layoutTable = layoutTable;
		this.glyphFilter = glyphFilter;
	}

	@Override
	public final boolean apply(TextRun run, int[] i) {

		if (this.layoutTable.getCoverage().getCoverageIndex(
				run.getRun(i[0]).getGlyphId()) == -1)
			return false;
		// advance to next valid glyph
		int nextValid = i[0] + 1;
		// Glyphs for which passesLookupFilter returns true are stepped over. Reaching the run
		// count means there is no second glyph, so no pair applies.
		while (true) {
			if (nextValid == run.getRunCount())
				return false;

			if (!OpenTypeUtils.passesLookupFilter(run.getRun(nextValid).getGlyphId(),
					run.getFace().getGlyphDefinitions().getGlyphClassDef(), this.glyphFilter))
				break;

			nextValid++;
		}

		int class1 = this.layoutTable.getClassDef1().getGlyphClass(
				run.getRun(i[0]).getGlyphId());
		if (class1 == -1)
			throw new FontLoadException(StringHelper.format(
					StringHelper
							.concat(new String[] {
									"First glyph in pair with ID={0} presents in coverage but doesn't ",
									"presents in class definition table" }),
					new Object[] { run.getRun(i[0]).getGlyphId() }));

		int class2 = this.layoutTable.getClassDef2().getGlyphClass(
				run.getRun(nextValid).getGlyphId());
		if (class2 == -1)
			return false;
		// Class indices at or beyond the table's row or column counts would index past the pair
		// sets in applyPair, so they are rejected here.
		if (class1 >= this.layoutTable.getRowCount()
				|| class2 >= this.layoutTable.getColumnCount())
			return false;
		return this.applyPair(run, i, class1, class2, nextValid);
	}

	private boolean applyPair(TextRun run, int[] i, int class1, int class2,
			int nextValid) {
		// the text should be changed
		boolean changed = false;
		// Rows are picked by the first glyph's class, and the record within a row by the second
		// glyph's class.
		ClassPairRecord pair = this.layoutTable.getPairSets()[class1].getRecords()[class2];

		// apply first value if it contains some data
		if (ObjectCasts.toUInt16(Integer.valueOf(this.layoutTable
				.getValueFormat1()), 8) != 0) {
			OpenTypeUtils.applyValueRecord(pair.getValue1(), run.getRun(i[0]).getPosition(),
					run);

			if (!changed)
				changed = true;
		}

		// apply second value if it contains some data
		if (ObjectCasts.toUInt16(Integer.valueOf(this.layoutTable
				.getValueFormat2()), 8) != 0) {
			// The second value record is applied to the second glyph's position.
			OpenTypeUtils.applyValueRecord(pair.getValue2(), run.getRun(nextValid).getPosition(),
					run);

			if (!changed)
				changed = true;
			nextValid++;
		}

		// skip second char
		i[0] = nextValid;
		return changed;
	}

}
