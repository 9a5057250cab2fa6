/*
 * Decides whether the left neighbour of a table cell holds a numeric list marker such as "1." or
 * "1.2." and, if so, folds it into the content cell. createMarker parses the neighbour's text into
 * a ListLevel. detectMarker accepts that level only when the gap between the two cells is small
 * and another cell in the same column, found by walking text sections through lowerContainer and
 * upperContainer, holds a marker that fits the sequence. attachMarker then puts the level on the
 * marker cell's first paragraph, absorbs the content cell into it and removes the content cell
 * from its row.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.NumberParser;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.system.StringUtil;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.common.TextChecks;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.list.ListLevel;
import com.belvovio.parser.internal.c.a.p.internal.list.NumberingFormat;

// detects list markers placed in separate table cells
//
public class MarkerDetector extends ObjectBase
{
	public MarkerDetector(Context context)
	{
	}

	public MarkerDetector()
	{
		initialize(this);
	}

	protected static void initialize(MarkerDetector detector)
	{
	}

	/**
	 * Returns null when there is no left neighbour, when its text is not a marker, when the gap is
	 * too wide, or when no marker in the same column confirms it. The first confirming case found
	 * wins.
	 */
	public static ListLevel detectMarker(TableCell tableCell)
	{
		if (tableCell.cellOnLeft == null)
		{
			return null;
		}

		ListLevel level = createMarker(tableCell.cellOnLeft);
		// The gap must be smaller than the marker cell's width scaled by
		// ListMarkerDetector.gapFactor, so a wide marker cell tolerates a proportionally wider
		// gap.
		if (level != null && tableCell.cellOnLeft.distanceTo(tableCell) < tableCell.cellOnLeft.getWidth() * ListMarkerDetector.gapFactor)
		{
			ListLevel nextLevel = null, previousLevel = null;
			double left = 0, right = 0;
			if (nextLevel == null)
			{
				// Both searches run on every call, because both locals are still null at this
				// point.
				nextLevel = findMarker(tableCell.cellOnLeft, level, tableCell.getParentRow().section);
			}
			if (previousLevel == null)
			{
				previousLevel = findMarkerOpposite(tableCell.cellOnLeft, level, tableCell.getParentRow().section);
			}

			boolean hasPreviousLevel = previousLevel != null;
			boolean hasNextLevel = nextLevel != null;

			if (hasPreviousLevel)
			{
				// A level with a matching marker on the upperContainer side is never the first
				// item, even when neither rule below accepts it and null is returned.
				level.isFirst = false;
				if (level.isNextTo(previousLevel))
				{
					// The hanging indent is the gap between the cells: content left 72 and marker
					// right 60 give 12.
					level.hanging = tableCell.left - tableCell.cellOnLeft.right;
					return level;
				}
				else if (level.isParentNextTo(previousLevel) && Convert2.equalsText(level.value, "1"))
				{
					level.hanging = tableCell.left - tableCell.cellOnLeft.right;
					return level;
				}
			}
			else if (hasNextLevel && level.format == NumberingFormat.Decimal
					&& Convert2.areEqual(NumberParser.parse(nextLevel.value),
							Integer.valueOf(Convert2.toInt(Convert2.add(NumberParser.parse(level.value), Integer.valueOf(1))))))
			{
				// Reached only when no preceding marker exists. A decimal marker is then taken as
				// the list start if the other marker's number is one higher, for example "3."
				// followed by "4.".
				level.hanging = tableCell.left - tableCell.cellOnLeft.right;
				level.isFirst = true;
				// we definitely know what markers are in this list.
				return level;
			}
		}
		return null;
	}

	/**
	 * Searches the given section and then each lowerContainer in turn, recursing until a match is
	 * found or the chain ends in null.
	 */
	public static ListLevel findMarker(TableCell tableCell, ListLevel markerLevel, TextSection sectionToProcess)
	{
		if (sectionToProcess == null)
		{
			return null;
		}

		// in case of markers for list it's quite good way to check all rows in the list
		ListLevel result = findMarkerIn(tableCell, markerLevel, sectionToProcess, true);
		if (result == null)
		{
			return findMarker(tableCell, markerLevel, sectionToProcess.lowerContainer);
		}

		return result;
	}

	/**
	 * Scans every cell of every row in the section for cells overlapping the marker cell on X
	 * whose parsed marker has the same level. With lowerContent the first match is returned at
	 * once; otherwise the last match in row order is kept.
	 */
	public static ListLevel findMarkerIn(TableCell tableCell, ListLevel markerLevel, TextSection textSection, boolean lowerContent)
	{
		if (textSection == null)
		{
			return null;
		}

		ListLevel result = null;
		for (TableRow row : textSection.rows)
		{
			for (TableCell currentTableCell : row.getCells())
			{
				// With lowerContent only cells whose top is smaller than the marker cell's top are
				// considered; otherwise only cells whose top is larger. Cells at the same top are
				// skipped either way.
				if (lowerContent ? (currentTableCell.top >= tableCell.top) : (currentTableCell.top <= tableCell.top))
				{
					continue;
				}

				if (tableCell.isIntersectByX(currentTableCell))
				{
					ListLevel level = createMarker(currentTableCell);
					if (markerLevel.hasSameLevel(level))
					{
						result = level;
						if (lowerContent)
						{
							break;
						}
					}
				}
			}
			if (lowerContent && result != null)
			{
				return result;
			}
		}
		return result;
	}

	public static ListLevel findMarkerOpposite(TableCell tableCell, ListLevel markerLevel, TextSection sectionToProcess)
	{
		if (sectionToProcess == null)
		{
			return null;
		}

		ListLevel result = findMarkerIn(tableCell, markerLevel, sectionToProcess, false);
		if (result == null)
		{
			return findMarkerOpposite(tableCell, markerLevel, sectionToProcess.upperContainer);
		}

		return result;
	}

	/**
	 * Expects tableCell.cellOnLeft to be the marker cell that detectMarker accepted, with at least
	 * one paragraph.
	 */
	public static void attachMarker(ColumnBlock block, TableRow row, TableCell tableCell, ListLevel listLevel)
	{
		TableCell leftCell = tableCell.cellOnLeft;
		// The mark is set before trimming, on the first paragraph, which the trim below leaves in
		// place.
		leftCell.paragraphs.get(0).listMark = listLevel;
		trimSegments(leftCell);
		leftCell.addIntersectedXFragment(tableCell);
		leftCell.textAlignment = TextAlignment2.Left;
		row.getCells().remove(tableCell);
		// merge to them to separate paragraphs
		BrowsingContext.ObserverRegistry(leftCell, block);
	}

	public static void trimSegments(TableCell tableCell)
	{
		// The range starts at index 1, so the first paragraph, the one that carries the list mark,
		// is untouched.
		tableCell.paragraphs.removeRange(1, tableCell.paragraphs.count - 1);
	}

	/**
	 * Accepts only digits, dots and a closing bracket as the very last character; any other
	 * character returns null, and so does empty text. The colour and font size come from the
	 * cell's first paragraph.
	 */
	public static ListLevel createMarker(TableCell tableCell)
	{
		ListLevel listLevel = new ListLevel();
		listLevel.endingSymbol = "";
		listLevel.color = new Color2(Convert2.convert((Object) null), Integer.valueOf(tableCell.paragraphs.get(0).argb));
		String textData = tableCell.getText();

		// recognize a marker like 1.1 or 1.1.1 and so on
		listLevel.level = 0;
		int level = listLevel.level;
		boolean parsedDot = false;
		int i = 0;
		// Trace for "1.2": "1" sets Decimal format and builds the value, the dot sets endingSymbol
		// "." and moves the pending level to 1, and "2" pushes 1 into parentLevels and restarts
		// the value as "2" at level 1. A further dot would not restore ".", because only the first
		// dot sets it.
		for (i = 0; i < textData.length(); i++)
		{
			String curChar = StringUtil.charAt(tableCell.getText(), i);
			if (TextChecks.isDigit(curChar))
			{
				if (i == 0)
				{
					listLevel.format = NumberingFormat.Decimal;
				}
				// A pending level that differs from the stored one means a dot came before this
				// digit, so a new segment starts here. That is also the only place where a leading
				// zero is rejected, so "1.0" fails while "10." passes.
				if (listLevel.level != level)
				{
					if (Convert2.equalsText(curChar, "0"))
					{
						// valid markers do not start with 0
						return null;
					}

					listLevel.parentLevels.add(NumberParser.parse(listLevel.value));
					listLevel.level = level;
					listLevel.value = curChar;
					listLevel.hasBreadCrumbs = true;
					listLevel.endingSymbol = "";
				}
				else
				{
					listLevel.value = listLevel.value + curChar;
				}
			}
			else
			{
				if (Convert2.equalsText(curChar, "."))
				{
					if (!parsedDot)
					{
						// used for 1. or 1.1. markers
						// so add ending symbol
						parsedDot = true;
						listLevel.endingSymbol = ".";
					}
					level++;
				}
				else if (Convert2.equalsText(curChar, ")") && i == textData.length() - 1)
				{
					// a closing bracket is allowed only as the last character
				}
				else
				{
					return null;
				}
			}
		}
		// "2)" is rejected here, since a trailing bracket without any dot still leaves parsedDot
		// false.
		if (!parsedDot && !Convert2.equalsText(textData, "1"))
		{
			// a marker without a dot is accepted only as "1"
			return null;
		}
		listLevel.fontSize = tableCell.paragraphs.get(0).getHeight();
		return listLevel;
	}
}
