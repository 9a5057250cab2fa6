/*
 * Builds one shared width table for STANDARD_2_OF_5 from ten digit rows numbered 0 to 9, a start
 * row numbered 10000 and a stop row numbered 20000. Helper methods combine these into start-side
 * rows, stop-side rows and bordered rows, and each of the three pattern sets is grouped by length.
 * The getters return fixed detector settings.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.modules.imaging.barcode.internal.collections.ObjectList;

class Standard2Of5Recognizer extends DetectionSettings
{
	public static final Standard2Of5Recognizer INSTANCE = new Standard2Of5Recognizer();

	protected Standard2Of5Recognizer()
	{
		decodeType = DecodeType.STANDARD_2_OF_5;

		// Each digit row has ten widths with exactly two 3s, both at even indices, and 1
		// everywhere else, so every row sums to 14. For example, digit 0 has its 3s at indices 4
		// and 6.
		ObjectList<WeightedPattern> digitPatterns = createDigitPatterns();
		WeightedPattern startPattern = new WeightedPattern(new int[] { 3, 1, 3, 1, 1, 1 }, 10000);

		WeightedPattern stopPattern = new WeightedPattern(new int[] { 3, 1, 1, 1, 3 }, 20000);

		ObjectList<WeightedPattern> startRows = createStartRows(startPattern, digitPatterns);

		ObjectList<WeightedPattern> stopRows = createStopRows(stopPattern, digitPatterns);

		// wrapWithBorders builds these rows from the start and stop patterns around the digit rows
		// and tags them with 30000, which differs from both the start and stop numbers. They are
		// appended to stopRows before that list is loaded.
		ObjectList<WeightedPattern> borderedRows = wrapWithBorders(startPattern, stopPattern, digitPatterns, 30000);

		stopRows.addAll((Iterable) borderedRows);

		startPatterns = new PatternDataSet();
		startPatterns.addAllRows(startRows);
		// Each set is grouped only after its rows are added, and it is grouped by length rather
		// than with the matrix grouping used in Code16KRecognizer.
		startPatterns.buildLengthGroups(decodeType);

		rightBorder = new PatternDataSet();
		rightBorder.addAllRows(digitPatterns);
		rightBorder.buildLengthGroups(decodeType);

		leftBorder = new PatternDataSet();
		// The left border set is loaded from stopRows, which by this point also holds the bordered
		// rows; the right border set holds only the ten digit rows.
		leftBorder.addAllRows(stopRows);
		leftBorder.buildLengthGroups(decodeType);


	}

	@Override
	public float getThreshold()
	{
		return 0.73F;
	}

	@Override
	public int getBlockSize()
	{
		return 10;
	}

	@Override
	public int getMinPatchLength()
	{
		// Returns the same value, 6, as getMaxPatchLength, so the range contains a single length.
		return 6;
	}

	@Override
	public int getMaxPatchLength()
	{
		return 6;
	}

	@Override
	public int getOffset()
	{
		return 12;
	}

	@Override
	public float getLimit()
	{
		return 0.75F;
	}

	@Override
	public int getStartIndex()
	{
		return 1;
	}

	@Override
	public int getEndIndex()
	{
		return 1;
	}

	@Override
	public int getStep()
	{
		return 2;
	}

	protected ObjectList<WeightedPattern> createDigitPatterns()
	{
		ObjectList<WeightedPattern> patterns = new ObjectList();
		patterns.addItem(new WeightedPattern(new int[] { 1, 1, 1, 1, 3, 1, 3, 1, 1, 1 }, 0));

		patterns.addItem(new WeightedPattern(new int[] { 3, 1, 1, 1, 1, 1, 1, 1, 3, 1 }, 1));

		patterns.addItem(new WeightedPattern(new int[] { 1, 1, 3, 1, 1, 1, 1, 1, 3, 1 }, 2));

		patterns.addItem(new WeightedPattern(new int[] { 3, 1, 3, 1, 1, 1, 1, 1, 1, 1 }, 3));

		patterns.addItem(new WeightedPattern(new int[] { 1, 1, 1, 1, 3, 1, 1, 1, 3, 1 }, 4));

		patterns.addItem(new WeightedPattern(new int[] { 3, 1, 1, 1, 3, 1, 1, 1, 1, 1 }, 5));

		patterns.addItem(new WeightedPattern(new int[] { 1, 1, 3, 1, 3, 1, 1, 1, 1, 1 }, 6));

		patterns.addItem(new WeightedPattern(new int[] { 1, 1, 1, 1, 1, 1, 3, 1, 3, 1 }, 7));

		patterns.addItem(new WeightedPattern(new int[] { 3, 1, 1, 1, 1, 1, 3, 1, 1, 1 }, 8));

		patterns.addItem(new WeightedPattern(new int[] { 1, 1, 3, 1, 1, 1, 3, 1, 1, 1 }, 9));

		return patterns;
	}
}
