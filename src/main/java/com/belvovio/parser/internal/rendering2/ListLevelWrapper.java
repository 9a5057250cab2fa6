/*
 * Keeps a count of items numbered since the last reset, and derives the current number from the
 * level's start value plus that count. Setting the current number writes a start value back to the
 * level, so later counts continue from the number set. Other setters pass values straight to the
 * level, except the override start, which lives only in the wrapper.
 */
package com.belvovio.parser.internal.rendering2;

/**
  Wraps a ListLevel and records which of its values were changed through the wrapper.
*/
final class ListLevelWrapper
{
	private ListLevel level;
	private int overrideStart;
	private boolean overrideStartSet;
	private boolean numberFormatSet;
	private boolean startAtSet;
	private boolean numberStyleSet;
	private boolean levelIndexSet;
	private int count;

	ListLevelWrapper(ListLevel level)
	{
		this.level = level;
	}

	final void increment()
	{
		count++;
	}

	final void reset()
	{
		count = 0;
	}

	final ListLevel getListLevel()
	{
		return level;
	}

	/**
	 * True once increment has been called since construction or the last reset.
	 */
	final boolean hasCount()
	{
		if (count > 0)
		{
			return true;
		}
		return false;
	}

	final int getOverrideStart()
	{
		return overrideStart;
	}
	final void setOverrideStart(int value)
	{
		overrideStartSet = true;
		overrideStart = value;
	}
	final boolean isOverrideStartSet()
	{
		return overrideStartSet;
	}

	final String getNumberFormat()
	{
		return level.getNumberFormat();
	}
	final void setNumberFormat(String value)
	{
		numberFormatSet = true;
		level.applyNumberFormat(value);
	}
	final boolean isNumberFormatSet()
	{
		return numberFormatSet;
	}

	final int getCurrentNumber()
	{
		// With start 3 and count 2 this gives 4; with count 0 it gives start minus one.
		return level.getStartAt() + count - 1;
	}
	final void setCurrentNumber(int value)
	{
		// Solves the formula used by getCurrentNumber for the start value; setting 10 with count 2
		// gives start 9.
		int startAt = value - count + 1;

		// An invalid start leaves the level unchanged and the flag unset, so the request has no
		// effect.
		if (ListLevel.isValidStartAt(startAt))
		{
			level.setStartAt(startAt);
			startAtSet = true;
		}
	}
	final boolean isStartAtSet()
	{
		return startAtSet;
	}

	final int getNumberStyle()
	{
		return level.getNumberStyle();
	}
	final void setNumberStyle(int value)
	{
		numberStyleSet = true;
		level.setNumberStyle(value);
	}
	final boolean isNumberStyleSet()
	{
		return numberStyleSet;
	}

	final int getLevelIndex()
	{
		return level.getLevelIndex();
	}
	final void setLevelIndex(int value)
	{
		levelIndexSet = true;
		level.setLevelIndex(value);
	}
	final boolean isLevelIndexSet()
	{
		return levelIndexSet;
	}
}
